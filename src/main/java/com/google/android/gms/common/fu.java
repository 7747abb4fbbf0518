package com.google.android.gms.common;

final class fu
extends fg {
    fu(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
