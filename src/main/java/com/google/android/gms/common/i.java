package com.google.android.gms.common;

final class i extends fg {
    i(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
