package com.google.android.gms.common;

final class fo extends fg{

	fo(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] b() {
		return g.a("");
	}

}
