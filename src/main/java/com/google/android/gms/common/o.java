/*
 * Passes its byte array to BytePayload, while toBytes returns bytes converted from a string
 * literal instead.
 */
package com.google.android.gms.common;

final class o extends BytePayload {
    o(byte[] initialBytes) {
        super(initialBytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
