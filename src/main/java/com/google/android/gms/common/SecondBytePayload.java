/*
 * Supplies BytePayload's bytes from a constant string through ByteStrings.fromString.
 */
package com.google.android.gms.common;

final class SecondBytePayload extends BytePayload{

	SecondBytePayload(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] toBytes() {
		return ByteStrings.fromString("");
	}
}
