/*
 * Base activity for the log pagers: it builds the view pager, its adapter and the page controller,
 * and keeps the shown log type, day, page index and back stack across recreation. On first
 * creation it starts on the last page of type 1 for the start of today. On restore it reads back
 * what onSaveInstanceState wrote and gives the type to both the adapter and the controller before
 * pages are recounted. When saving, the type and page come from the controller, which follows the
 * live state, and the back stack is written as one string.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;

import net.dalmevia.android.clockworktomato.BackStack;
import net.dalmevia.android.clockworktomato.StackEntry;
import net.dalmevia.android.clockworktomato.adapters.LogPageController;
import net.dalmevia.android.clockworktomato.adapters.LogPagerAdapter;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.ui.clockscreen.ClockScreenFragment;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Common part of the logs pagers.
 */
public abstract class LogsPagerActivity extends BaseDialogActivity {
  /**
   * Bundle keys; saving and restoring must use the same names.
   */
  final String logsTypeKey = "logs_type";
  final String pageIndexKey = "page_index";
  final String logsDateKey = "logs_date";
  final String firstDayOfWeekKey = "firstdayoftheweek";
  final String firstHourOfDayKey = "firsthouroftheday";
  /**
   * Fallbacks for keys missing from a restored bundle; -1 marks a value that was never set.
   */
  final int defaultIntValue = -1;
  final long defaultLongValue = -1;
  final int defaultTypeValue = 1;

  Handler handler;
  ViewPager pager;

  public LogPagerAdapter  pagerAdapter;      // pages of logs
  public LogPageController pageChangeListener;

  public BackStack backStack;

  int logsType = 0;
  long logsDate = -1L;
  int pageIndex = -1;
  int firstDayOfWeek = -1;    // -1: not initialized
  int firstHourOfDay = -1;

  public ClockScreenFragment clockScreen = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger.debugIndented(1, "OnCreate()");
    super.onCreate(savedInstanceState);

    backStack = new BackStack();

    // setup pages
    pager = findViewById(R.id.pager);
    pagerAdapter = new LogPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);
    // The controller needs the pager and the adapter, so it is created after both and before the
    // restore branch, which writes into it.
    pageChangeListener = new LogPageController(this, pager, pagerAdapter);
    pager.setOnPageChangeListener(pageChangeListener);

    handler = new Handler();

    if (savedInstanceState == null) {
      Logger.debug("(savedInstanceState null, first init)");
      logsType = defaultTypeValue;
      logsDate = DateTimeUtils.startOfDay().getTimeInMillis();
      // Indexes count from zero, so with 5 pages this starts on page 4.
      pageIndex = pagerAdapter.pageCount - 1;
    }
    else {
      Logger.debug("(savedInstanceState ok)");
      logsType = savedInstanceState.getInt(logsTypeKey, defaultIntValue);
      logsDate = savedInstanceState.getLong(logsDateKey, defaultLongValue);
      pageIndex = savedInstanceState.getInt(pageIndexKey, defaultIntValue);
      firstDayOfWeek = savedInstanceState.getInt(firstDayOfWeekKey, defaultIntValue);
      firstHourOfDay = savedInstanceState.getInt(firstHourOfDayKey, defaultIntValue);

      Logger.debug("  Bundle ok, getting mLogsType=%d, pageIndex=%d", logsType, pageIndex);
      backStack.restoreStackState(savedInstanceState);
      // the pages get the restored type back, so the restored page index means the same period
      pageChangeListener.logType = logsType;
      pagerAdapter.logType = logsType;
      // Recount the pages now that the type may differ from the adapter's default.
      pageChangeListener.refreshPageCount();
    }
    Logger.unindent();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Logger.debug("onSaveInstanceState()");
    super.onSaveInstanceState(outState);

    // save our state (the type shown, whichever way it was chosen)
    logsType = pageChangeListener.logType;
    outState.putInt(logsTypeKey, logsType);
    outState.putLong(logsDateKey, logsDate);
    // The controller's current page, not the field, includes any swipes made since onCreate.
    pageIndex = pageChangeListener.currentPage;
    outState.putInt(pageIndexKey, pageIndex);
    firstDayOfWeek = PrefInt.mFirstDayOfWeek.value;
    outState.putInt(firstDayOfWeekKey, firstDayOfWeek);
    firstHourOfDay = PrefInt.mFirstHourOfDay.value;
    outState.putInt(firstHourOfDayKey, firstHourOfDay);
    Logger.debug("  Bundle ok, saving mLogsType=%d, pageIndex=%d", logsType, pageIndex);

    // serialize the back stack
    BackStack stack = backStack;
    Logger.debugIndented(1, "onSaveInstanceState()");
    if (outState != null) {
      StringBuilder builder = new StringBuilder("");
      for (StackEntry entry : (ArrayList<StackEntry>) stack.entries) {
        // Each entry becomes its type, one separator character, its date, then an end character,
        // so two entries give four separator characters.
        builder.append(entry.type).append("\u00ba").append(entry.date).append("\u25ca");
      }
      Logger.debug("serializeStack (size=%d) %s", stack.entries.size(), builder.toString());
      outState.putString("backstack_list", builder.toString());
    }
    Logger.unindent();
  }

}
