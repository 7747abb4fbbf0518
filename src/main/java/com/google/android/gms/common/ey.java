/*
 * Passes bytes to BytePayload, but toBytes builds its result from a string literal, not that
 * array.
 */
package com.google.android.gms.common;

final class ey extends BytePayload {
    ey(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
