package net.dalmevia.android.libs.packages;

import android.content.Context;
import android.content.pm.PackageManager;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Helper utility to determine whether a package
 * is installed or not.
 */
public final class PackageInstallChecker {

	/** 
	 * Figure out whether a given package is installed or not.
	 * @param context the current Activity (or whatever is a subclass of Context).
	 * @param packageName the package to check.
	 * @return true if this package is installed, false otherwise (or the package name is invalid).
	 */
	static public boolean isPackageInstalled(Context context, String packageName) {
		Logger.debugIndented(+1, "Checking package installation: '%s'",packageName);
		boolean result;
		try {
			PackageManager mgr = context.getPackageManager();
			// Only whether this lookup throws matters; the returned info is discarded.
			mgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			result = true;
		}
		catch (PackageManager.NameNotFoundException ex) {
			// The log call itself removes the indentation level added above.
			Logger.debugIndented(-1, "Package '%s' not installed",packageName);
			return false;
		}
		// Balances the +1 of the entry message when the package is found; the not-found path
		// undoes it through its own -1 log call instead.
		Logger.unindent();
		return result;
	}
}
