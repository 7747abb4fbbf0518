/*
 * Stores given bytes via BytePayload; toBytes returns ByteStrings.fromString output, not those
 * bytes.
 */
package com.google.android.gms.common;

final class ew extends BytePayload {
    ew(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
