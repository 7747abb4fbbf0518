/*
 * Keeps the bytes given at construction; each subclass decides what toBytes returns.
 */
package com.google.android.gms.common;

/** A payload of bytes given at construction, and the bytes it stands for. */
abstract class BytePayload {
    final byte[] bytes;

    BytePayload(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] toBytes();
}
