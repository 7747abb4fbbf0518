package com.google.android.gms.common;

final class je extends fg {
    je(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
