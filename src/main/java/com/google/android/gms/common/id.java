/*
 * BytePayload subclass that passes its array upward and builds toBytes from a fixed literal.
 */
package com.google.android.gms.common;

final class id extends BytePayload {
    id(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
