package com.google.android.gms.common;

/**
 * Passes its byte array to BytePayload and overrides toBytes with ByteStrings.fromString.
 */
final class jf extends BytePayload {
    jf(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
