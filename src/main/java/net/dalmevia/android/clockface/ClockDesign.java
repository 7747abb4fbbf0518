/*
 * Draws the clock face into a canvas. setSize, setBounds and setMargin fix the geometry; draw
 * takes the radius mag from the smaller side less the margin. buildFace builds the outline path
 * and gradient, cached under mag and centre. Layers follow in order: body, timer hands, reflect,
 * rim, marks, buoys, clock hands, centre cap and countdown. The shared outline carries the centre
 * and segment limits that dialPoint and drawHand read, so it must be built first. The paints,
 * paths and points p1 and p2 are reused on every frame. Shadows are cleared after each use so they
 * do not leak into the next layer.
 */
package net.dalmevia.android.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Calendar;
import java.util.TimeZone;

import net.dalmevia.android.buoy.Buoy;
import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.libs.ui.Views.FaceOutline;
import net.dalmevia.android.libs.ui.Views.FaceViewListener;

/**
 * The clock face design: a rounded-square dial (roundRatio 1 draws a circle) with a gradient body,
 * the timer hands as sectors of the minute dial, the buoys of the last records, the marks and the
 * clock hands. displayType selects the settings PrefClockSettings applies: 0 phone, 1 widget,
 * 2 watch.
 */
public final class ClockDesign implements FaceViewListener {

	public final Context context;

	/**
	 * In this class only 1 (widget) changes drawing: mark and hand colours come from the widget
	 * settings, and there is no second hand.
	 */
	public int displayType = 0;
	/** Fills the whole canvas with the wall colour before drawing the face. */
	public boolean backgroundEnabled = false;
	/** Set when a setting changed the face body; it is rebuilt at the next draw. */
	public boolean needsRedraw = true;

	/** Corner radius as a fraction of the half size: 0 square, 1 circle. */
	public float roundRatio = 0.999f;
	/**
	 * When set, roundRatio is ignored and the face is drawn as a circle.
	 */
	public boolean forceRound = false;
	/**
	 * The two colours at the ends of the gradient line across the face.
	 */
	public int gradientLeftColor = 0xFFFF9202;
	public int gradientRightColor = 0xFFFF5A00;
	/** Direction of the gradient, in steps of 30 degrees. */
	public int gradientRotation = 0;
	/** Colour of the buoys (the recorded pomodoros). */
	public int pomodoroColor = 0xFFFFF9A7;

	public boolean showFrame = true;
	public boolean showReflect = true;
	public boolean showMarks15 = true;
	public boolean showMarks5 = true;
	public boolean showMarks1 = false;
	public boolean showShadows = true;
	public boolean showBuoys = true;
	/**
	 * Never drawn on the widget, whatever this says.
	 */
	private boolean showSecondHand = true;
	private boolean showCountdown = false;

	/** The running timer, the following one, and a third hand that previews may add. */
	public final HandStyle currentHand;
	public final HandStyle nextHand;
	public HandStyle longBreakHand = null;

	/**
	 * Kept by reference; draw filters the array to the last hour on every frame.
	 */
	private Buoy[] buoys = null;
	/** Empty space around the face, in percent of its size. */
	private int margin = 0;
	private final Rect bounds = new Rect();

	/**
	 * Holds the face geometry; buildFace sets its centre, roundness and limits, which dialPoint
	 * and drawHand then read.
	 */
	private final FaceOutline outline = new FaceOutline();
	private final Path facePath = new Path();
	/**
	 * Scratch path rebuilt for each timer-hand sector.
	 */
	private final Path work = new Path();
	private final RectF ovalBounds = new RectF();
	/** Points of the dial, reused by every draw. */
	private final float[] p1 = new float[2];
	private final float[] p2 = new float[2];
	private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cache key of the built face; -1 forces the first build.
	 */
	private float builtMag = -1;
	private float builtX = -1;
	private float builtY = -1;

