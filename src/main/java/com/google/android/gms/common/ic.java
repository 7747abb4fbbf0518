package com.google.android.gms.common;

final class ic extends fg {
    ic(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
