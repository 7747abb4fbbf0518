package com.google.android.gms.common;

final class fx
extends fg {
    fx(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