	public ClockDesign() {
		context = AppData.getContext();
		currentHand = new HandStyle(context);
		nextHand = new HandStyle(context);
		// Only the running timer's hand casts a shadow by default.
		currentHand.shadow = true;
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Back to the defaults of a design drawn into a bitmap: the widget settings, no background. */
	public final void initialize() {
		// Widget display type, which draw reads to pick widget colours.
		displayType = 1;
		backgroundEnabled = false;
		margin = 0;
		longBreakHand = null;
		needsRedraw = true;
	}

	public final void setShowSecondHand(boolean show) {
		showSecondHand = show;
	}

	public final void setShowCountdown(boolean show) {
		showCountdown = show;
	}

	public final void setBuoys(Buoy[] buoys) {
		this.buoys = buoys;
	}

	public final void setMargin(int margin) {
		this.margin = margin;
		needsRedraw = true;
	}

	@Override
	public final void setSize(int w, int h) {
		// Places the face at the canvas origin.
		bounds.set(0, 0, w, h);
		needsRedraw = true;
	}

	@Override
	public final void setBounds(int l, int t, int r, int b) {
		// Only a real change forces a rebuild.
		if (bounds.left != l || bounds.top != t || bounds.right != r || bounds.bottom != b) {
			bounds.set(l, t, r, b);
			needsRedraw = true;
		}
	}

	/** Angle on the minute dial (0 at the top, clockwise) of a time in seconds. */
	private static float dialAngle(long seconds) {
		// Adds the local zone offset, which getOffset gives in ms. This matters for zones with
		// half-hour offsets, where a +5:30 zone moves the minute by 30, which is 180 degrees.
		final long local = seconds + TimeZone.getDefault().getOffset(seconds * 1000) / 1000;
		// Adding 3600 before the second modulo keeps times before the epoch non-negative. Dividing
		// by 10 maps 3600 s onto 360 degrees, so 900 s past the hour gives 90.
		return ((local % 3600 + 3600) % 3600) / 10f;
	}

	private void buildFace(float cx, float cy, float mag) {
		// Roundness stays within 0.0001..0.9999; for example, roundRatio 1.2 gives 0.9999.
		outline.roundness = forceRound ? 0.9999f : Math.max(0.0001f, Math.min(0.9999f, roundRatio));
		outline.centerX = cx;
		outline.centerY = cy;
		// segment limits: the straight sides span atan(1 - roundness) either side of each axis;
		// the right side is segment 0 from -a and segment 8 up to 360 + a
		final float a = (float) Math.toDegrees(Math.atan(1 - outline.roundness));
		final float[] t = {-a, a, 90 - a, 90 + a, 180 - a, 180 + a, 270 - a, 270 + a, 360 - a, 360 + a};
		// outline.thresholds must hold at least ten entries, or arraycopy throws.
		System.arraycopy(t, 0, outline.thresholds, 0, t.length);

		facePath.reset();
		outline.appendOutline(facePath, 0, 360, mag, false);
		facePath.close();

		// Each rotation step is 30 degrees, and the gradient spans the diameter through the
		// centre. Step 3 gives 90 degrees and runs from (cx, cy - mag) to (cx, cy + mag). CLAMP
		// repeats the end colours past the ends.
		final double rot = Math.toRadians(gradientRotation * 30);
		final float dx = (float) (mag * Math.cos(rot));
		final float dy = (float) (mag * Math.sin(rot));
		facePaint.setShader(new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy,
				gradientLeftColor, gradientRightColor, Shader.TileMode.CLAMP));
		builtMag = mag;
		builtX = cx;
		builtY = cy;
		needsRedraw = false;
	}

	/** A point of the outline at the given dial angle and distance, into out[0], out[1]. */
	private void dialPoint(float dialAngle, float mag, float[] out) {
		// Depends on buildFace having set the outline's centre and limits; the point is read back
		// from segmentState.
		outline.computePoint(90 - dialAngle, mag);
		out[0] = outline.segmentState[1];
		out[1] = outline.segmentState[2];
	}

