/*
 * A BytePayload subclass whose toBytes builds bytes from a string constant.
 */
package com.google.android.gms.common;

final class j extends BytePayload {
    j(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
