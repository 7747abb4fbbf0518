package com.google.android.gms.common;

final class jf extends fg {
    jf(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
