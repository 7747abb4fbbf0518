/*
 * A BytePayload subclass whose toBytes converts a string constant through ByteStrings.
 */
package com.google.android.gms.common;

final class je extends BytePayload {
    je(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
