/*
 * Supplies BytePayload's bytes from a constant string through ByteStrings.fromString.
 */
package com.google.android.gms.common;

final class ThirdBytePayload extends BytePayload{

	ThirdBytePayload(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] toBytes() {
		return ByteStrings.fromString("");
	}
}
