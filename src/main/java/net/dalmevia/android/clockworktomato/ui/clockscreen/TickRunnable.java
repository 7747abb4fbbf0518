/*
 * Runs every 125 ms on the fragment's handler until onPause removes it; on each new second it ends
 * the last background flash, may flash again, and updates idle timers.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Recurring 125 ms tick
 */
final class TickRunnable implements Runnable {
   final ClockScreenFragment screen;

   TickRunnable(final ClockScreenFragment screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      final long currentSecond = System.currentTimeMillis() / 1000;

      // Ticks within the same second skip all work except rescheduling.
      if (currentSecond != screen.lastTickSecond) {
         // disable timer alert, if it was on

         if (screen.visualAlertShown) {
            // A flash lasts under one second, because the next new second resets the transition.
            screen.backgroundTransition.resetTransition();
            screen.visualAlertShown = false;
         }

         if (AppData.runningState != RunningState.STOPPED) {

            boolean isVisualAlert = false;

            final long endTime = AppData.currentEndTime;

            // Example: endTime 100 flashes at seconds 97, 98 and 99, but not at 100.
            if (BooleanSetting.mFlashBefore.value && ((endTime - currentSecond) <= 3) && (endTime - currentSecond) > 0) {
               // flash at 3, 2, 1
               isVisualAlert = true;

            }

            if (AppData.runningState == RunningState.EXTENDED) {
               // flash every 10 seconds while extended

               final long startTime = AppData.currentStartTime;

               // Example: startTime 100 flashes at 110, 120 and so on while endTime is more than 2
               // seconds away; 100 itself fails the >5 test.
               if (BooleanSetting.mFlashExtended.value && ((currentSecond - startTime) > 5) && (((currentSecond - startTime) % 10) == 0) && ((endTime - currentSecond) > 2)) {
                  isVisualAlert = true;
               }
            }

            if (isVisualAlert) {
               Logger.debug("showVisualAlert");
               screen.backgroundTransition.startTransition(1);
               // Jumps to the alert layer, then fades back over 250 ms.
               screen.backgroundTransition.reverseTransition(250);
               screen.visualAlertShown = true;
            }

         }

         if (currentSecond != screen.lastTickSecond) {
            screen.lastTickSecond = currentSecond;
         }
         screen.updateTimers();
      }
      // Reschedules itself on every run, so the loop continues until its callbacks are removed.
      screen.handler.postDelayed(this, 125);
   }
}
