package net.dalmevia.android.libs.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** 
 * Create store links suitable for Intents.
 */
public final class StoreLinks {
	
	/** Utility for building store links. Type 1 links to a developer page, anything else to an app page. */
	static public String storeLink(Context ctx, int type, String xref) {
		String marketUriPrefix;
		String httpUriPrefix;
		
		switch (type) {
			case 1:
				marketUriPrefix = "market://search?q=pub:";
				httpUriPrefix = "https://play.google.com/store/search?q=pub:";
				break;
				
			default:
				marketUriPrefix = "market://details?id=";
				httpUriPrefix = "https://play.google.com/store/apps/details?id=";
				break;
		}
		
		// Try to use the native Google Play app.
		PackageManager pman = ctx.getPackageManager();
		Uri uri = Uri.parse(marketUriPrefix+xref);
		Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(uri);
		
		// Null means no installed activity handles market: links, so the HTTPS form is returned.
		if (intent.resolveActivity(pman) != null)
			return marketUriPrefix+xref;
		
		// Default to a HTTPS link.
		return httpUriPrefix+xref;
	}	
}
