/*
 * Checks two clock-screen behaviours inside MotherActivity: user interaction brings back hidden
 * controls, and an open dialog sets the activity's resumed flag to false until it is dismissed. It
 * also checks that the active-task label follows ownership in StandInStore. Ownership is read
 * again on each pause/resume cycle, and the static owned flag is reset in a finally block.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;
import com.android.vending.billing.StandInStore;

import java.time.Duration;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.utils.dialogs.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockScreenTest {

    private static void idle() {
        // idleFor moves the looper clock 600 ms ahead, so delayed posts due within that window run
        // as well, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    // a touch anywhere brings hidden controls back; a dialog pauses the idle features until dismissed
    @Test
    public void aTouchShowsHiddenControlsAndADialogPausesTheIdleFeatures() {
        GlobalSettings.saveAppVersion(); // the upgrade already ran
        MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
        idle();
        ClockScreenFragment screen = mother.clockScreen;
        View start = screen.getView().findViewById(R.id.btn_start);

        start.setVisibility(View.INVISIBLE); // as idle hide mode leaves it
        // Calls the hook a touch would trigger directly, with no touch event.
        mother.onUserInteraction();
        assertEquals(View.VISIBLE, start.getVisibility());

        MessageDialog dialog = new MessageDialog(mother, "Title", "Message");
        mother.showDialog(dialog);
        idle();
        // The flag goes false while the dialog shows and true again only after dismiss and another
        // idle.
        assertFalse(mother.resumed);
        dialog.dismiss();
        idle();
        assertTrue(mother.resumed);
    }

    // the task controls, disabled while nothing is owned, show the active task again once it is
    @Test
    public void taskControlsEnabledAgainShowTheActiveTask() throws Exception {
        // The globals are forgotten before saveAppVersion and saveActiveTask, so the purchase flag
        // is read afresh and the saved task is ready before the activity starts.
        NewProcess.forget(GlobalSettings.class, "initialized", "expPackPurchased");
        GlobalSettings.saveAppVersion();
        GlobalSettings.saveActiveTask("call +work @phone");
        ActivityController<MotherActivity> c = Robolectric.buildActivity(MotherActivity.class).setup();
        idle();
        c.pause().resume(); // the store's answer now reaches the clock screen
        idle();
        TextView label = c.get().clockScreen.currentTaskLabel;
        // While nothing is owned, the label stays invisible even though an active task is saved.
        assertEquals(View.INVISIBLE, label.getVisibility());

        // Ownership is static store state, so the finally block resets it and no other test starts
        // with it owned.
        StandInStore.setOwned(BillingHelper.getSku(), true);
        try {
            // Another pause/resume is needed before the clock screen sees the new ownership.
            c.pause().resume();
            idle();
            assertEquals(View.VISIBLE, label.getVisibility());
            // The label shows the saved active task, "call +work @phone".
            assertTrue(label.getText().toString().contains("call"));
        } finally {
            StandInStore.setOwned(BillingHelper.getSku(), false);
        }
    }
}
