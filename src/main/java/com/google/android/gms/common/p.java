/*
 * Stores the given array through BytePayload; toBytes ignores it and converts a string literal
 * with ByteStrings.fromString.
 */
package com.google.android.gms.common;

final class p extends BytePayload {
    p(byte[] initialBytes) {
        super(initialBytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
