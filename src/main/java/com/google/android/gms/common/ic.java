/*
 * BytePayload subclass that passes its array upward and builds toBytes from a fixed literal.
 */
package com.google.android.gms.common;

final class ic extends BytePayload {
    ic(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
