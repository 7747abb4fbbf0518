/*
 * Clears hidePending when run; onResume installs it as the activity's keyReactor and onPause
 * removes it.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

final class ResetFlagRunnable implements Runnable {
   final ClockScreenFragment screen;
   
   ResetFlagRunnable(final ClockScreenFragment screen) {
      this.screen = screen;
   }
   
   @Override
   public final void run() {
      screen.hidePending = false;
   }
}
