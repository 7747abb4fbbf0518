package com.google.android.gms.common;

final class ey extends fg {
    ey(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
