/*
 * Base fragment for log screens covering a day, week or month of timer records, chosen by logsType
 * 0, 1 or 2 in newInstance. onCreate turns the arguments into an inclusive range in epoch seconds,
 * shifted by the first-hour preference, and picks dual pane from the screen width. onCreateView
 * then builds the list and, in dual pane, a summary header. Each resume registers the fragment as
 * a TimerEngine listener and starts a LoadLogsTask, which runs loadEntries and the subclass's
 * prepareData in the background and displayData afterwards. The loading flag stops
 * reloadAndDisplayData from starting a second task while one runs.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.TimerStateListener;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.BackgroundSetter;
import net.dalmevia.android.utils.CompatFactory;
import net.dalmevia.android.utils.widgets.RecyclerViewDrawAware;

public abstract class LogsFragment extends ActivityFragment implements TimerStateListener {

  /**
   * An unknown logsType falls back to TaskRecordsFragment but is still stored, so the switch in
   * onCreate sets no endTime for it and onCreateView adds no summary.
   */
  public static LogsFragment newInstance(final int logsType, final Calendar day) {
    Logger.debug("newInstance type:%d, date:%s", logsType, DateTimeUtils.formatDate(day.getTimeInMillis()));

    LogsFragment fragment;

    switch (logsType) {
      case 0:
        fragment = new TaskRecordsFragment();
        break;
      case 1:
        fragment = new WeeklyFragment();
        break;
      case 2:
        fragment = new WeekOverviewFragment();
        break;
      default:
        fragment = new TaskRecordsFragment();
        break;
    }
    final Bundle args = new Bundle();

    // parameters used by onCreateView() and loadEntries()
    args.putInt("logsType", logsType);  // type of view
    args.putLong("dateMillis", day.getTimeInMillis());  // current date, inside the day/week/month

    // onCreate reads the type and date back from these arguments, which the fragment keeps when it
    // is recreated.
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Returns the seconds shared by [start, end] and this fragment's range. For a range of
   * 1000..1999 and a record of 1900..2100 it gives 1999 - 1900 = 99. Intervals that do not meet
   * give a negative result, which callers must handle.
   */
  protected final long overlapSeconds(final long start, final long end) {
    return Math.min(endTime, end) - Math.max(startTime, start);
  }

  //==========================================

  protected int logsType = 0;

  /**
   * Set in onCreate() from the screen width and read by onCreateView.
   */
  protected boolean dualPane = false;
  /**
   * Set in onCreate to 0 in dual pane and to 1 otherwise.
   */
  protected int columnCount = 1;

  // data sources
  protected long dateMillis;
  /**
   * Inclusive bounds in epoch seconds, computed in onCreate and passed to LogItems.queryLogs.
   */
  protected long startTime, endTime;
  /**
   * Replaced with a new list on each loadEntries call, which runs on the background thread.
   */
  protected List<LogRecord> entries;

  // widgets
  protected LayoutInflater inflater;
  protected View summaryView;
  protected RecyclerViewDrawAware recyclerView;
  /**
   * Both strips are painted with mColorWall on every resume, so they must be non-null by then.
   */
  View barTop, barBottom;

  // runtime state
  protected boolean loading = false;
  protected boolean isDirty = false;
  protected boolean hasPendingUpdate = false;
  protected BackgroundSetter backgroundSetter = CompatFactory.createBackgroundSetter();

  /**
   * Runs after onCreate, so dualPane and logsType are already set here.
   */
  @Override
  public final View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    this.inflater = inflater;
    // attachToRoot is false because the fragment manager adds the returned root to the container
    // itself.
    final View root = inflater.inflate(R.layout.fragment_logs, container, false);

    final ScrollView summaryScroller = (ScrollView)root.findViewById(R.id.logs_fragment_summary_scroller);
    summaryView = null;

    if (dualPane) {

      Logger.debug("DualPane Ok, add summary");

      // A header is inflated only when the layout does not already contain summary_lbl_pomodoros.
      View summary = root.findViewById(R.id.summary_lbl_pomodoros);
      if (summary == null) {
        Logger.debug("Summary not present, creating view");
        switch (logsType) {
          case 0:
            // Because attachToRoot is true, inflate returns summaryScroller itself, so summaryView
            // holds the scroller and not the header.
            summaryView = inflater.inflate(R.layout.fragment_logs_day_header, summaryScroller, true);
            break;
          case 1:
            summaryView = inflater.inflate(R.layout.fragment_logs_week_header, summaryScroller, true);
            break;
          case 2:
            summaryView = inflater.inflate(R.layout.fragment_logs_month_header, summaryScroller, true);
            break;
        }
      }
    }
    else {
      Logger.debug("DualPane is OFF, hide summary view");
      // not dualpane - hide summary view
      summaryScroller.setVisibility(View.GONE);
    }

    // set content recycler view
    final RecyclerView rv = (RecyclerView)root.findViewById(R.id.recycler_view);
    // The layout must hold a RecyclerViewDrawAware under recycler_view, or setupRecyclerView
    // throws ClassCastException.
    setupRecyclerView(rv);

    barTop = root.findViewById(R.id.logs_fragment_barbg_top);
    barBottom = root.findViewById(R.id.logs_fragment_barbg_bottom);
    return root;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // parameters used by onCreateView()
    final Bundle args = getArguments();
    // -1 marks a missing value, but newInstance always supplies one.
    logsType = args.getInt("logsType", -1);
    dateMillis = args.getLong("dateMillis", 0);

    Logger.debug("Current date: %s", DateTimeUtils.formatDate(dateMillis));

    // find start and end time of the overall range
    final Calendar cal = DateTimeUtils.calendarAt(dateMillis);
    DateTimeUtils.truncateToPeriod(cal, logsType);
    // mFirstHourOfDay moves the period start in steps of 6 hours: value 1 keeps it, 2 adds 6 hours
    // and 3 adds 12.
    cal.add(Calendar.HOUR_OF_DAY, (PrefInt.mFirstHourOfDay.value - 1) * 6);
    // Stored in seconds, because the range arithmetic and the log query both work in epoch
    // seconds.
    startTime = cal.getTimeInMillis() / 1000;

    switch (logsType) {
      case 0:
        // A day is 86400 seconds, and subtracting 1 keeps the end inclusive, so a start of 0 gives
        // an end of 86399.
        endTime = startTime + 86400L - 1;
        break;
      case 1:
        cal.add(Calendar.DAY_OF_YEAR, 7);   // 00:00 of the first day of the following week
        cal.add(Calendar.SECOND, -2);  // to avoid overlap with start of successive days
        endTime = cal.getTimeInMillis() / 1000;
        break;
      case 2:
        cal.add(Calendar.MONTH, 1);   // 00:00 of the first day of successive month
        cal.add(Calendar.SECOND, -2);  // to avoid overlap with start of successive days
        endTime = cal.getTimeInMillis() / 1000;
        break;
    }
	// end of epoch time interval

	final Context ctx = getActivity();
	// getActivity() is available here because onCreate runs while the fragment is attached.
	final DisplayMetrics metrics = ctx.getResources()
			.getDisplayMetrics();
	// Pixels divided by dpi give inches, and 160 dp make an inch, so 1440 px at an xdpi of 480 is
	// 3 inches, or 480 dp.
	final float dpW = metrics.widthPixels / metrics.xdpi * 160f;
	final float dpH = metrics.heightPixels / metrics.ydpi * 160f;

	// Decided here so that onCreateView, which runs later, sees the final value.
	dualPane = dpW > 720;
	columnCount = dualPane ? 0 : 1;

    Logger.debug("(**) Screen dimensions (dp) %5.1f %5.1f, DualPane:%b", dpW, dpH, dualPane);
  }

  /**
   * A subclass that overrides this must still set the recyclerView field, which the rest of the
   * fragment uses.
   */
  protected void setupRecyclerView(final RecyclerView recyclerView) {
    this.recyclerView = (RecyclerViewDrawAware)recyclerView;

    this.recyclerView.setHasFixedSize(false);

    final RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
    this.recyclerView.setLayoutManager(lm);
  }

  /**
   * Runs on the background thread of LoadLogsTask after loadEntries, so it must not touch views.
   */
  protected abstract void prepareData();

  /**
   * Runs on the UI thread once loading completes, and is the place to update widgets.
   */
  protected abstract void displayData();

  /**
   * Fills entries with every record LogItems.queryLogs returns for startTime..endTime. With no
   * AppDB instance or a null cursor, the list stays empty.
   */
  protected final void loadEntries() {
    entries = new ArrayList<LogRecord>();
    final AppDB db = AppDB.getInstance();
    if (db != null) {
      db.open();
      final Cursor cursor = LogItems.queryLogs(startTime, endTime, false);
      if (cursor != null) {
        // On an empty cursor isAfterLast is already true, so the loop reads nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          entries.add(LogItems.fromCursor(cursor));
          cursor.moveToNext();
        }
        cursor.close();
      }
    }
  }

  /**
   * TimerEngine calls this only between onResume and onPause, and it reloads so the logs follow
   * the timer.
   */
  @Override
  public final void onStateChanged() {
    Logger.debugIndented(1, "(Fragment's OnTimerStateChangedListener called)");
    reloadAndDisplayData();
    Logger.unindent();
  }

  @Override
  public final void onResume() {
    Logger.debug("onResume()");
    super.onResume();
    // Registers this fragment so timer changes trigger a reload. onPause() removes it again.
    TimerEngine.addListener(this);
    // A reload on every resume shows records that were added while the fragment was paused.
    reloadAndDisplayData();
    // mColorWall is one of the profile settings, so applying a profile can change the colour of
    // these bars.
    final int colorWall = PrefInt.mColorWall.value;
    barTop.setBackgroundColor(colorWall);
    barBottom.setBackgroundColor(colorWall);
  }

  @Override
  public final void onPause() {
    Logger.debug("onPause()");
    super.onPause();
    // Without this call the engine would keep reloading a fragment that is not visible.
    TimerEngine.removeListener(this);
  }

  /**
   * A call made while a load runs is dropped rather than queued, so changes made during a load
   * appear only on the next reload.
   */
  protected final void reloadAndDisplayData() {
    Logger.debugIndented(1, "reloadAndDisplayData()");
    if (!loading) {
      loading = true;
      // The flag is set before execute, and the task clears it in onPostExecute or onCancelled.
      new LoadLogsTask(this).execute(new Void[0]);
    } else {
      Logger.debug("UUUUUUUUUUUUUUUUUUUUUUU skipped");
    }
    Logger.unindent();
  }
}
