package com.google.android.gms.common;

final class jv extends fg {

    jv(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }

}
