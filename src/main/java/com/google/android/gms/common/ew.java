package com.google.android.gms.common;

final class ew extends fg {
    ew(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
