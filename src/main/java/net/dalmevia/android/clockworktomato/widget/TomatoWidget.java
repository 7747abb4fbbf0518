/*
 * Home-screen widget provider that draws the clock face into a square bitmap for each widget and
 * pushes it through RemoteViews. Per-widget width and lock state live in the static widgetList,
 * read and persisted through WidgetList and WidgetPrefs, and every callback calls ensureWidgetList
 * first because onDisabled sets the list to null. The start, skip and stop buttons broadcast back
 * to this class, and onReceive turns them into timer engine calls. The custom update action and
 * option changes both end in onUpdate, which redraws and then turns the update scheduler on or off
 * by whether any widgets are listed.
 */
package net.dalmevia.android.clockworktomato.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockface.HandStyle;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.RunningState;
import net.dalmevia.android.clockworktomato.TimerEngine;
import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.BuoyReader;
import net.dalmevia.android.clockworktomato.listeners.WidgetUpdateScheduler;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.clockworktomato.ui.activities.StartActivity;
import net.dalmevia.android.libs.Checksums;
import net.dalmevia.android.libs.logging.Logger;

/** Widgets for the homescreen on Android devices.
 * This class implements options for widgets, converting the clock face to widget format.
 * <p>The clock face is drawn into a bitmap and pushed to the widget, either directly or through an image file.</p>
 */ 

public class TomatoWidget extends AppWidgetProvider {
	private static boolean initialized = true;
	/**
	 * Static, so it lives as long as the process; created lazily by ensureWidgetList and dropped
	 * in onDisabled.
	 */
	private static WidgetList widgetList;


	/**
	 * Sends the custom update action; onReceive answers it by redrawing every widget id this
	 * provider owns.
	 */
	public static void sendUpdateBroadcast() {
        Intent intent = new Intent("CLOCKWORK_WIDGET_UPDATE");
        Context context = AppData.getContext();
        context.sendBroadcast(intent);
	}

	private static void ensureWidgetList() {
        if (widgetList == null)
            widgetList =  new WidgetList();
	}


