/*
 * Hands the bytes to BytePayload, but toBytes ignores them and converts a fixed string instead.
 */
package com.google.android.gms.common;

final class jo extends BytePayload {

    jo(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }

}
