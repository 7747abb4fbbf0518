package com.google.android.gms.common;

final class ed extends fg {
    ed(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
