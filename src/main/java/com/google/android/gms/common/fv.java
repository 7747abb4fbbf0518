package com.google.android.gms.common;

final class fv
extends fg {
    fv(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
