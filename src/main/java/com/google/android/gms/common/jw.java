package com.google.android.gms.common;

final class jw extends fg {
    jw(byte[] bits) {
        super(bits);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
