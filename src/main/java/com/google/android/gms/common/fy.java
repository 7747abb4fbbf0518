package com.google.android.gms.common;

/**
 * A {@link BytePayload} whose bytes are derived from an empty string.
 */
final class fy extends BytePayload {

  fy(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }

}
