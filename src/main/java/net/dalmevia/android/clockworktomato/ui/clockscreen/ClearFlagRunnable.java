/*
 * Clears hidePending when run; resetClockState posts it 250 ms after a reset, after which button
 * taps act normally.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

final class ClearFlagRunnable implements Runnable {
   final ClockScreenFragment screen;
   
   ClearFlagRunnable(final ClockScreenFragment screen) {
      this.screen = screen;
   }
   
   @Override
   public final void run() {
      screen.hidePending = false;
   }
}
