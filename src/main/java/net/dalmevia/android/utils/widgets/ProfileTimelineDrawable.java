/*
 * Draws a one-day timeline strip. With no segment list it draws five hour marks as sun, moon or
 * dot icons chosen from PrefInt.mFirstHourOfDay; with a list it paints a background keyed to the
 * same preference, then one coloured bar per LogRecord overlapping the window. Paint, rect and
 * path are reused for every shape, so the paint is recoloured before each.
 */
package net.dalmevia.android.utils.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.List;

import net.dalmevia.android.clockworktomato.db.LogRecord;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;

public final class ProfileTimelineDrawable extends Drawable {
	
	private final int darkColor = 0xffc0c0c0;
	private final int lightColor = 0xffc0c0c0;
	private final int barColor = 0x99f9f9f9;
	private final int accentColor = 0x99d9d9d9;
	
	/** Relevant data for drawing */
	private final List segments;
	
	/** Drawing stuff */
	private final Paint paint;
	private final RectF rect;
	private final Path path;
	
	/** Time window currently displayed */
	private long windowStart;
	/**
	 * Both window ends stay 0 when the one-argument constructor is used.
	 */
	private long windowEnd;
	
	/**
	 * Items are cast to LogRecord in draw; a null list selects the icon mode.
	 */
	public ProfileTimelineDrawable(List segments) {
		this.segments = segments;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		rect = new RectF();
		path = new Path();
	}
	
	public ProfileTimelineDrawable(List segments, long windowStart, long windowEnd) {
		this(segments);
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
	}

	@Override
	public final void draw(Canvas canvas) {
		
		int width = getBounds().width();
		int height = getBounds().height();
		if(segments == null) {
			// Marks sit at hour/4 of the width. With mFirstHourOfDay 1, hour 2 is a sun, hours 0
			// and 4 are moons, 1 and 3 are dots; Java's % keeps the sign, so negative sums never
			// match.
			for(int hour = 0; hour < 5; ++hour) {
				boolean sun = ((((PrefInt.mFirstHourOfDay.value + hour) - 3)% 4) == 0);
				boolean moon = ((((PrefInt.mFirstHourOfDay.value + hour) - 1)% 4) == 0);
				
				if(sun || moon) {
					// Each icon fills a height-wide square centred on its mark, kept inside the
					// strip: width 400 and height 40 at hour 4 give 380, pulled back to 360.
					float borderX = ((float)hour/ 4f * width) - height / 2;
					if(borderX < 0f) {
						borderX = 0f;
					}
					if(borderX + height > width) {
						borderX = width - height;
					}
					
					if(sun) {
						paint.setColor(darkColor);
						rect.set(height/5, height/5, height - height/5, height - height/5);
						rect.offset(borderX, 0);
						canvas.drawOval(rect, paint);
						float cx = height / 2;
						float cy = height / 2;
						float rInner = height / 4;
						float rOuter = height / 2;
						path.rewind();
						path.moveTo(cx, cy);
						int points = 16;
						// Points 0 to 16 alternate between radius height/4 on even points and
						// height/2 on odd ones, the last repeating the first angle.
						for(int point = 0; point <= points; point++) {
							float xc = (float)Math.cos(2 * Math.PI * point / points);
							float yc = (float)Math.sin(2 * Math.PI * point / points);
							boolean inner = point % 2 < 0.1f;
							float r = inner ? rInner : rOuter;
							path.lineTo(cx + r * xc, cy + r * yc);
						}
						path.close();
						paint.setColor(darkColor);
						path.offset(borderX, 0);
						canvas.drawPath(path, paint);
					}
					if(moon) {
						paint.setColor(lightColor);
						// Taking an arc of a square shifted up-left by a quarter height out of the
						// full-square arc leaves a crescent.
						rect.set(0, 0, height, height);
						path.reset();
						path.addArc(rect, -75, 225);
						rect.offset(-height/4, -height/4);
						path.arcTo(rect, 115, -135);
						path.close();
						path.offset(borderX, 0);
						canvas.drawPath(path, paint);
					}
				}
				if(sun == false && moon == false) {
					if(hour > 0 && hour < 4) {
						paint.setColor(darkColor);
						canvas.drawCircle((int)(width*hour/4f), height/2f, 2f, paint);
					}
				}
			}
		} else {
			// Bars cover the middle half of the height; only values 1 to 4 draw a background.
			int top = height/4;
			int bottom = height - top;
			
			switch(PrefInt.mFirstHourOfDay.value) {
			case 1:
				paint.setColor(accentColor);
				rect.set(0, top, width, bottom);
				canvas.drawRect(rect, paint);
				paint.setColor(barColor);
				rect.set(width/4, top, width*3/4, bottom);
				canvas.drawRect(rect, paint);
				break;
			case 2:
				paint.setColor(accentColor);
				rect.set(width/2, top, width, bottom);
				canvas.drawRect(rect, paint);
				paint.setColor(barColor);
				rect.set(0, top, width/2, bottom);
				canvas.drawRect(rect, paint);
				break;
			case 3:
				paint.setColor(barColor);
				rect.set(0, top, width, bottom);
				canvas.drawRect(rect, paint);
				paint.setColor(accentColor);
				rect.set(width/4, top, width*3/4, bottom);
				canvas.drawRect(rect, paint);
				break;
			case 4:
				paint.setColor(accentColor);
				rect.set(0, top, width/2, bottom);
				canvas.drawRect(rect, paint);
				paint.setColor(barColor);
				rect.set(width/2, top, width, bottom);
				canvas.drawRect(rect, paint);
				break;
			}
			
			Iterator i = segments.iterator();
			while(i.hasNext()) {
				LogRecord wedge = (LogRecord)i.next();
				long start = wedge.startTime;
				long end = wedge.endTime;
				
				// Records wholly outside the window are skipped.
				if(start > windowEnd || end < windowStart)
					continue;
				
				// Offsets from windowStart are scaled so 86400 units span the width, e.g. 21600
				// lands at a quarter width; earlier starts clamp to 0, later ends to 86400.
				float startX = start - windowStart;
				float endX = end - windowStart;
				
				if(startX < 0) {
					startX = 0;
				}
				if(endX > 86400) {
					endX = 86400;
				}
				
				startX = (startX / 86400f) * width;
				endX = (endX / 86400f) * width;
				
				// Records shorter than 2 pixels are widened to 2 so they stay visible.
				if(endX - startX < 2f) {
					endX = startX + 2f;
				}
				
				paint.setColor(wedge.color);
				rect.set(startX, 0, endX, height);
				canvas.drawRect(rect, paint);
			}
		}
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
