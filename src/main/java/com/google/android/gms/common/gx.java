package com.google.android.gms.common;

final class gx extends fg {
  gx(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return g.a("");
  }
}
