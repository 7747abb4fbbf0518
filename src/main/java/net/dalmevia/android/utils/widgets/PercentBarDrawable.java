/*
 * Draws a rounded horizontal progress bar inside the bottom padding of a given view, its length a
 * percentage of the view's inner width. All geometry is read from the view on each draw, so
 * padding or size changes show on the next redraw; the canvas only receives the shapes.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class PercentBarDrawable extends Drawable {
	
	/** Parent view */
	private final View view;
	
	/** Bar color*/
	private final int color;
	
	/* Bar percent */
	private final int percent;
	
	/** Drawing stuff */
	private final Paint paint;
	private final Rect tmpRect = new Rect();

	public PercentBarDrawable(View view, int color, int percent) {
		this.view = view;
		this.color = color;
		this.percent = percent;
		this.paint = new Paint();
		this.paint.setColor(this.color);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public final void draw(Canvas canvas) {
		float paddingBottom = view.getPaddingBottom();
		float paddingLeft = view.getPaddingLeft();
		// Thickness is bottom padding minus left padding: left 10, right 10 and bottom 30 on a
		// 200-wide view give thickness 20, base width 160, start x 20, and at 50 percent an end x
		// of 100.
		float thickness = paddingBottom - paddingLeft;
		float baseWidth = view.getWidth() - paddingLeft - view.getPaddingRight() - thickness;
		float barYTop = view.getHeight() - thickness - paddingLeft / 2f;
		float startX = paddingLeft + thickness / 2f; 
		// Percent is divided by 100 without clamping, so values above 100 run past the inner
		// width.
		float length = baseWidth * percent / 100f;
		float endX = startX + length;

		// draw start
		canvas.drawCircle(startX, barYTop + thickness / 2f, thickness / 2f, paint);
		// draw end
		canvas.drawCircle(endX, barYTop + thickness / 2f, thickness / 2f, paint);
		// draw box
		canvas.drawRect(startX, barYTop,  endX, barYTop + thickness, paint);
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
		this.paint.setColorFilter(cf);
	}
}
