/*
 * Passes its constructor bytes to BytePayload and overrides toBytes to return
 * ByteStrings.fromString of a fixed literal.
 */
package com.google.android.gms.common;

final class gx extends BytePayload {
  gx(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] toBytes() {
    return ByteStrings.fromString("");
  }
}