	/**
	 * Turns the host's size options into one pixel width, saves it with the lock flag, and redraws
	 * only this widget.
	 */
	@Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		ensureWidgetList();
		// The getting of values is valid only for API v17 or better
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		
		// Convert from dp to pixels
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Options arrive in dp; with density 2.0, a 180 dp minimum width becomes 360 px.
		minWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidth, metrics);
		maxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, metrics);
		maxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidth, metrics);
		minHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight, metrics);
		// End conversion
		
		int widgetCategory = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY);
        // Keyguard widgets are marked locked, which makes onUpdate draw them with zero margin.
        boolean locked = (widgetCategory == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);

        int final_width;
		// The smaller of the two bounds for the orientation is taken so the square face fits: in
		// portrait, minWidth 360 px and maxHeight 400 px give 360.
		if ( context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT)
			final_width = Math.min( minWidth, maxHeight);
		else
		    final_width = Math.min( maxWidth, minHeight);

		WidgetSettings settings = widgetList.getOrCreate( context, appWidgetId );
		settings.locked = locked;
		// Width is capped at 720
		settings.width  = final_width > 720 ? 720 : final_width;

		// Saved before the redraw so the size survives the in-memory list being dropped and
		// rebuilt from preferences.
		WidgetPrefs.save( settings.widgetId, settings.width, settings.locked );
		
		onUpdate( context, appWidgetManager, new int[] { appWidgetId } );
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted( Context context, int[] appWidgetIds )
	{
		ensureWidgetList();
		// Ids are sorted and walked from highest to lowest; getOrCreate may first create and store
		// settings for an unknown id, and remove then clears its stored keys.
		Arrays.sort( appWidgetIds );

		for (int i = appWidgetIds.length - 1; i >= 0; i--)
		{
			int widgetId = appWidgetIds[ i ];
			WidgetSettings settings = widgetList.getOrCreate( context, widgetId );
			widgetList.remove( settings );
		}

        super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled( Context context )
	{
		ensureWidgetList();
		// Clears every stored widget entry before the list itself is emptied and dropped, since
		// clearStored needs each entry's id.
		for ( WidgetSettings w : widgetList )
		{
			widgetList.clearStored( w );
			WidgetSettings.reset();
		}

		// Stop scheduled updates for widgets (there are no more widgets active)
		widgetList.clear();
		widgetList = null;
        WidgetUpdateScheduler.setWidgetUpdateEnabled(context, false);

        // Closes the shared database only if an instance exists, marking it not opened.
        AppDB db = AppDB.getInstance();
        if (db != null) {
            Logger.debug("(really) close DB");
            db.database.close();
            db.opened = false;
        }
        super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
        String action = intent.getAction();

        // Configuration is loaded on every broadcast, before the engine is fetched or any redraw
        // reads settings.
        AppData.loadConfiguration(context);
        TimerEngine engine = AppData.getTimerEngine();
		ensureWidgetList();

        if (action.equals("CLOCKWORK_WIDGET_UPDATE")) {
            ComponentName name = new ComponentName( context.getPackageName(), TomatoWidget.class.getName() );
            AppWidgetManager manager = AppWidgetManager.getInstance( context );
            onUpdate( context, manager, manager.getAppWidgetIds( name ) );
        } else
        if (action.equals("CLOCKWORK_WBUTTON_START")) {
            engine.startTimer(true);
        } else
        if (action.equals("CLOCKWORK_WBUTTON_SKIP")) {
            engine.skipTimer();
        } else
        if (action.equals("CLOCKWORK_WBUTTON_STOP")) {
            engine.stopTimer(true);
        } else {
            // Any other action, including the standard widget broadcasts, goes to
            // AppWidgetProvider, which dispatches to onUpdate, onDeleted, onDisabled or
            // onAppWidgetOptionsChanged.
            super.onReceive(context, intent);
        }
	}

	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
	{
		ensureWidgetList();

		for (int i = 0; i < appWidgetIds.length; i++)
		{
			int appWidgetId 		= appWidgetIds	[ i ];
			WidgetSettings settings	=  widgetList.getOrCreate( context, appWidgetId );

			// Each id gets a fresh RemoteViews that replaces the widget's whole view when pushed
			// at the end of the loop body.
			RemoteViews rv = new RemoteViews( context.getPackageName(), R.layout.widget );

			/* Ensure clicking the widget 'background' opens the application */
			Intent intentClick = new Intent( context, StartActivity.class );
			intentClick.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT );
			rv.setOnClickPendingIntent( R.id.widgetBackground, pendingIntent );

            Intent intentStart = new Intent( context, TomatoWidget.class );
            intentStart.setAction( "CLOCKWORK_WBUTTON_START" );
            // All three broadcast intents share request code 0 but carry different actions, so
            // they resolve to separate PendingIntents; FLAG_UPDATE_CURRENT refreshes any existing
            // one.
            PendingIntent startPending = PendingIntent.getBroadcast( context, 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT );
            rv.setOnClickPendingIntent( R.id.wbStart, startPending );

            Intent intentSkip = new Intent( context, TomatoWidget.class );
            intentSkip.setAction( "CLOCKWORK_WBUTTON_SKIP" );
            PendingIntent skipPending = PendingIntent.getBroadcast( context, 0, intentSkip, PendingIntent.FLAG_UPDATE_CURRENT );
            rv.setOnClickPendingIntent( R.id.wbSkip, skipPending );

            Intent intentStop = new Intent( context, TomatoWidget.class );
            intentStop.setAction( "CLOCKWORK_WBUTTON_STOP" );
            PendingIntent stopPending = PendingIntent.getBroadcast( context, 0, intentStop, PendingIntent.FLAG_UPDATE_CURRENT );
            rv.setOnClickPendingIntent( R.id.wbStop, stopPending );

            // Show the timer controls if enabled
            if (BooleanSetting.mWidgetShowControls.value) {
                // Check for timer
                if (AppData.runningState != RunningState.STOPPED) {
                    // Show Skip and Stop buttons
                    rv.setViewVisibility(R.id.wbStart, View.INVISIBLE);
                    rv.setViewVisibility(R.id.wbSkip, View.VISIBLE);
                    rv.setViewVisibility(R.id.wbStop, View.VISIBLE);
                } else {
                    // Show Start buttons
                    rv.setViewVisibility(R.id.wbStart, View.VISIBLE);
                    rv.setViewVisibility(R.id.wbSkip, View.INVISIBLE);
                    rv.setViewVisibility(R.id.wbStop, View.INVISIBLE);
                }
            } else {
                // Buttons should be invisible
                rv.setViewVisibility(R.id.wbStart, View.INVISIBLE);
                rv.setViewVisibility(R.id.wbSkip, View.INVISIBLE);
                rv.setViewVisibility(R.id.wbStop, View.INVISIBLE);
            }

            // A width of zero or less, such as from options that reported 0, falls back to the
            // default 422 before clamp is applied with bounds 32 and 720.
            if ( settings.width <= 0 ) settings.width = 422;
            settings.width = Checksums.clamp( 32, settings.width, 720 );

            int width;
            // The tweak-size setting halves the bitmap side, e.g. 422 becomes 211 px.
            if (BooleanSetting.mWidgetTweakSize.value)
                width = settings.width / 2;
            else
                width = settings.width;

            ClockDesign cd = new ClockDesign();
            // The design is sized one pixel less than the bitmap in each direction, e.g. 210 by
            // 210 inside a 211 px bitmap.
            cd.setSize(width -1, width -1);

            cd.initialize();
            PrefClockSettings.updateFaceRenderer(cd);

            HandStyle currentHand = cd.currentHand;
            long start = AppData.currentStartTime;
            long end = AppData.currentEndTime;
            currentHand.setTimes(start, end);
            // The current hand shows only while the timer is not stopped.
            currentHand.visible = AppData.runningState != RunningState.STOPPED;
            currentHand.applyType(AppData.getTypeSetting(1));

            // The next hand needs both the show-next setting and a nonzero timer end action; it
            // shows its time only when that action is 1.
            boolean showNextTimer = BooleanSetting.mShowNextTimer.value && AppData.getTimerEndAction() != 0;
            HandStyle nextHand = cd.nextHand;
            nextHand.visible = showNextTimer;
            nextHand.showTime = (AppData.getTimerEndAction() == 1);

            start = AppData.getNextStartTime();
            end = AppData.getNextEndTime();
            nextHand.setTimes(start, end);
            nextHand.applyType(AppData.getActiveTypeSetting(1));

            // Load buoys into drawings
            cd.setBuoys(BuoyReader.readBuoys());

            // Locked widgets draw with no margin; others use the margin preference.
            if (settings.locked)
                cd.setMargin(0);
            else
                cd.setMargin(PrefInt.mWidgetMargin.value);

            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas( bitmap );
            // The face is drawn for the current wall-clock time.
            cd.draw( canvas, System.currentTimeMillis() );

            if ( bitmap != null )
            {
                if ( BooleanSetting.mWidgetTweakFile.value )
                {
                    // File mode alternates between widget.png and widget_A.png, so consecutive
                    // updates of a widget set a different file URI on the image view.
                    String dest = "widget" + ( settings.alternate ? "_A" : "" ) + ".png";
                    String path = context.getFilesDir() + File.separator + dest;

                    try
                    {
                        // The file is written world-readable under the app's files directory,
                        // compressed as PNG at quality 100.
                        FileOutputStream fos = context.openFileOutput( dest, Context.MODE_WORLD_READABLE );
                        bitmap.compress( WidgetSettings.imageFormat, 100, fos );
                        fos.flush();
                        fos.close();
                        settings.imageUri = Uri.parse( "file://" + path  );
                    } catch ( Exception e )
                    {
                        // On any write error a toast shows the share-error text with the path, and
                        // imageUri is cleared so this update sets no image URI.
                        Toast.makeText(context, context.getString( R.string.stats_shareError ) + "\n" + path, Toast.LENGTH_LONG ).show();
                        e.printStackTrace();
                        settings.imageUri = null;
                    }


                    // The flag flips even after a failed write.
                    settings.alternate = !settings.alternate;

                    if ( settings.imageUri != null )
                        rv.setUri( R.id.widgetBackground, "setImageURI", settings.imageUri );
                } else
                {
                    rv.setImageViewBitmap( R.id.widgetBackground, bitmap );
                }
            }

            // A color whose alpha byte is zero leaves the layout background fully transparent.
            rv.setInt(R.id.widgetLayout, "setBackgroundColor", 0x00FFFFFF);
            appWidgetManager.updateAppWidget( appWidgetId, rv );
		}

        // Scheduled updates run while any widget is listed; since getOrCreate adds each id handled
        // above, a non-empty id array keeps them on.
        WidgetUpdateScheduler.setWidgetUpdateEnabled( context, widgetList.size() != 0 );
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

}
