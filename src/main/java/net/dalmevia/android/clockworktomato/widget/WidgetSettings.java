/*
 * Per-widget state: id, pixel width defaulting to 422, lock flag, and for file mode the last image
 * URI and which of two files comes next.
 */
package net.dalmevia.android.clockworktomato.widget;

import android.graphics.Bitmap;
import android.net.Uri;

public final class WidgetSettings
{
    public static void reset()
    {
    }

    public static final Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;

    public WidgetSettings( int widgetId )
    {
        this( widgetId, 422, false );
    }

    public WidgetSettings( int widgetId, int width, boolean locked )
    {
        this.widgetId = widgetId;
        this.width = width;
        this.locked = locked;
    }

    Uri imageUri;
    public boolean locked = false;
    boolean alternate = false;
    public int widgetId = 0;
    int width = 422;
}
