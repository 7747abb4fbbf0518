/*
 * Checks profile switching from the main screen's list, the profile shortcut and the profile
 * settings screen, with and without the purchase that unlocks them. Before each test the cached
 * GlobalSettings fields are cleared, the default profile made active, MotherActivity.current
 * dropped and the configuration reloaded; after each test the store's ownership is reset.
 * storeLength writes a pomodoro length straight into one profile's preferences, so a switch shows
 * up as PrefInt.mLengthPomodoro taking that value. The purchase comes either from StandInStore,
 * read by the main screen on resume, or directly from setExpPackPurchase.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;
import com.android.vending.billing.StandInStore;

import java.time.Duration;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.shortcuts.ProfileC;
import net.dalmevia.android.utils.dialogs.ProfileListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 16: profiles (list, shortcuts, profile settings), behind the purchase check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfilesTest {

    @Before
    public void forgetGlobals() throws Exception {
        // GlobalSettings caches the stored values for the process; each test is a new install.
        NewProcess.forget(GlobalSettings.class, "initialized", "expPackPurchased");
        // The active profile name is set back to the default rather than forgotten, so each test
        // starts on the default profile.
        NewProcess.set(GlobalSettings.class, "activeProfileName", ProfileManager.defaultProfileName);
        // The static reference is cleared so no activity from an earlier test is found.
        MotherActivity.current = null;
        NewProcess.loadConfiguration();
        // as the first run's upgrade leaves it
        GlobalSettings.saveAppVersion();
        ProfileManager.initNewProfiles();
    }

    @After
    public void storeAsShipped() {
        // Ownership is static, so it is reset for the next test to start without the purchase.
        StandInStore.setOwned(BillingHelper.getSku(), false);
    }

    private static void storeLength(int profileIndex, int seconds) {
        // Index 2 is "profile_b" and 3 is "profile_c", as the switches below show.
        SharedPreferences.Editor e = ProfileManager.getPreferences(profileIndex).edit();
        PrefInt.mLengthPomodoro.saveValue(e, seconds);
        // commit writes synchronously, so the value is stored before any screen reads it.
        e.commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first; returns the first view of the type found, or null if none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static MotherActivity launchMainScreen() {
        MotherActivity activity = Robolectric.buildActivity(MotherActivity.class).setup().get();
        // idleFor also runs work posted with a delay of up to one second, which idle alone would
        // leave queued.
        idleFor1s();
        return activity;
    }

    private static void idleFor1s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The right button confirms the dialog.
        d.findViewById(R.id.idlg_btn_right).performClick();
        idle();
    }

    @Test
    public void choosingProfileTwoInTheListMakesItActive() {
        // the store reports the purchase, which MotherActivity stores on resume
        StandInStore.setOwned(BillingHelper.getSku(), true);
        storeLength(2, 1234);
        MotherActivity activity = launchMainScreen();
        assertEquals(View.VISIBLE, activity.barController.profileButton.getVisibility());

        activity.barController.profileButton.performClick();
        idle();
        ProfileListDialog dialog = (ProfileListDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // Measuring and laying out by hand creates the row views, so
        // findViewHolderForAdapterPosition below finds a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // row 1 lists profile 2
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.idlg_profile_table_bg).performClick();
        idle();

        assertEquals("profile_b", GlobalSettings.getActiveProfileName());
        assertEquals(1234, PrefInt.mLengthPomodoro.value);
        // The profile button's drawable must come from the newly active profile's icon resource.
        assertEquals(PrefInt.mProfileIconResId.value,
                shadowOf(activity.barController.profileButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutPurchaseProfileButtonHiddenAndShortcutDoesNothing() {
        storeLength(3, 1111);
        MotherActivity activity = launchMainScreen();
        // Not VISIBLE covers both INVISIBLE and GONE.
        assertNotEquals(View.VISIBLE, activity.barController.profileButton.getVisibility());

        ActivityController<ProfileC> shortcut = Robolectric.buildActivity(ProfileC.class).setup();
        // Without the purchase the shortcut still finishes, but switches nothing.
        assertTrue(shortcut.get().isFinishing());
        assertEquals(ProfileManager.defaultProfileName, GlobalSettings.getActiveProfileName());
        // The length is not 1111, so profile 3's values were not loaded.
        assertNotEquals(1111, PrefInt.mLengthPomodoro.value);
    }

    @Test
    public void profileCShortcutSwitchesToProfileThree() {
        // The purchase is set directly here, since no main screen runs to read it from the store.
        GlobalSettings.setExpPackPurchase(true);
        storeLength(3, 1111);
        ActivityController<ProfileC> shortcut = Robolectric.buildActivity(ProfileC.class).setup();
        idle();
        assertTrue(shortcut.get().isFinishing());
        assertEquals("profile_c", GlobalSettings.getActiveProfileName());
        assertEquals(1111, PrefInt.mLengthPomodoro.value);
    }

    @Test
    public void profileSettingsIconResetAndCopy() {
        storeLength(3, 2222);
        GlobalSettings.setExpPackPurchase(true); // the item shows with the purchase only
        PrefsProfileSettingsActivity activity = Robolectric.buildActivity(PrefsProfileSettingsActivity.class,
                SettingsTest.openedBySettingsItem("group_profilesettings")).setup().get();
        idle();
        SharedPreferences active = ProfileManager.getPreferencesByName(GlobalSettings.getActiveProfileName());

        // a new icon sticks
        activity.iconGrid.performItemClick(null, 5, 5);
        // The click is passed no view, only position 5, and the matching entry in iconResIds is
        // the icon expected in the preferences.
        int icon = activity.iconResIds[5];
        assertEquals(icon, PrefInt.mProfileIconResId.read(active));

        // reset gives the preset's values and keeps the icon
        PrefInt.mLengthPomodoro.setAndCommit(4321);
        PrefInt.mColorWall.setAndCommit(0xFF123456);
        activity.findViewById(R.id.btn_profile_reset).performClick();
        confirmLatestDialog();
        // The preset gives 1500 and 0xFF3D3D3D, values unlike the 4321 and 0xFF123456 set just
        // before, so the reset is visible.
        assertEquals(1500, PrefInt.mLengthPomodoro.read(active));
        assertEquals(0xFF3D3D3D, PrefInt.mColorWall.read(active));
        assertEquals(icon, PrefInt.mProfileIconResId.read(active));

        // copy brings profile 3's values with this profile's icon
        activity.profileSpinner.setSelection(2);
        activity.findViewById(R.id.btn_profile_copy).performClick();
        confirmLatestDialog();
        assertEquals(2222, PrefInt.mLengthPomodoro.read(active));
        // The copy takes profile 3's length, 2222, while the icon chosen earlier stays.
        assertEquals(icon, PrefInt.mProfileIconResId.read(active));
    }
}
