/*
 * BytePayload subclass whose toBytes converts a fixed string literal via ByteStrings.fromString.
 */
package com.google.android.gms.common;

final class hm extends BytePayload {

    hm(byte[] bytePayload) {
        super(bytePayload);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
