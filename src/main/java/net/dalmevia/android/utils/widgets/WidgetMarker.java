package net.dalmevia.android.utils.widgets;

/**
 * Marker interface for widgets
 */
public interface WidgetMarker {
	
}
