package net.dalmevia.android.clockworktomato.adapters;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.ui.activities.LogsPagerActivity;
import net.dalmevia.android.libs.logging.Logger;

/**
 * used in conjunction with a LogPagerAdapter, provides additional helpers
 * for navigating the adapter
 */
public final class LogPageController implements ViewPager.OnPageChangeListener
{
    int latestPage;   // last page in the list of pages
    public int lastPageIndex;// index in the list of pages (latest-1)
    public ViewPager viewPager;
    public LogPagerAdapter pagerAdapter;
    public int currentPage;	// current page index in the list of pages
    public int logType;
    public final LogsPagerActivity activity;
    /**
     * This is the last count pushed to the adapter; the change notification is sent only when the
     * count differs.
     */
    int cachedPageCount = 0;

    /**
     * Only the first listenerCount entries are notified, and that count is kept apart from the
     * list size.
     */
    public List pageListeners = new ArrayList();
    public int listenerCount = 0;

    public LogPageController(LogsPagerActivity activity, ViewPager viewPager, LogPagerAdapter pagerAdapter)
    {
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        logType = 1;
        pagerAdapter.logType = logType;
        refreshPageCount();
    }

    public final void refreshPageCount()
    {
        int newCount;
        int todayPageIndex;

        long nowTime = DateTimeUtils.startOfDay().getTimeInMillis();

        // pages start on 1 september 2012
        Calendar startCal = DateTimeUtils.startOfDay();
        startCal.set(2012, 8, 1);

        long sinceTime = startCal.getTimeInMillis();

        // compute page count between sinceTime and nowCal
        switch(logType)
        {
            case 0:
                newCount = DateTimeUtils.daysBetween(sinceTime, nowTime) + 1;
                break;
            case 1:
                newCount = DateTimeUtils.weeksBetween(sinceTime, nowTime) + 1;
                break;
            case 2:
                newCount = DateTimeUtils.monthsBetween(sinceTime, nowTime) + 1;
                break;
            // An unknown type leaves only the extra page, giving a count of 1.
            default:
                newCount = 0;
                break;
        }
        // adding one to account for the extra page after the log pages
        newCount++;
        // Weekly example: weeksBetween gives 10, so there are 11 log pages and count 12.
        // latestPage is then 11 (the extra page), lastPageIndex 10, and the adapter's
        // todayPageIndex 10.
        todayPageIndex = newCount - 1;

        this.latestPage = newCount-1;
        this.lastPageIndex = latestPage-1;

        pagerAdapter.pageCount = newCount;
        pagerAdapter.todayPageIndex = todayPageIndex - 1;

        Logger.debug("Page count for this log type (%d) %d", pagerAdapter.logType, pagerAdapter.pageCount);

        if (cachedPageCount != newCount)
        {
            cachedPageCount = newCount;
            pagerAdapter.notifyDataSetChanged();
        }
    }

	///------------------------- pageChangeListener stuff  ------------------------
	@Override
	public final void onPageSelected(int position)
	{
        Logger.debugIndented(1, "[---------------- onPageSelected %d ]", position);

        currentPage = position;

		for (int i=0; i<listenerCount; ++i) {
			ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener)pageListeners.get(i);
			listener.onPageSelected(position);
		}
        Logger.debugIndented(-1, "--- (page %d)", position);
    }

	@Override public final void onPageScrolled(int position, float x, int y)
	{
		for (int i=0; i<listenerCount; ++i) {
			ViewPager.OnPageChangeListener pageListener = (ViewPager.OnPageChangeListener)pageListeners.get(i);
			pageListener.onPageScrolled(position, x, y);
		}
	}

	@Override public final void onPageScrollStateChanged(int state)
	{
		for (int i=0; i<listenerCount; ++i) {
			ViewPager.OnPageChangeListener pageListener = (ViewPager.OnPageChangeListener)pageListeners.get(i);
			pageListener.onPageScrollStateChanged(state);
		}
	}

	// sets the log type and, when a date is given, moves to the page holding it
	public final void setLogType(int newType, long date)
	{
        // The old type's page date is saved only when leaving a log page, not the extra page, for
        // a different type.
        boolean registerPreviousType = (currentPage <= lastPageIndex) && (logType != newType);

		// save the previous log type
		if (registerPreviousType) {
			long startTime = pagerAdapter.getDateForPage(currentPage).getTimeInMillis();
			activity.backStack.pushStackState(logType, startTime);
		}

		// Page 0 exists for any count, which is at least 1, so the pager is parked there before
		// the count changes.
		viewPager.setCurrentItem(0, false);

		// fetch the new log details before page refresh
		logType = newType;
		pagerAdapter.logType = newType;

		refreshPageCount();

		// -1 means no target date, and the pager stays on page 0. Weekly example: a date 3 weeks
		// back with todayPageIndex 10 targets page 7. The scroll is animated only when no previous
		// page was saved.
		if (date != -1) {
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTimeInMillis(date);
			DateTimeUtils.formatTime(dateCal.getTimeInMillis());
			Calendar periodCal = DateTimeUtils.calendarAt(date);
			DateTimeUtils.truncateToPeriod(periodCal, pagerAdapter.logType);
			DateTimeUtils.formatTime(periodCal.getTimeInMillis());
			long nowTime = DateTimeUtils.startOfDay().getTimeInMillis();
			int periodsAgo;
			switch(pagerAdapter.logType)
			{
				case 0:
					periodsAgo = DateTimeUtils.daysBetween(date, nowTime);
					break;
				case 1:
					periodsAgo = DateTimeUtils.weeksBetween(date, nowTime);
					break;
				case 2:
					periodsAgo = DateTimeUtils.monthsBetween(date, nowTime);
					break;
				default:
					periodsAgo = 0;
					break;
			}
			int targetPage = pagerAdapter.todayPageIndex - periodsAgo;
	        viewPager.setCurrentItem(targetPage, !registerPreviousType);
		}
	}

	/**
	 * return the effective logtype:
	 * 3 for the extra page following the last log page, the log type otherwise
	 */
	public final int getEffectiveLogType()
	{
        // Only currentPage == lastPageIndex + 1, the extra page, gives 3.
        switch(lastPageIndex - currentPage) {
            case -1:
                return 3;
            default:
                return logType;
        }
	}

	/**
	 * bring the last created page to the viewPager
	 */
	public final void goToLatestPage()
	{
		// latestPage is the extra page that follows the log pages.
		viewPager.setCurrentItem(latestPage, true);
	}
}
