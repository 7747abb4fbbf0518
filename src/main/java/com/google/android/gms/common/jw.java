/*
 * Hands its byte array to BytePayload, but toBytes builds its result from a string literal via
 * ByteStrings.fromString.
 */
package com.google.android.gms.common;

final class jw extends BytePayload {
    jw(byte[] bits) {
        super(bits);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
