/*
 * Opens MotherActivity, switches to the day, week and month log pages, and reads what each page
 * shows for records inserted beforehand through DatabaseTest.record. page() polls until the
 * LogsFragment of the wanted type that covers today 09:00 is resumed and loaded, then lays the
 * window out so its rows are bound. texts() collects the text of every visible TextView. Record
 * times are in seconds; week rows are tagged in milliseconds.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import static net.dalmevia.android.clockworktomato.db.DatabaseTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dalmevia.android.clockworktomato.NewProcess;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.ui.activities.EditRecordActivity;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the day, week and month log pages; editing and deleting a record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LogPagesTest {

	/**
	 * Built from the local start of day, so it always lies inside today's day, week and month
	 * pages.
	 */
	private long today9;	// today 09:00, in seconds

	@Before
	public void setUp() throws Exception {
		// Forgetting the database instance gives each test an empty store, and clearing current
		// drops the previous test's activity.
		NewProcess.forget(AppDB.class, "instance");
		MotherActivity.current = null;
		NewProcess.loadConfiguration();
		GlobalSettings.saveAppVersion();	// the first run's upgrade is done
		Calendar cal = DateTimeUtils.startOfDay();
		cal.set(Calendar.HOUR_OF_DAY, 9);
		// For example, a start of day at S ms gives S / 1000 + 32400 seconds, because only the
		// hour is set and the smaller fields stay zero.
		today9 = cal.getTimeInMillis() / 1000;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The loaded log page of this type that holds today 09:00. */
	private LogsFragment page(MotherActivity a, int type) throws Exception {
		// Up to 300 rounds of idle plus a 10 ms sleep, about three seconds, giving work off the
		// main thread real time to finish.
		for (int i = 0; i < 300; i++) {
			idle();
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (!(f instanceof LogsFragment)) continue;
				LogsFragment lf = (LogsFragment) f;
				// The page must match the type, cover today9 in its range, be resumed, have
				// entries and not be loading again.
				if (lf.logsType == type && lf.startTime <= today9 && today9 <= lf.endTime
						&& lf.isResumed() && lf.entries != null && !lf.loading) {
					// a layout pass of the screen (720 x 1280 px) binds the rows in view
					View decor = a.getWindow().getDecorView();
					// 720 x 1280 px is the 360 x 640 dp configuration at xhdpi.
					decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
					decor.layout(0, 0, 720, 1280);
					return lf;
				}
			}
			Thread.sleep(10);
		}
		// Reached only when no page qualified in all 300 rounds.
		throw new AssertionError("log page of type " + type + " not shown");
	}

	private static void texts(View v, List<String> out) {
		// Views that are not VISIBLE are skipped along with their whole subtree, so only texts on
		// screen count.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> texts(LogsFragment f) {
		List<String> out = new ArrayList<String>();
		texts(f.getView(), out);
		return out;
	}

	private static String duration(long seconds) {
		// Expected durations use the same formatter as the pages, so comparisons do not depend on
		// the format itself.
		return DateTimeUtils.formatDuration(seconds).toString();
	}

	private static View click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
		return v;
	}

	@Test
	public void dayWeekAndMonthPagesShowTheRecordsTotalsAndRecapAndBackReturns() throws Exception {
		// Two records: 1500 s from 09:00 and 1200 s from 10:00, so the total checked below is 1500
		// + 1200 = 2700 s.
		record(today9, today9 + 1500, "write +alpha");
		record(today9 + 3600, today9 + 3600 + 1200, "read +beta");
		ActivityController<MotherActivity> c = Robolectric.buildActivity(MotherActivity.class).setup();
		MotherActivity a = c.get();

		click(a, R.id.btn_logs_day);
		List<String> day = texts(page(a, 0));
		// day.toString() is the failure message, listing every text found.
		assertTrue(day.toString(), day.contains(duration(2700)));	// total of the day
		assertTrue(day.contains("+alpha") && day.contains("+beta"));	// project recap and records
		assertTrue(day.contains(duration(1500)) && day.contains(duration(1200)));

		click(a, R.id.btn_logs_week);
		WeeklyFragment week = (WeeklyFragment) page(a, 1);
		assertTrue(texts(week).contains(duration(2700)));
		// a tap on today's row opens that day; Back returns to the week
		View todayRow = null;
		for (View row : rows(week.getView(), R.id.week_summary_tablerow))
			if (Long.valueOf((today9 - 9 * 3600) * 1000).equals(row.getTag())) todayRow = row;
		assertNotNull(todayRow);
		todayRow.performClick();
		assertTrue(texts(page(a, 0)).contains("+alpha"));
		// The back key is passed straight to onKeyUp; page(a, 1) then waits until the week page is
		// shown again.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		page(a, 1);

		click(a, R.id.btn_logs_month);
		List<String> month = texts(page(a, 2));
		assertTrue(month.contains("2") && month.contains(duration(2700)));
		// after a rotation the month page is back, with its type
		c.recreate();
		assertEquals(2, page(c.get(), 2).logsType);
		// The pager's listener also reports type 2, so the restored page type is not held only by
		// the fragment.
		assertEquals(2, c.get().pageChangeListener.getEffectiveLogType());
	}

	private static List<View> rows(View root, int id) {
		// Depth-first collection of every view with the id, root included; unlike texts() it
		// ignores visibility.
		List<View> out = new ArrayList<View>();
		if (root.getId() == id) out.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(rows(((ViewGroup) root).getChildAt(i), id));
		return out;
	}

	@Test
	public void aRecordIsEditedThenDeletedAfterConfirmation() throws Exception {
		LogRecord rec = record(today9, today9 + 1500, "write +alpha");
		ActivityController<MotherActivity> c = Robolectric.buildActivity(MotherActivity.class).setup();
		MotherActivity a = c.get();
		click(a, R.id.btn_logs_day);
		LogsFragment day = page(a, 0);

		// long-press the record, then its edit action opens the editor
		View row = rows(day.getView(), R.id.logrecord_bg).get(0);
		row.performLongClick();
		row.findViewById(R.id.logrecord_edit_task).performClick();
		// The editor is started for a result. The same intent builds EditRecordActivity here and
		// is later handed back in receiveResult.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(EditRecordActivity.class.getName(), intent.getComponent().getClassName());
		EditRecordActivity edit = Robolectric.buildActivity(EditRecordActivity.class, intent).setup().get();

		// an end before the start is refused with its toast
		setTime(edit, R.id.recordedit_endtime, 8, 0);
		// 08:00 is before the 09:00 start, so saving is refused, a toast shows and the editor
		// stays open.
		click(edit, R.id.idlg_btn_right);
		assertEquals(edit.getString(R.string.stats_modif_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());

		setTime(edit, R.id.recordedit_endtime, 9, 40);
		click(edit, R.id.idlg_btn_right);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		long end = today9 - 1 + 2400;	// 09:40:00: picked times fall on whole minutes
		// The stored end is one second before 09:40, so the record's new duration is 2399 s.
		assertEquals(end, LogItems.load(rec.rowId).endTime);

		// the page reloads and shows the new duration
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		day = page(a, 0);
		assertTrue(texts(day).contains(duration(end - today9)));

		// delete, after the confirmation dialog
		row = rows(day.getView(), R.id.logrecord_bg).get(0);
		row.performLongClick();
		// The delete action opens a confirmation dialog, and the record is kept until its right
		// button is pressed.
		row.findViewById(R.id.logrecord_delete_record).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertNotNull(dlg);
		dlg.findViewById(R.id.idlg_btn_right).performClick();
		idle();
		// After deletion, loading by rowId gives null.
		assertNull(LogItems.load(rec.rowId));
		day = page(a, 0);
		assertTrue(rows(day.getView(), R.id.logrecord_bg).isEmpty());
	}

	private static void setTime(EditRecordActivity edit, int fieldId, int hour, int minute) {
		// Clicking the field opens its TimePickerDialog; the time is set on the dialog and
		// confirmed with the positive button, as a user would.
		click(edit, fieldId);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
