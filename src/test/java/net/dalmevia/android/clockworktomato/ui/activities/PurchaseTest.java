package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.JinyuMeng.pomonow.R;
import com.android.vending.billing.StandInStore;

import java.time.Duration;
import java.util.Calendar;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.clockworktomato.billing.BillingHelper;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 20: unlock through the store stand-in, and the 10-day trial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest {

    private Application app;

    @Before
    public void forgetGlobals() throws Exception {
        // GlobalSettings caches the stored values for the process; each test is a new install.
        NewProcess.forget(GlobalSettings.class, "initialized", "expPackPurchased");
        // The static current main screen is cleared so that no MotherActivity from an earlier test
        // is seen as running.
        MotherActivity.current = null;
        app = NewProcess.loadConfiguration();
        // as the first run's upgrade leaves it
        GlobalSettings.saveAppVersion();
    }

    @After
    public void storeAsShipped() {
        StandInStore.setOwned(BillingHelper.getSku(), false);
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor1s() {
        // Moves the looper clock forward one second so that tasks posted with a delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void forgetLicence() throws Exception {
        // Forgets only the initialized flag, so the next GlobalSettings read works out the licence
        // again from storage.
        NewProcess.forget(GlobalSettings.class, "initialized");
    }

    @Test
    public void unlockWithTheStoreAsShippedEndsUnavailable() {
        // Opens the purchase screen with the same intent that a tap on the settings item starts.
        ActivityController<PrefsPurchaseActivity> c = Robolectric.buildActivity(PrefsPurchaseActivity.class,
                SettingsTest.openedBySettingsItem("group_exp_pack")).setup();
        idle();
        c.get().findViewById(R.id.bt_expansionpack_unlock).performClick();
        idle();

        assertEquals(app.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalSettings.isExpPackPurchased());
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void ownedInTheStoreIsStoredOnMotherActivityResume() {
        StandInStore.setOwned(BillingHelper.getSku(), true);
        MotherActivity activity = Robolectric.buildActivity(MotherActivity.class).setup().get();
        // Resuming MotherActivity is not enough on its own; the second of looper time lets the
        // posted store check finish before the asserts.
        idleFor1s();

        assertTrue(GlobalSettings.isExpPackPurchased());
        // The purchase must reach the "globals" preferences under EXPPACK_PURCHASE, not only the
        // cached flag.
        assertTrue(app.getSharedPreferences("globals", Context.MODE_PRIVATE).getBoolean("EXPPACK_PURCHASE", false));
        assertEquals(android.view.View.VISIBLE, activity.barController.profileButton.getVisibility());
    }

    @Test
    public void newUserGrantingStorageStartsTheTrialAndReachesTheTaskList() throws Exception {
        // a real first run: no saved version, the storage permission granted
        app.getSharedPreferences("globals", Context.MODE_PRIVATE).edit().remove("LAST_APP_RUN_VERSION").commit();
        // Removing LAST_APP_RUN_VERSION undoes the @Before's saveAppVersion, so StartActivity runs
        // the first-run path.
        forgetLicence();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewProcess.notificationSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The intent that StartActivity starts once its upgrade ends is used to open the main
        // screen.
        Intent main = StartActivityTest.nextStarted(Robolectric.buildActivity(StartActivity.class).setup().get());
        MotherActivity mother = Robolectric.buildActivity(MotherActivity.class, main).setup().get();
        idleFor1s();

        ActivityController<PrefsPurchaseActivity> c = Robolectric.buildActivity(PrefsPurchaseActivity.class).setup();
        c.get().findViewById(R.id.bt_expansionpack_trial).performClick();
        // A trial click moves the licence state from its fresh value to 3.
        assertEquals(3, GlobalSettings.getLicenseState());

        // With the trial running, the task button goes on to TasklistActivity.
        mother.clockScreen.assignTaskButton.performClick();
        assertEquals(TasklistActivity.class.getName(),
                shadowOf(mother).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trialStartsAndExpires() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetLicence();
        // With no marker read yet, a fresh install reports licence state 0.
        assertEquals(0, GlobalSettings.getLicenseState());

        ActivityController<PrefsPurchaseActivity> c = Robolectric.buildActivity(PrefsPurchaseActivity.class).setup();
        c.get().findViewById(R.id.bt_expansionpack_trial).performClick();
        // Starting the trial closes the purchase screen with RESULT_OK and counts as a purchase.
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertTrue(c.get().isFinishing());
        assertEquals(3, GlobalSettings.getLicenseState());
        assertTrue(GlobalSettings.isExpPackPurchased());

        // a marker whose end has passed
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -1);
        // The marker holds the end time in whole minutes since the epoch, cast to int and XORed
        // with a fixed mask. One day back from now gives a time that has already passed.
        int hashed = ((int) (past.getTimeInMillis() / 60000)) ^ 0x938617ac;
        FileHelper.writeText(GlobalSettings.getMarkerPath(), "" + hashed);
        forgetLicence();
        // After the licence is re-read from the expired marker, the state drops to 1 and the pack
        // is no longer counted as purchased.
        assertEquals(1, GlobalSettings.getLicenseState());
        assertFalse(GlobalSettings.isExpPackPurchased());
    }
}
