/*
 * A BytePayload subclass that passes its byte array to the superclass constructor and overrides
 * toBytes.
 */
package com.google.android.gms.common;

final class hi extends BytePayload {
    hi(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
