package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;

/**
 * This runnable will toggle the clickable and focusable flags on UI elements, notably after their
 * visibility has changed.
 */
final class ViewFocusRunnable implements Runnable {
   final ClockScreenFragment screen;
   
   
   private final View view;
   
   /**
    * State of the 'clickable' and 'focusable' properties to assign to the view.
    */
   private final boolean visible;
   
   public ViewFocusRunnable(final ClockScreenFragment screen, final View v, final boolean visible) {
      this.screen = screen;
      view = v;
      this.visible = visible;
   }
   
   @Override
   public void run() {
      // A null view is ignored.
      if (view != null) {
         view.setClickable(visible);
         view.setFocusable(visible);
      }
   }
}
