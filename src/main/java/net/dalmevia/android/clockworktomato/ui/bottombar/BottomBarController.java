/*
 * Drives the slide-in bottom bar that holds the day, week and month log buttons, acting as the
 * ViewPager page listener. The constructor binds the bar buttons to the activity's shared click
 * listeners and shifts the bottom bar down by its own height. Each page selection sets barShowing
 * and barHidden from the effective log type and posts a delayed BottomBarToggle, which animates
 * the bars and buttons to match. Log types 0 to 2 also tint the matching indicator button.
 */
package net.dalmevia.android.clockworktomato.ui.bottombar;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.BackgroundSetter;
import net.dalmevia.android.utils.CompatFactory;
import net.dalmevia.android.utils.widgets.BottomBarDrawable;
import net.dalmevia.android.utils.widgets.TintableImageView;

/** Provides logic, control and handling of the top and bottom bars. */
public final class BottomBarController implements ViewPager.OnPageChangeListener
{
    /**
     * Both start true: the bar begins hidden, so the first log page selected schedules a show, and
     * barHidden then stops further posts while it stays shown.
     */
    boolean barHidden       = true;
    boolean barShowing      = true;

    BackgroundSetter tintHelper = CompatFactory.createBackgroundSetter();

    MotherActivity  activity;
    Handler         handler;
    /**
     * One toggle instance is reused so removeCallbacks can cancel a pending run before a new one
     * is posted.
     */
    Runnable        toggleRunnable      = new BottomBarToggle(this);

    LinearLayout    bottomBar;
    public LinearLayout    topBar;

    public TintableImageView profileButton;

    /** Bar of the task controls, shown on the clock page with the exp pack. */
    public View taskBar;

    TintableImageView shareButton;

    public BottomBarController(MotherActivity motherActivity)
    {
        activity = motherActivity;
        final View.OnClickListener ocl = activity.clickListener;
        final View.OnLongClickListener olcl = activity.longClickListener;

        topBar = activity.findViewById(R.id.mother_bar_top);

        bottomBar = activity.findViewById(R.id.mother_bar_bottom);
        // Starts invisible; measuring with UNSPECIFIED gives the bar's natural height, and a
        // bottom margin of minus that height shifts it down by its full height, e.g. a 48 px bar
        // gets margin -48.
        bottomBar.setVisibility(View.INVISIBLE);
        // pre-calculate hidden position
        bottomBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).bottomMargin = -bottomBar.getMeasuredHeight();

        activity.bindView(R.id.btn_config, ocl, olcl);
        activity.bindView(R.id.btn_logs_day, ocl, olcl);
        activity.bindView(R.id.btn_logs_week, ocl, olcl);
        activity.bindView(R.id.btn_logs_month, ocl, olcl);
        activity.bindView(R.id.btn_clockscreen, ocl, olcl);
        // Profile and share buttons are bound but start gone; BottomBarToggle later animates them
        // in or out.
        profileButton = (TintableImageView) activity.bindView(R.id.btn_profile, ocl, olcl);
        profileButton.setVisibility(View.GONE);

        shareButton = (TintableImageView) activity.bindView(R.id.btn_share, ocl, olcl);
        shareButton.setVisibility(View.GONE);

        taskBar = activity.findViewById(R.id.mother_bar_task);

        // A Handler made this way uses the constructing thread's looper, and onPageSelected posts
        // the toggle on it.
        handler = new Handler();
    }


    @Override
    public final void onPageScrollStateChanged(int state)
    {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /** Called when a page is selected; updates the bottom bar based on the tab pager.
     * <ul><li>Update the indicator dots after a page change</li>
     * </ul>
     */

    @Override
    public final void onPageSelected(int position)
    {
        // Any page except the last hides the swipe-to-logs hint; with pageCount 4, positions 0 to
        // 2 do.
        if (position < activity.pagerAdapter.pageCount - 1)
            GlobalSettings.hideImgSwipeToLogs();
        // The switch uses the log type from the activity's page listener, not the position; values
        // outside 0 to 3 only log.
        int pageType = activity.pageChangeListener.getEffectiveLogType();
        Logger.debugIndented(1, "*****- onPageSelected %d, pageType:%d", position, pageType);

        switch (pageType) {
            case 0:
            case 1:
            case 2:
                if (barHidden) {
                    Logger.debug("Show bottom bar");

                    barShowing = true;
                    handler.removeCallbacks(toggleRunnable);
                    // Removing first means quick page flips leave at most one pending toggle, and
                    // it uses whatever barShowing holds 100 ms later.
                    handler.postDelayed(toggleRunnable, 100);
                }

                barHidden = false;

                int[] id_arr = { R.id.btn_logs_day, R.id.btn_logs_week, R.id.btn_logs_month };

                int offColor = activity.getResources().getColor(R.color.bar_indicator_off);
                int onColor = activity.getResources().getColor(R.color.bar_indicator_on);
                for (int i = 0; i < id_arr.length; ++i) {
                    View button = activity.findViewById(id_arr[i]);
                    button.setVisibility(View.VISIBLE);

                    // The button whose index in id_arr equals pageType gets the on color with
                    // drawable argument 10, the other two the off color with 6; pageType 1
                    // highlights the week button.
                    if(i == pageType) {
                        tintHelper.setBackground(button, new BottomBarDrawable(onColor, 10));
                    }
                    else {
                        tintHelper.setBackground(button, new BottomBarDrawable(offColor, 6));
                    }
                }

                break;

            case 3:
                if (!barHidden) {
                    Logger.debug("Hide bottom bar");

                    barShowing = false;
                    handler.removeCallbacks(toggleRunnable);
                    handler.postDelayed(toggleRunnable, 100);
                }

                barHidden = true;

                // Runs on every type 3 selection, even when the bar was already hidden.
                activity.pageChangeListener.refreshPageCount();

                break;
        }

        Logger.debugIndented(-1, "~(onPageSelected)");
    }

    /** Sets the image of the profile button. */
    public final void setProfileImage(int profileImage)
    {
        profileButton.setImageResource(profileImage);
    }
}
