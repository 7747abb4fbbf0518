package com.google.android.gms.common;

final class ho extends fg {

    ho(byte[] bytePayload) {
        super(bytePayload);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
