package com.google.android.gms.common;

final class jo extends fg {

    jo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }

}
