package com.google.android.gms.common;

final class hj extends fg {
    hj(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
