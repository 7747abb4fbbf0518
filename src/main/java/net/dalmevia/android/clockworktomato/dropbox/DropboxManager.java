/*
 * Holds one process-wide Dropbox API client, built from the app key pair and an OAuth2 access
 * token kept in the private "dbprefs" preferences. Callers reach it through getInstance.
 * tryInitApi and requireApi build the client on first use, and isLinked goes through requireApi so
 * it does not touch a null client. The static helpers check connectivity and whether a token is
 * stored, without building the client.
 */
package net.dalmevia.android.clockworktomato.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

import net.dalmevia.android.utils.XorStringDecoder;

public final class DropboxManager {

	private static final int[] appKeyData = new int[] {};

	private static DropboxManager instance = new DropboxManager();

	public DropboxAPI api;

	private DropboxManager() {
	}

	public static DropboxManager getInstance() {
		return instance;
	}

	public static boolean isNetworkConnected( Context context ) {
		ConnectivityManager connMgr = (ConnectivityManager) context
		        .getSystemService( Context.CONNECTIVITY_SERVICE );
		// getActiveNetworkInfo returns null when no network is active, so it is checked before
		// isConnected.
		return ( connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo()
		        .isConnected() );
	}

	public static boolean hasAccessToken( Context oContext ) {
		SharedPreferences prefs = oContext.getSharedPreferences( "dbprefs", Context.MODE_PRIVATE );
		String secret = prefs.getString( "ACCESS_SECRET", null );
		return ( secret != null && secret.length() > 0 );
	}

	public void initApi( Context oContext ) {
		AppKeyPair appKeys = new AppKeyPair( "", XorStringDecoder.decode( appKeyData ) );
		AndroidAuthSession session = new AndroidAuthSession( appKeys );

		// set the access token from preferences
		SharedPreferences prefs = oContext.getSharedPreferences( "dbprefs", Context.MODE_PRIVATE );
		String secret = prefs.getString( "ACCESS_SECRET", null );
		// A missing or empty token leaves the session without credentials, but the client is still
		// created.
		if ( secret != null && secret.length() != 0 ) {
			session.setOAuth2AccessToken( secret );
		}

		// Each call replaces the client, so calling initApi again discards any earlier session.
		api = new DropboxAPI( session );
	}

	/**
	 * Returns true when a client already exists or initApi produced one; unlike requireApi, it
	 * does not throw when no client is available.
	 */
	public boolean tryInitApi( Context oContext ) {
		boolean success = true;
		if ( api == null ) {
			initApi( oContext );
			if ( api == null ) {
				success = false;
			}
		}
		return success;
	}

	public void requireApi( Context oContext ) {
		if ( api == null ) {
			initApi( oContext );
		}
		if ( api == null ) {
			throw new RuntimeException( "Dropbox api not initialized" );
		}
	}

	public boolean isLinked( Context oContext ) {
		requireApi( oContext );
		AndroidAuthSession session = (AndroidAuthSession) api.getSession();
		return session.isLinked();
	}

}
