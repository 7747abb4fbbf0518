package com.google.android.gms.common;

final class ha extends fg {
    ha(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
