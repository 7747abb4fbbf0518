package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import net.dalmevia.android.clockworktomato.statistics.ActivityStats;
import net.dalmevia.android.clockworktomato.todo.Project;

/**
 * Pie of per-project time from an ActivityStats model, drawn as a ring on a dark track.
 */
public final class ProgressPieDrawable extends Drawable {

	private final int trackColor;

	private final ActivityStats model;

	private final Paint paint;

	private final RectF bounds;

	public ProgressPieDrawable(ActivityStats model) {

		this.trackColor = 0xFF242424;

		this.model = model;

		this.paint = new Paint();

		this.paint.setAntiAlias(true);

		this.paint.setStyle(Paint.Style.FILL);

		this.bounds = new RectF();

	}

	@Override
	public final void draw(Canvas canvas) {

		int w = this.getBounds().width();

		int h = this.getBounds().height();

		int min = Math.min(w, h);

		int cx = w / 2;

		int cy = h / 2;

		int radius = min / 2;

		this.bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

		long totalTime = this.model.getTotalTime();

		// A zero total gets a plain track disc, and the division below is never reached.
		if( totalTime == 0 ){

			this.paint.setColor(this.trackColor);

			canvas.drawCircle(cx, cy, radius, this.paint);

		}else{

			// Starts at -90 degrees, which is 12 o'clock, and goes clockwise.
			float degrees = -90f;

			for (int i = 0, ni = this.model.items.size(); i < ni; ++i) {

				Project item = this.model.getItem(i);

				int color = item.color.color;

				// Each slice is its share of the total, e.g. 1000 of 4000 gives 90 degrees.
				float angle = 360f * item.lastUsed / totalTime;

				this.paint.setColor(color);

				canvas.drawArc(this.bounds, degrees, angle, true, this.paint);

				degrees += angle;

			}

			// Covering the centre with a track-coloured disc of 60% radius turns the pie into a
			// ring.
			this.paint.setColor(this.trackColor);

			canvas.drawCircle(cx, cy, radius * 6f / 10f, this.paint);

		}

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
