package com.google.android.gms.common;

final class gw extends fg {
  gw(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] b() {
    return g.a("");
  }
}
