/*
 * Fragment base whose forwardToActivity hands a BaseDialog to the host activity's showDialog, so a
 * subclass can show dialogs through its activity.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.support.v4.app.Fragment;

import net.dalmevia.android.clockworktomato.ui.activities.BaseDialogActivity;
import net.dalmevia.android.utils.dialogs.BaseDialog;

public class ActivityFragment extends Fragment {

  public final void forwardToActivity(final BaseDialog dialog) {
    // This throws ClassCastException when getActivity() returns anything but a BaseDialogActivity.
    final BaseDialogActivity act = (BaseDialogActivity)getActivity();
    act.showDialog(dialog);
  }

}
