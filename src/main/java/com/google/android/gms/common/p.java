package com.google.android.gms.common;

final class p extends fg {
    p(byte[] initialBytes) {
        super(initialBytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
