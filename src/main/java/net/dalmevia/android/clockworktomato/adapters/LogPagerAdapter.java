package net.dalmevia.android.clockworktomato.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.ui.clockscreen.ClockScreenFragment;
import net.dalmevia.android.clockworktomato.ui.clockscreen.LogsFragment;
import net.dalmevia.android.libs.logging.Logger;

/**
 * a viewPager adapter to display logs as a paged list.
 *
 * The logType determines the page content as well as the navigation length.
 * The content of a page is determined by the logtype and the position:
 * a daily page only shows the day period, a weekly page shows a week, etc
 */
public final class LogPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * This is set by LogPageController.refreshPageCount and is one less than the extra page's
	 * index.
	 */
	int todayPageIndex; // todays page index within the list of log pages
	public int pageCount;
	public int logType;

    // calendar field stepped from page to page, indexed by log type
	final int[] calendarFieldSteps =
		{
			Calendar.DAY_OF_YEAR,
			Calendar.WEEK_OF_YEAR,
			Calendar.MONTH
		};

	public LogPagerAdapter(FragmentManager fm) {
		super(fm);
		pageCount = 0;
		logType = 1;
	}

    /**
     * The page at todayPageIndex + 1, the extra page after the log pages, is the clock screen, and
     * every other page is a log page. With todayPageIndex 10, page 11 gives the clock screen and
     * page 8 a log page.
     */
    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        Logger.debugIndented(1, "(adapter) getItem index %d / %d",
                position, pageCount-1);

        int logPageIndex = todayPageIndex - position;
        Logger.debug("delta from last log page:%d", logPageIndex);
        switch(logPageIndex)
        {
            case -1:
                fragment = new ClockScreenFragment();
                break;
            default:
                Calendar c = getDateForPage(position);
                // return a new log page fragment
                fragment = LogsFragment.newInstance(logType, c);
                break;
        }
        Logger.unindent();

        return fragment;
    }

	/**
	 * return the calendar for the given page index
	 */
	public final Calendar getDateForPage(int position)
	{
		// Today's period is offset by (page - todayPageIndex) steps of the log type's calendar
		// field; weekly, page 8 with todayPageIndex 10 goes back two weeks. logType must be 0, 1
		// or 2, the range of calendarFieldSteps.
		int deltaOfLastPage = position - todayPageIndex;
		Calendar c = DateTimeUtils.startOfDay();
        DateTimeUtils.formatTime(c.getTimeInMillis());
        DateTimeUtils.truncateToPeriod(c, logType);
        DateTimeUtils.formatTime(c.getTimeInMillis());
        // step back or forward by the number of periods between this page and today's page
		int diffUnit = calendarFieldSteps[logType];
		c.add(diffUnit, deltaOfLastPage);
        DateTimeUtils.formatTime(c.getTimeInMillis());
        return c;
	}

	@Override
	public final int getCount() {
		return pageCount;
	}

	@Override public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
