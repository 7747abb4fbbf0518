/*
 * Shows a dialog on a minimal BaseDialogActivity, pauses and resumes the activity, and checks that
 * a new dialog of the same class comes back with the same content. Host is the bare activity,
 * Blank is a dialog whose only extra saved state is its close-on-inside-tap flag, and title and
 * message read texts from the dialog's shared layout ids. Each test fetches the restored dialog
 * with ShadowDialog.getLatestDialog, because the activity builds a new object rather than
 * reshowing the old one.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.dialogs.ProfileListDialog;
import net.dalmevia.android.utils.dialogs.TipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * BaseDialogActivity brings back the dialog that was open when the activity paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseDialogActivityTest {

    /** The smallest screen on BaseDialogActivity: no layout, no toolbar. */
    public static class Host extends BaseDialogActivity {
        @Override protected int getLayoutResId() { return 0; }
        @Override protected int getToolbarId() { return 0; }
        @Override public void onDialogAction(BaseDialog dlg) { }
        @Override public void onDialogAction(BaseDialog dlg, Bundle args) { }
    }

    /** A dialog with no content of its own that closes on a tap inside. */
    public static class Blank extends BaseDialog {
        public Blank(Activity activity) { super(activity); }
        @Override protected View createContent(FrameLayout vg) { return null; }
        @Override protected void saveState() {
            // super.saveState runs first so the base state is kept; the flag added after it is
            // what lets a tap inside close the restored dialog.
            super.saveState();
            put("DBS_dialog_finishonclick_inside", true);
        }
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.idlg_title_text)).getText().toString();
    }

    private static String message(Dialog d) {
        ViewGroup content = (ViewGroup) d.findViewById(R.id.idlg_additional_content_layout);
        // The message text is the first child of the first child of the content layout; a
        // different structure makes these casts or lookups fail.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void theOpenDialogComesBackAfterPause() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        MessageDialog shown = new MessageDialog(host, "Title", "Hello");
        host.showDialog(shown);

        controller.pause();
        // Pausing closes the shown dialog; resume then has to rebuild it from the saved state.
        assertFalse(shown.isShowing());
        controller.resume();

        Dialog back = ShadowDialog.getLatestDialog();
        // A different object of the same class shows the dialog was rebuilt.
        assertNotSame(shown, back);
        assertTrue(back instanceof MessageDialog);
        assertTrue(back.isShowing());
        assertEquals("Title", title(back));
        assertEquals("Hello", message(back));
    }

    @Test
    public void tipsDialogComesBackOnTheSameTip() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        TipsDialog tips = new TipsDialog(host, "Tips", new String[] {"first", "second", "third"});
        host.showDialog(tips);
        tips.findViewById(R.id.idlg_btn_center).performClick();   // next
        // The message reads position and count, a blank line, then the tip; one step from tip 1
        // gives "2/3\n\nsecond".
        assertEquals("2/3\n\nsecond", message(tips));

        controller.pause();
        controller.resume();

        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof TipsDialog);
        // The restored dialog opens on tip 2 rather than going back to the first.
        assertEquals("2/3\n\nsecond", message(back));
        back.findViewById(R.id.idlg_btn_left).performClick();     // previous
        assertEquals("1/3\n\nfirst", message(back));
    }

    @Test
    public void aDialogWithNoContentComesBackAndATapInsideClosesIt() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().showDialog(new Blank(controller.get()));

        controller.pause();
        controller.resume();

        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof Blank);
        assertTrue(back.isShowing());
        // Tapping the outer layout closes the dialog only because Blank saved the
        // close-on-inside-tap flag.
        back.findViewById(R.id.idlg_super_layout).performClick();
        assertFalse(back.isShowing());
    }

    @Test
    public void profileListComesBackAfterPause() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().showDialog(new ProfileListDialog(controller.get(), "Profiles"));

        controller.pause();
        controller.resume();

        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back instanceof ProfileListDialog);
        assertTrue(back.isShowing());
        assertEquals("Profiles", title(back));
    }
}
