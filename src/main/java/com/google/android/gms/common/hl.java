package com.google.android.gms.common;

final class hl extends fg {

    hl(byte[] bytePayload) {
        super(bytePayload);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
