/*
 * Byte array handed to BytePayload, while toBytes ignores it and converts a string literal
 * instead.
 */
package com.google.android.gms.common;

final class ed extends BytePayload {
    ed(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
