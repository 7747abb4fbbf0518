/*
 * Long-press handler that shows the pressed view's content description as a short toast, through
 * the screen fragment's activity.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;
import android.widget.Toast;

final class DescriptionToastListener implements View.OnLongClickListener {
   final ClockScreenFragment screen;

   DescriptionToastListener(final ClockScreenFragment screen) {
      // The activity is looked up from the fragment at each press, not stored here.
      this.screen = screen;
   }

   @Override
   public final boolean onLongClick(final View view) {

      // show the view's description
      final CharSequence text = view.getContentDescription();


      final int duration = Toast.LENGTH_SHORT;

      // Shared by every clickable view on the screen; returning true consumes the press, so no
      // click follows.
      final Toast toast = Toast.makeText(screen.getActivity(), text, duration);
      toast.show();

      return true;
   }
}
