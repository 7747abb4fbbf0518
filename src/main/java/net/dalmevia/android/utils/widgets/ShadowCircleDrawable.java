/*
 * Draws a small dot of the given colour near the right edge at 54% of the canvas height, with a
 * faint dark bar leading into it from the left. Positions are derived from the anchor view's right
 * padding.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.View;

public final class ShadowCircleDrawable extends android.graphics.drawable.Drawable {

	private View anchor;

	private final int color;

	private final Paint paint;

	public ShadowCircleDrawable(View anchor, int color) {

		this.color = color;

		this.paint = new Paint();

		this.paint.setAntiAlias(true);

		this.paint.setStyle(Paint.Style.FILL);

		this.anchor = anchor;

	}

	@Override
	public final void draw(Canvas canvas) {

		int padding = this.anchor.getPaddingRight() / 2;

		int cx = canvas.getWidth() - this.anchor.getPaddingRight();

		int cy = (int) (canvas.getHeight() * 0.54);

		this.paint.setColor(0x11000000);

		// Integer maths: right padding 40 on a 300 by 100 canvas gives cx 260 and cy 54, a bar
		// from x 264 to 280 and y 52 to 56, and a dot at (280, 54) with radius 4.
		canvas.drawRect(cx + (padding / 5), cy - 2, cx + padding, cy + 2, this.paint);

		this.paint.setColor(this.color);

		canvas.drawCircle(cx + padding, cy, padding / 5, this.paint);

	}

	@Override
	public final int getOpacity() {

		return PixelFormat.TRANSLUCENT;

	}

	@Override
	public final void setAlpha(int alpha) {

		this.paint.setAlpha(alpha);

	}

	@Override
	public final void setColorFilter(ColorFilter cf) {

		this.paint.setColorFilter(cf);

	}

}
