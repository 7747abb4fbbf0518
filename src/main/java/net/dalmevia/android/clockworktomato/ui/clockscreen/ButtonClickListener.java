package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.content.Intent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.ui.activities.PrefsPurchaseActivity;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Click listener shared by all buttons of the clock screen.
 *
 * Each button click also resets the "screen-idle" status of the clock.
 */
final class ButtonClickListener implements View.OnClickListener {
   final ClockScreenFragment screen;
   
   ButtonClickListener(final ClockScreenFragment screen) {
      this.screen = screen;
   }
   
   @Override
   public void onClick(final View view) {
      
      // While hide mode is pending, a tap on any shared view is consumed here; the view's own
      // action, sound included, is skipped.
      if (screen.hidePending) {
         // the first tap will cancel the "hiding", and not perform whatever action
         // was assigned to that button.
         
         screen.hidePending = false;
         
      } else {
         
         view.playSoundEffect(SoundEffectConstants.CLICK);
         
         switch (view.getId()) {
            case R.id.btn_stop: // abort button
               Logger.debug("click Abort");
               
               // Each control resets the idle timers before changing the timer, so the controls
               // stay visible afterwards.
               screen.resetClockState();
               AppData.getTimerEngine().stopTimer(true);
               break;
            
            case R.id.btn_start:
               Logger.debug("click Start");
               
               screen.resetClockState();
               AppData.getTimerEngine().startTimer(true);
               break;
            
            case R.id.btn_skip: // skip button
               Logger.debug("click Skip");
               
               screen.resetClockState();
               AppData.getTimerEngine().skipTimer();
               break;
            
            case R.id.tvCurrentTask: // on currentTask label (tap to open the task picker)
               // openTaskPicker does nothing for non-purchasers.
               screen.openTaskPicker();
               break;
            
            case R.id.btAssignTask: // main view version of btAssignTask
               boolean launchTaskPicker = false;
               if (GlobalSettings.isExpPackPurchased()) {
                  launchTaskPicker = true;
               } else {
                  
                  // perform primary purchase
                  final Intent derivedActivity
                           = new Intent(screen.getActivity(), PrefsPurchaseActivity.class);
                  
                  // Non-purchasers get the purchase screen instead of the picker.
                  screen.startActivity(derivedActivity);
               }
               
               if (launchTaskPicker) {
                  screen.openTaskPicker();
               }
               
               break;
            
            case R.id.btRemoveTask: // on removeTask button
               if (GlobalSettings.isExpPackPurchased()) {
                  
                  // Here we just remove the persistent preference, and then refresh our labels.
                  GlobalSettings.saveActiveTask("");
                  screen.refreshTaskLabel();
               }
               break;
         }
      }
   }
}
