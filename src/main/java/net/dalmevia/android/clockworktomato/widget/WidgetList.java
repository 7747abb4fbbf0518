/*
 * Holds WidgetSettings objects in memory and mirrors each one in shared preferences under keys
 * Stored_, Width_ and IsLock_ followed by the widget id. getOrCreate must run before clearStored,
 * since it builds the WidgetPrefs that sets the static preferences clearStored writes to.
 */
package net.dalmevia.android.clockworktomato.widget;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class WidgetList extends ArrayList<WidgetSettings>
{
	private WidgetPrefs storage;
	
	public static void clearStored( WidgetSettings w )
	{
		int widgetId = w.widgetId;
		SharedPreferences.Editor edit = WidgetPrefs.prefs.edit();
		edit.putBoolean("Stored_" + widgetId, false)
            .putInt("Width_" + widgetId, 0)
            .putBoolean("IsLock_" + widgetId, false)
		    .commit();
	}
	
	/**
	 * Returns the listed entry for the id. Otherwise it loads the entry from preferences when
	 * Stored_ is true, or creates a 422 px unlocked entry and saves it at once, then adds it to
	 * the list.
	 */
	public final WidgetSettings getOrCreate( Context context, int widgetId )
	{
		WidgetSettings ws = null;

		if (storage == null)
			storage = new WidgetPrefs(context);

		for ( WidgetSettings w : this )
			if (w.widgetId == widgetId )
				ws = w;

		if ( ws == null )
		{
			// Read settings from SharedPrefs

			boolean stored = WidgetPrefs.prefs.getBoolean("Stored_" + widgetId, false);

            storage.widgetWidth = WidgetPrefs.prefs.getInt("Width_" + widgetId, 0);
            storage.widgetLocked = WidgetPrefs.prefs.getBoolean("IsLock_" + widgetId, false);
			if ( stored )
			{
				ws = new WidgetSettings( widgetId, storage.widgetWidth, storage.widgetLocked );
			} else
			{
				ws = new WidgetSettings( widgetId );
				WidgetPrefs.save( widgetId, ws.width, ws.locked );
			}
			add( ws );
		}

		return ws;
	}

	@Override
	public final boolean remove( Object object )
	{
		// Clears stored keys before removing; a non-WidgetSettings argument throws
		// ClassCastException.
		final WidgetSettings w = (WidgetSettings) object;
		WidgetList.clearStored( w );
		WidgetSettings.reset();
		return super.remove( object );
	}
}
