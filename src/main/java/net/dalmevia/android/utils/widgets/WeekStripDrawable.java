/*
 * Shades the days of one week in seven equal columns, weekends darker than weekdays. Starting at
 * the stored time, draw moves a shared Calendar forward a day at a time and stops when the week of
 * year or month changes, so a week cut by a month boundary shows only the days in the starting
 * month.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Calendar;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;

public final class WeekStripDrawable extends Drawable {

	/** Drawing stuff */
	private final Paint paint;
	private final RectF rect;
	/**
	 * Mutated on every draw; time itself is never advanced, so each draw starts again from the
	 * same day.
	 */
	private final Calendar calendar = DateTimeUtils.newCalendar();
	
	/** Current day in week we are drawing */
	private long time;
	
	public WeekStripDrawable(long time) {
		this.time = time;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		rect = new RectF();
	}
	
	@Override
	public final void draw(Canvas canvas) {
		int width = getBounds().width();
		int height = getBounds().height();
		
		// Integer division: bounds 300 wide give 42-pixel columns and leave 6 pixels unused at the
		// right.
		int dayWidth = width / 7;
		
		calendar.setTimeInMillis(time);
		int firstDay = calendar.getFirstDayOfWeek();

		int month = calendar.get(Calendar.MONTH);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		boolean sameWeek = true;
		// setColor also sets the alpha, so the one given to setAlpha is put back after each.
		int alpha = paint.getAlpha();
		do {
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			
			// Column counted from the calendar's first day of week: with Monday first, Sunday
			// gives (1 - 2 + 7) % 7 = 6, the last column.
			int left = ((day - firstDay) + 7) % 7;
			rect.set(dayWidth * left, 0, dayWidth * (left + 1), height - 1f);
			boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
			paint.setColor(weekend ? 0xffe0e0e0 : 0xfff0f0f0);
			paint.setAlpha(alpha);
			canvas.drawRect(rect, paint);

			calendar.add(Calendar.DAY_OF_YEAR, 1);
			// Tested after the step, so the starting day is always drawn, even when it is the last
			// day of its week.
			sameWeek = week == calendar.get(Calendar.WEEK_OF_YEAR) && month == calendar.get(Calendar.MONTH); 
		} while(sameWeek);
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
