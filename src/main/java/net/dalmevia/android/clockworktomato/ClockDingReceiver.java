package net.dalmevia.android.clockworktomato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.WakeLockHelper;

public class ClockDingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Configuration is loaded on every alarm because the static state is empty if the process
		// was started just for this broadcast.
		Logger.debugIndented(1, "##### onReceive");

		boolean isAlarmAnticipation = (intent == null) ? false
				: intent.getBooleanExtra("net.dalmevia.android.clockworktomato.EXTRA_PREALARM", false);

		// Sampled before the wake lock is taken, so it reflects the screen before this alarm.
		boolean wasLit = DensityUtils.getInstance().isScreenOn(context);

		// loads application configuration (mWakeupLocked below is one of its settings)
		AppData.loadConfiguration(context);

		// computes if screen should be lited
		boolean wakeScreenUp  = (BooleanSetting.mWakeupLocked.value && !isAlarmAnticipation);

		// acquire wakelock lockscreen check
		WakeLockHelper.acquire(context, wakeScreenUp);

		// log some information
		Logger.debug("screenWasOn:%b wakeScreenUp:%b", wasLit, wakeScreenUp);

		// if screen was off and MainActivity not on screen
		if (wakeScreenUp && !wasLit && !AppData.mainActivityVisible) {
			Logger.debug("Starting the activity.");

			Intent activity = new Intent(context, MotherActivity.class);
			// Required when starting an activity from a receiver context.
			activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.putExtra("WAKEUP", true);
			context.startActivity(activity);
		}

		// post the logic after device waked up
		AppData.getTimerEngine().handleAlarm(intent);

		// gives the report
		Logger.debugIndented(-1, "~(onReceive)");
	}
}
