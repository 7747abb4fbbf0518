package com.google.android.gms.common;

final class jn extends fg {

    jn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }

}
