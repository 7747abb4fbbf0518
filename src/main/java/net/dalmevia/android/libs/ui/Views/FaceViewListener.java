package net.dalmevia.android.libs.ui.Views;

import android.graphics.Canvas;

/**
 * draw receives the Canvas to draw on and a long "now" value; setSize and setBounds pass
 * plain int values.
 */
public interface FaceViewListener {

	public void setSize(int w, int h);
	
	public void setBounds(int l, int t, int r, int b);
	
	public void draw(Canvas c, long now);
}
