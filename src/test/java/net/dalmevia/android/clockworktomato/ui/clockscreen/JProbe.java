package net.dalmevia.android.clockworktomato.ui.clockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.JinyuMeng.pomonow.R;
import java.time.Duration;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JProbe {
    @Test
    public void probe() {
        AppData.loadConfiguration(RuntimeEnvironment.getApplication());
        GlobalSettings.saveAppVersion();
        com.android.vending.billing.StandInStore.setOwned(net.dalmevia.android.clockworktomato.billing.BillingHelper.getSku(), true);
        MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = mother.clockScreen.getView();
        screen.findViewById(R.id.tvCurrentTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mother).getNextStartedActivityForResult().intent;
        System.out.println("PROBE started " + started.getComponent());
        shadowOf(mother).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("EXTRA_PICKED_TASK", "call +work"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE active " + GlobalSettings.loadActiveTask());
        System.out.println("PROBE label " + ((android.widget.TextView) screen.findViewById(R.id.tvCurrentTask)).getText());
        AppData.getNotificationHelper().startTimer2(true);
        AppData.currentEndTime = AppData.currentStartTime + 10;
        System.out.println("PROBE latest " + LogItems.getLatest());
    }
}
