package com.google.android.gms.common;

final class gz extends fg {
  gz(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return g.a("");
  }
}
