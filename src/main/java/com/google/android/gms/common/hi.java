package com.google.android.gms.common;

final class hi extends fg {
    hi(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
