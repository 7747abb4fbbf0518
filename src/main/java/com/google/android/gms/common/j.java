package com.google.android.gms.common;

final class j extends fg {
    j(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
