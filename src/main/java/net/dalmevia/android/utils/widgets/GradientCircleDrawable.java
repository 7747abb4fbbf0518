/*
 * Draws a vertical band of bandColor down the middle of the canvas and, over it, a circle filled
 * with a left-to-right gradient from gradientStart to gradientEnd. All sizes come from the canvas
 * width and height, not from the drawable bounds.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;

public final class GradientCircleDrawable extends android.graphics.drawable.Drawable {

	private final int bandColor, gradientStart, gradientEnd;

	private final boolean circular;

	private final Paint paint;

	public GradientCircleDrawable(int bandColor, int gradientStart, int gradientEnd) {

		super();


		this.bandColor = bandColor;

		this.gradientStart = gradientStart;

		this.gradientEnd = gradientEnd;

		this.circular = false;

		this.paint = new Paint();

		this.paint.setAntiAlias(true);

		this.paint.setStyle(Paint.Style.FILL);

	}

	@Override
	public final void draw(Canvas canvas) {

		float width = canvas.getWidth();

		float height = canvas.getHeight();

		// For width 200 and height 300: the band spans x 47 to 153 over the full height, and the
		// circle has radius 72 and centre (100, 150). Its gradient runs from x 28 to 172 and is
		// clamped outside that range.
		final float radius = width * 0.36f;

		final float bandHalfWidth = width * 0.265f;

		// The paint is reused, so the gradient shader left by the previous draw must be cleared or
		// the band would be painted with it.
		this.paint.setShader(null);

		this.paint.setColor(bandColor);

		canvas.drawRect(width / 2f - bandHalfWidth, 0.0f, width / 2f + bandHalfWidth, height, this.paint);

		Shader s = new LinearGradient(
				width / 2f - radius,
				0.0F,
				width / 2f + radius,
				0.0f,
				this.gradientStart,
				this.gradientEnd,
				Shader.TileMode.CLAMP
		);

		this.paint.setShader(s);

		canvas.drawCircle(width / 2f, height / 2f, radius, this.paint);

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
