package com.google.android.gms.common;

final class fl extends fg{

	fl(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] b() {
		return g.a("");
	}

}
