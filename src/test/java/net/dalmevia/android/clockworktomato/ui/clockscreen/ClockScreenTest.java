package net.dalmevia.android.clockworktomato.ui.clockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import java.time.Duration;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.utils.dialogs.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockScreenTest {

    private static void idle() {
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
        mother.onUserInteraction();
        assertEquals(View.VISIBLE, start.getVisibility());

        MessageDialog dialog = new MessageDialog(mother, "Title", "Message");
        mother.showDialog(dialog);
        idle();
        assertFalse(mother.resumed);
        dialog.dismiss();
        idle();
        assertTrue(mother.resumed);
    }
}
