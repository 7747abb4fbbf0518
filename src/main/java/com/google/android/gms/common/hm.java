package com.google.android.gms.common;

final class hm extends fg {

    hm(byte[] bytePayload) {
        super(bytePayload);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
