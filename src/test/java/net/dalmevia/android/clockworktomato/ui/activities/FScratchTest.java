package net.dalmevia.android.clockworktomato.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;

import com.JinyuMeng.pomonow.R;

import java.time.Duration;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.ui.clockscreen.PreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FScratchTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppData.loadConfiguration(RuntimeEnvironment.getApplication());
        ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PreferencesFragment f = (PreferencesFragment) c.get().getSupportFragmentManager().findFragmentByTag("PREF_FRAGMENT");
        for (String k : new String[]{"infos_recent_changes", "rate_app", "link_to_translation", "group_exp_pack", "timer_settings", "clock_design", "watch_design", "contributors", "mColorSimpleLogs", "send_mail"}) {
            Preference p = f.findPreference(k);
            int idx = -1;
            for (int i = 0; i < f.getPreferenceScreen().getRootAdapter().getCount(); i++) if (f.getPreferenceScreen().getRootAdapter().getItem(i) == p) idx = i;
            try {
                f.getListView().performItemClick(null, idx, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent n = shadowOf(c.get()).getNextStartedActivity();
                System.out.println("FSCRATCH " + k + " -> " + n + " dialog=" + c.get().dialog);
            } catch (Throwable t) { System.out.println("FSCRATCH " + k + " FAILED " + t); t.printStackTrace(System.out); }
        }
        System.out.println("FSCRATCH summary " + f.findPreference("mWidgetMargin").getSummary());
        Intent i = new Intent();
        PrefsWatchDesignActivity w = Robolectric.buildActivity(PrefsWatchDesignActivity.class).setup().get();
        w.findViewById(R.id.prefclock_chkMarks5).performClick();
        System.out.println("FSCRATCH watch marks5=" + ProfilePrefs.getPrefs().getBoolean("mWatchShow5mn", false));
        c.pause().stop().destroy();
    }
}
