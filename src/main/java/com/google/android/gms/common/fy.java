package com.google.android.gms.common;

/**
 * A {@link fg} whose bytes are derived from an empty string.
 */
final class fy extends fg {

  fy(byte[] clazz) {
    super(clazz);
  }

  @Override
  protected final byte[] b() {
    return g.a("");
  }

}
