package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.JinyuMeng.pomonow.R;

import java.io.File;

import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Job 9: the main screen's share button shares the logs as a CSV file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CsvShareTest {

	@Test
	public void shareSendsTheLogsAsACsvFile() {
		GlobalSettings.saveAppVersion(); // not the first run
		MotherActivity mother = Robolectric.buildActivity(MotherActivity.class).setup().get();
		LogItems.add(new LogRecord(1700000000L, 0, 1700001500L));

		mother.findViewById(R.id.btn_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		mother.popupMenuListener.onMenuItemClick(new RoboMenuItem(R.id.csv_menu_id_share_csv));

		Intent chooser = shadowOf(mother).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(file.getPath()).length() > 0);
	}
}
