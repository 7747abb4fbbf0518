package com.google.android.gms.common;

/**
 * A {@link fg} whose bytes are derived from an empty string.
 */
final class fy extends BytePayload {

  fy(byte[] clazz) {
    super(clazz);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }

}
