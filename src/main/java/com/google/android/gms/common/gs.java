package com.google.android.gms.common;

/**
 * A {@link BytePayload} whose bytes are derived from an empty string.
 */
final class gs extends BytePayload {

  gs(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }

}
