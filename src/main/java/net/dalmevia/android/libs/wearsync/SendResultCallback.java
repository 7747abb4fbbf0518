package net.dalmevia.android.libs.wearsync;

import com.google.android.gms.common.api.t;
import com.google.android.gms.common.api.u;
import com.google.android.gms.wearable.f;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Handles the result of each put request. Success is silent, and any other outcome logs a warning
 * with h_3 from a().
 */
final class SendResultCallback implements u {

	final PendingFlusher owner;
	
	SendResultCallback(PendingFlusher owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(t result) {
		final f dataItemResult = (f) result;
        if (!dataItemResult.a().b()) {
        	Logger.warn("[|] sendDataMap: not OK!!! %s", 
        			new Object[]{dataItemResult.a().h_3});
        }
	}

}
