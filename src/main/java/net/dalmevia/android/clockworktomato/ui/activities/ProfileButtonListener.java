/*
 * Handles the profile reset button and treats any other button routed here as copy. It picks the
 * dialog title and confirmation text. A copy onto the profile being edited is refused with a
 * toast; otherwise an OK/Cancel dialog opens and its result goes to the activity.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.dialogs.ButtonType;
import net.dalmevia.android.utils.dialogs.MessageDialog;

/**
 * Starts the confirmation dialog for a profile reset or copy.
 */
final class ProfileButtonListener implements View.OnClickListener {
  final PrefsProfileSettingsActivity activity;

  ProfileButtonListener(PrefsProfileSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Display a dialog
    int viewId = v.getId();
    String message;
    String title;
    switch(viewId) {
      case R.id.btn_profile_reset:
        title = activity.getResources().getString(R.string.prefsProfileResetTitle);
        message = activity.getResources().getString(R.string.prefsProfileResetConfirmation);
        break;
      // When the spinner's selected position equals the edited profile index, source and target
      // are the same profile, so no dialog opens.
      default:
        // test if selected profile is "keeped"
        if (activity.selectedProfileIndex == activity.profileSpinner.getSelectedItemPosition()) {
          String m = activity.getResources().getString(R.string.prefsProfileCopyNotPossible);
          Toast.makeText(activity, m, Toast.LENGTH_SHORT).show();
          return;
        }
        title = activity.getResources().getString(R.string.prefsProfileCopyTitle);
        message = activity.getResources().getString(R.string.prefsProfileCopyConfirmation);
    }

    // start confirmation
    MessageDialog dialog = new MessageDialog(activity, title, message);
    dialog.setButtonType(ButtonType.CANCEL_OK);
    // The view id travels inside the dialog so the activity, as its action listener, can tell
    // reset from copy.
    dialog.put("viewId", viewId);
    dialog.actionListener = activity;
    activity.showDialog(dialog);
  }
}