	private void drawHand(Canvas canvas, HandStyle hand, float mag, int alpha, float unit) {
		// Skips null, hidden, empty and reversed hands.
		if (hand == null || !hand.visible || hand.endTime <= hand.startTime) {
			return;
		}
		final float start = dialAngle(hand.startTime);
		// Uses 10 seconds per degree: 25 minutes (1500 s) sweeps 150 degrees, and anything over an
		// hour is capped just short of a full circle.
		final float sweep = Math.min(359.9f, (hand.endTime - hand.startTime) / 10f);
		work.reset();
		// Starting at the centre makes the path a pie slice bounded by the outline.
		work.moveTo(outline.centerX, outline.centerY);
		outline.appendOutline(work, start, start + sweep, mag, true);
		work.close();
		// The given alpha replaces the hand's own, so 0xFF336699 drawn with 0xD0 becomes
		// 0xD0336699.
		fillPaint.setColor((hand.color & 0x00FFFFFF) | (alpha << 24));
		if (showShadows && hand.shadow) {
			fillPaint.setShadowLayer(3 * unit, unit, unit, 0x80000000);
		}
		canvas.drawPath(work, fillPaint);
		// fillPaint is reused by the reflect, buoys and cap, so its shadow must not carry over.
		fillPaint.clearShadowLayer();
		if (hand.showTime) {
			// Places the label at 62% of the radius on the start edge; the 3-unit drop roughly
			// centres the text on that point.
			dialPoint(start, mag * 0.62f, p1);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(9 * unit);
			canvas.drawText(hand.formatStartTime(), p1[0], p1[1] + 3 * unit, textPaint);
		}
	}

	private void drawClockHand(Canvas canvas, float dialAngle, float length, float width, int color, float unit) {
		dialPoint(dialAngle, length, p1);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(width);
		if (showShadows) {
			linePaint.setShadowLayer(2 * unit, unit, unit, 0x80000000);
		}
		// Starts at the outline's centre, which matches cx and cy once buildFace has run.
		canvas.drawLine(outline.centerX, outline.centerY, p1[0], p1[1], linePaint);
		linePaint.clearShadowLayer();
	}

