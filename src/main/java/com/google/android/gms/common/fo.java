/*
 * Wraps a byte array as a BytePayload whose toBytes result comes from a fixed literal, not the
 * array.
 */
package com.google.android.gms.common;

final class fo extends BytePayload{

	fo(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] toBytes() {
		return ByteStrings.fromString("");
	}

}
