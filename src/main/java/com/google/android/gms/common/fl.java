/*
 * Wraps a byte array as a BytePayload whose toBytes result comes from a fixed literal, not the
 * array.
 */
package com.google.android.gms.common;

final class fl extends BytePayload{

	fl(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] toBytes() {
		return ByteStrings.fromString("");
	}

}
