package com.google.android.gms.common;

final class fk extends fg{

	fk(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] b() {
		return g.a("");
	}

}
