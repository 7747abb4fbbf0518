package net.dalmevia.android.libs.wearsync;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Handles the result of each put request. Success is silent, and any other outcome logs a warning
 * with the status message.
 */
final class SendResultCallback implements ResultCallback<DataApi.DataItemResult> {

	final PendingFlusher owner;
	
	SendResultCallback(PendingFlusher owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(DataApi.DataItemResult result) {
        if (!result.getStatus().isSuccess()) {
        	Logger.warn("[|] sendDataMap: not OK!!! %s", 
        			result.getStatus().getStatusMessage());
        }
	}

}
