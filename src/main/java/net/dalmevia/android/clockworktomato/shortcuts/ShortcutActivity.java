/*
 * Base activity for the shortcut activities, each of which calls respondToCommand with a fixed
 * opcode from onCreate and then finishes. respondToCommand points AppData at this activity and
 * reloads engine state and user preferences, so the running state it tests is the stored one. It
 * then starts, skips or stops the timer, or applies a profile.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.app.Activity;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.libs.logging.Logger;

public class ShortcutActivity extends Activity {

  public final void respondToCommand(final int opcode) {
	Logger.infoIndented(1, "respondToCommand %d", opcode);

	AppData.setContext(this);
	AppData.loadEngineState();
	AppData.loadUserPreferences();
	
    final TimerEngine engine = AppData.getTimerEngine();
    final RunningState runstate = AppData.runningState;

	// Start acts only when the timer is STOPPED, and skip and abort act only when it is not, so a
	// repeated tap does nothing.
	switch (opcode) {
      case 1:  // start
        if (runstate == RunningState.STOPPED) engine.startTimer(true);
        break;
      case 2:  // skip
        if (runstate != RunningState.STOPPED) engine.skipTimer();
        break;
      case 3:  // abort
        if (runstate != RunningState.STOPPED) engine.stopTimer(true);
		break;

      // profiles A to E
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
	    if (GlobalSettings.isExpPackPurchased()) {
	      // Opcode 10 maps to profile 1 and opcode 14 to profile 5, which matches the 1-based
	      // numbering in ProfileDefaults.
	      MotherActivity.applyProfile((opcode - 10) + 1);
	      // Only an open MotherActivity has a bar icon and pages to refresh.
	      if (MotherActivity.current != null) {
	    	MotherActivity.current.barController.setProfileImage(PrefInt.mProfileIconResId.value);
	    	MotherActivity.current.refreshAllPages();
	      }
	    }
        break;
		default:
		  break;
	}
	// Pairs with infoIndented(1, ...) above, and every opcode path reaches it.
	Logger.unindent();
  }
}
