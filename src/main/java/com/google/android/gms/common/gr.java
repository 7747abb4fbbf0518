package com.google.android.gms.common;

/**
 * A {@link fg} whose bytes are derived from an empty string.
 */
final class gr extends BytePayload {

  gr(byte[] clazz) {
    super(clazz);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }

}
