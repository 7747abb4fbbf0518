package net.dalmevia.android.libs.services;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import net.dalmevia.android.libs.logging.Logger;

/** 
 * Figures out if a service is running.
 */
public final class ServiceChecker {
	/**
	 * Check if a given service is running, using the Activity manager.
	 * 
	 * @param context the application Context.
	 * @param serviceFullName the service to check, in the form "com.package.name.ClassName"
	 * @return true if that service is running; false otherwise.
	 */
	static public boolean isServiceRunning(Context context, String serviceFullName) {
		List<ActivityManager.RunningServiceInfo> services;
		final ActivityManager manager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running service, so a match cannot be cut off by the
		// limit.
		services = manager.getRunningServices(Integer.MAX_VALUE);
		boolean result = false;
		for (ActivityManager.RunningServiceInfo serviceInfo : services)
			if (serviceFullName.equals(serviceInfo.service.getClassName())) {
				result = true;
				break;
			}
		
		Logger.debug("isServiceRunning() %s: %b ",serviceFullName,result);
		return result;
	}
}
