/*
 * Collects the timer state, the timer colors and the watch appearance settings into a wearable
 * DataMap. It serializes that map to json with Gson and hands it to a relay service in a separate
 * package through an explicit intent with action fullconfig. Values come from static AppData
 * fields and from the current profile preferences, which are loaded first when none exist yet.
 * Nothing is sent when the json conversion fails or the relay package is not installed.
 */
package net.dalmevia.android.clockworktomato.wear;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;

import java.io.StringWriter;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.packages.PackageInstallChecker;

/**
 * Broadcaster for timer state, timer colors and visualisation options sent to wearables.
 */
public final class ConfigBroadcaster {
	
	/**
	 * <p>Sends the full running state and watch appearance settings, serialized as json,
	 * to the wear relay service if that application is installed.
	 * @param baseContext context used to start the relay service
	 */
	public static void broadcastState(Context baseContext){
		// Every return path below calls Logger.unindent once to balance this indentation.
		Logger.debugIndented(1, "(^) broadcastState()");
		
		// The type prefix in each key (INT, LON, BOO) matches the put method used for it.
		DataMap dataMap = new DataMap();
		// Timer state
		dataMap.putInt("KEY_INT_RUNNINGSTATE",     AppData.runningState.value);
		dataMap.putInt("KEY_INT_CURRENTTYPE",     AppData.currentType.value);
		dataMap.putInt("KEY_INT_NEXTTYPE",         AppData.nextType.value);
		dataMap.putLong("KEY_LON_CURRSTARTTIME",    AppData.currentStartTime);
		dataMap.putLong("KEY_LON_CURRENDTIME",        AppData.currentEndTime);
		dataMap.putLong("KEY_LON_NEXTSTARTTIME",    AppData.nextStartTime);
		dataMap.putLong("KEY_LON_NEXTENDTIME",        AppData.nextEndTime);
		// Timer colors
		dataMap.putInt("KEY_INT_CURRTIMERCOLOR",     AppData.getTypeSetting(2));
		dataMap.putInt("KEY_INT_NEXTTIMERCOLOR",     AppData.getActiveTypeSetting(2));
		
		// Appearance settings (configuration is loaded first if needed)
		if (ProfilePrefs.getPrefs()==null) {
			AppData.configLoaded = false;
			AppData.loadConfiguration(AppData.getContext());
		}
		// Each setting is loaded from the current profile at send time, so the map reflects the
		// active profile rather than cached values.
		dataMap.putInt("KEY_INT_COL_WALL", PrefInt.mColorWall.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_COL_GRAD_LEFT", PrefInt.mColorWatchLeft.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_COL_GRAD_RIGHT", PrefInt.mColorWatchRight.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_COL_POMODORO", PrefInt.mColorWatchPomodoro.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_COL_BREAK", PrefInt.mColorWatchBreak.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_COL_LONGBREAK", PrefInt.mColorWatchLongBreak.load(ProfilePrefs.getCurrentPrefs()));
		
		dataMap.putInt("KEY_INT_ROUNDNESS", PrefInt.mWatchRoundRatio.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_GRADROTATION", PrefInt.mWatchGradRotation.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putInt("KEY_INT_MARGINPERCENT", PrefInt.mWidgetMargin.load(ProfilePrefs.getCurrentPrefs()));
		// These two keys were already put above; putting them again replaces the earlier entries
		// with results of the same calls.
		dataMap.putInt("KEY_INT_CURRTIMERCOLOR",     AppData.getTypeSetting(2));
		dataMap.putInt("KEY_INT_NEXTTIMERCOLOR",     AppData.getActiveTypeSetting(2));
		dataMap.putBoolean("KEY_BOO_BUOYS",         BooleanSetting.mWatchShowBuoys.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_COUNTDOWN",     BooleanSetting.mWatchShowCountdown.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_MARKS1",        BooleanSetting.mWatchShow1mn.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_MARKS5",        BooleanSetting.mWatchShow5mn.load(ProfilePrefs.getCurrentPrefs())); 
		dataMap.putBoolean("KEY_BOO_MARKS15",       BooleanSetting.mWatchShow15mn.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_NEXTTIMER",     BooleanSetting.mWatchShowNextTimer.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_OUTERFRAME",    BooleanSetting.mWatchShowFrame.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_REFLECT",       BooleanSetting.mWatchShowReflect.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_SECONDHAND",    BooleanSetting.mWatchShowSecondHand.load(ProfilePrefs.getCurrentPrefs()));
		dataMap.putBoolean("KEY_BOO_SHADOWS",       BooleanSetting.mWatchShowShadows.load(ProfilePrefs.getCurrentPrefs()));
		
		String jsonContent;
		// Gson serializes the DataMap reflectively using its runtime class. On any exception the
		// error is logged and the method returns without starting the service.
		try {
			Gson gson = new Gson();
			Class dataMapClass = dataMap.getClass();
			StringWriter writer = new StringWriter();
			gson.toJson(dataMap, dataMapClass, writer);
			jsonContent = writer.toString();
		} catch (Exception e) {
			Logger.infoException(e, "Converting DataMap to json");
			Logger.unindent();
			return;
		}
		
		Logger.debug("fireService %s (%s)", "net.dalmevia.android.cwtwear.CwtRelayService", "fullconfig");
		if (jsonContent != null) {
			Logger.debug("content: %s", jsonContent);
		}
		// The relay is a separate application. When its package is missing, the json is built but
		// never sent.
		if (!PackageInstallChecker.isPackageInstalled(baseContext, "net.dalmevia.android.cwtwear")) {
			Logger.debug("Service not installed, aborting.");
		}
		else {
			Intent intent = new Intent();
			intent.setAction("fullconfig");
			// The explicit component targets the relay service class directly, and startService
			// delivers the json in the EXTRA_CONTENT extra.
			intent.setComponent(new ComponentName("net.dalmevia.android.cwtwear",
					"net.dalmevia.android.cwtwear.CwtRelayService"));
			if (jsonContent != null) {
				intent.putExtra("EXTRA_CONTENT", jsonContent);
			}
			baseContext.startService(intent);
		}
		Logger.unindent();
	}
}
