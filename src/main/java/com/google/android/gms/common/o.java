package com.google.android.gms.common;

final class o extends fg {
    o(byte[] initialBytes) {
        super(initialBytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
