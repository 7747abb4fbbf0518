package com.google.android.gms.common;

/**
 * A {@link fg} whose bytes are derived from an empty string.
 */
final class gs extends BytePayload {

  gs(byte[] clazz) {
    super(clazz);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }

}