	@Override
	public final void draw(Canvas canvas, long now) {
		if (backgroundEnabled) {
			canvas.drawColor(PrefInt.mColorWall.value);
		}
		final int side = Math.min(bounds.width(), bounds.height());
		// For a 300x200 face with margin 10, mag is 100 - 10 = 90. With margin 100 or more, only
		// the background is drawn.
		final float mag = side / 2f - side * margin / 200f;
		if (mag <= 0) {
			return;
		}
		final float cx = bounds.exactCenterX();
		final float cy = bounds.exactCenterY();
		// Rebuilds when a setting flagged a change or the geometry moved.
		if (needsRedraw || mag != builtMag || cx != builtX || cy != builtY) {
			buildFace(cx, cy, mag);
		}
		// One unit is 1% of the radius, so every stroke and text size scales with the face; mag 90
		// gives 0.9 px.
		final float unit = mag / 100f;
		final boolean widget = displayType == 1;
		// now is in ms, while hands and buoys are in seconds.
		final long nowSec = now / 1000;

		// body
		if (showShadows) {
			facePaint.setShadowLayer(4 * unit, 0, 2 * unit, 0x60000000);
		}
		canvas.drawPath(facePath, facePaint);
		facePaint.clearShadowLayer();

		// timer hands
		drawHand(canvas, longBreakHand, mag * 0.86f, 0x90, unit);
		drawHand(canvas, nextHand, mag * 0.86f, 0x70, unit);
		drawHand(canvas, currentHand, mag * 0.86f, 0xD0, unit);

		// reflect: a light oval over the upper half of the face
		if (showReflect) {
			// The clip holds only until restore, so the later layers are not clipped to the face.
			canvas.save();
			canvas.clipPath(facePath);
			// The oval is wider than the face and runs from above its top to just below the
			// centre; the clip cuts it to the face's upper part.
			ovalBounds.set(cx - mag * 1.1f, cy - mag * 1.25f, cx + mag * 1.1f, cy + mag * 0.1f);
			fillPaint.setColor(0x22FFFFFF);
			canvas.drawOval(ovalBounds, fillPaint);
			canvas.restore();
		}

		// rim
		if (showFrame) {
			linePaint.setColor(0x66000000);
			linePaint.setStrokeWidth(3 * unit);
			canvas.drawPath(facePath, linePaint);
		}

		// marks
		final int markColor = widget ? PrefInt.mWidgetColorDialMark.value : PrefInt.mColorClockDialMark.value;
		linePaint.setColor(markColor);
		// Draws one mark per minute, 6 degrees apart. A quarter falls back to the 5-minute style
		// when showMarks15 is off, and then to the 1-minute style. For example, i = 30 with only
		// showMarks5 on gets inner 0.84.
		for (int i = 0; i < 60; i++) {
			final float inner;
			final float width;
			if (i % 15 == 0 && showMarks15) {
				inner = 0.78f;
				width = 3.5f;
			} else if (i % 5 == 0 && showMarks5) {
				inner = 0.84f;
				width = 2.5f;
			} else if (showMarks1) {
				inner = 0.89f;
				width = 1f;
			} else {
				continue;
			}
			dialPoint(i * 6, mag * inner, p1);
			// All marks end at 93% of the radius and differ only in their inner end.
			dialPoint(i * 6, mag * 0.93f, p2);
			linePaint.setStrokeWidth(width * unit);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], linePaint);
		}

		// buoys: the ends of the records of the last hour
		if (showBuoys && buoys != null) {
			fillPaint.setColor(pomodoroColor);
			for (Buoy buoy : buoys) {
				// The window is (now - 3600, now]: an end 10 s in the future or 61 minutes ago is
				// skipped.
				if (buoy != null && buoy.endTime <= nowSec && buoy.endTime > nowSec - 3600) {
					// At 97% of the radius the dots sit outside the marks.
					dialPoint(dialAngle(buoy.endTime), mag * 0.97f, p1);
					canvas.drawCircle(p1[0], p1[1], 2.5f * unit, fillPaint);
				}
			}
		}

		// clock hands
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		final float minutes = c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60f;
		// HOUR runs 0-11, so 30 degrees an hour covers the dial in 12 hours: 3:30 gives 105
		// degrees.
		final float hours = c.get(Calendar.HOUR) + minutes / 60f;
		drawClockHand(canvas, hours * 30, mag * 0.5f, 6 * unit,
				widget ? PrefInt.mWidgetColorHandHour.value : PrefInt.mColorClockHandHour.value, unit);
		drawClockHand(canvas, minutes * 6, mag * 0.76f, 4 * unit,
				widget ? PrefInt.mWidgetColorHandMinute.value : PrefInt.mColorClockHandMinute.value, unit);
		if (showSecondHand && !widget) {
			// The second hand moves in whole-second steps.
			drawClockHand(canvas, c.get(Calendar.SECOND) * 6, mag * 0.86f, 1.5f * unit,
					PrefInt.mColorClockHandSecond.value, unit);
		}
		// The centre cap uses the hour-hand colour.
		fillPaint.setColor(widget ? PrefInt.mWidgetColorHandHour.value : PrefInt.mColorClockHandHour.value);
		canvas.drawCircle(cx, cy, 5 * unit, fillPaint);

		// countdown: minutes left on the running timer
		if (showCountdown && currentHand.visible && currentHand.endTime > nowSec) {
			// Rounds up: 61 s left shows 2, 60 s shows 1.
			final long left = (currentHand.endTime - nowSec + 59) / 60;
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(22 * unit);
			canvas.drawText(String.valueOf(left), cx, cy + mag * 0.45f, textPaint);
		}
	}
}
