/*
 * Subclass of BytePayload built from a byte array; toBytes returns ByteStrings.fromString applied
 * to a fixed literal.
 */
package com.google.android.gms.common;

final class fu
extends BytePayload {
    fu(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] toBytes() {
        return ByteStrings.fromString("");
    }
}
