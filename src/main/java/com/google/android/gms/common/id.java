package com.google.android.gms.common;

final class id extends fg {
    id(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
