/*
 * Draws a filled circle centred horizontally in the bounds with its top edge at centerY,
 * optionally over a stem from the circle centre down to the bounds' bottom. The stem comes first
 * so the circle covers its upper end, and one paint is recoloured between them.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * See also PinDrawable
 */
public final class TopPinDrawable extends Drawable {

	/** Shape */
	private final int centerY;
	private final int radius;
	private final int circleColor;
	private final int stemColor;
	private final int stemWidth;
	private final boolean stemToTop;

	/** Drawing stuff */
	private final Paint paint;
	/**
	 * Scratch copy of the bounds turned into the stem rectangle, leaving the drawable's own bounds
	 * unchanged.
	 */
	final Rect bounds = new Rect();
	
	public TopPinDrawable(int centerY, int radius, int circleColor, int stemWidth, int stemColor, boolean stemToTop) {
		this.radius = radius;
		this.centerY = centerY;
		this.circleColor = circleColor;
		this.stemWidth = stemWidth;
		this.stemColor = stemColor;
		this.stemToTop = stemToTop;
		
	    paint = new Paint();
	    paint.setColor(this.circleColor);
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setStrokeWidth(1f);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		bounds.set(getBounds());
		
		int cx = (bounds.left + bounds.right) / 2;
		// Adding the radius puts the circle's top edge at centerY, e.g. centerY 10 and radius 8
		// give a centre at y 18.
		int cy = centerY + radius;
		
		// Without the flag only the circle is drawn.
		if(stemToTop == true) {
			// draw stem
			bounds.top = cy;
			// The stem keeps the bounds' bottom; stemWidth/2 is integer halving, so a width of 5
			// draws cx-2 to cx+2.
			bounds.left = cx - stemWidth/2;
			bounds.right = cx + (stemWidth/2);
			paint.setColor(stemColor);
			canvas.drawRect(bounds, paint);
		}

		// draw circle
		paint.setColor(circleColor);
	    canvas.drawCircle(cx, cy, radius, paint);
	}
	
	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}
	
	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
