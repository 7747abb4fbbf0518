/*
 * Set as the activity's userClickReactor while resumed; each run calls resetClockState, restoring
 * controls and restarting the idle timeout.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

/**
 * Refreshes the whole GUI
 */
final class ScreenRefresher implements Runnable {
   final ClockScreenFragment screen;

   ScreenRefresher(final ClockScreenFragment screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      screen.resetClockState();
   }
}
