/*
 * Keeps value within 0 to maxValue, where maxValue is at least 1. Size changes set trackArea, and
 * updateRects derives the track, value bar and thumb rectangles from it and the value; onDraw
 * paints them through the hooks. Touches go the other way: valueAt turns a position into a value,
 * setValue clamps it and rebuilds the rectangles, and the listener hears of the press, each real
 * change and the release.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.Checksums;

/**
 * Slider holding an int value from 0 to a maximum, drawn as a rounded track with a value bar and
 * a round thumb. Subclasses change the look through the protected drawing hooks. A drag reports
 * pressed / moved / released to its SliderListener.
 */
public class BaseSlider extends View {
    protected final Paint trackBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint trackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** content area inside the padding */
    protected final RectF trackArea = new RectF();
    /**
     * The visible track, inset by half a thumb at each end so the thumb stays inside the view at 0
     * and at the maximum.
     */
    protected final RectF trackRect = new RectF();
    /**
     * Runs from the zero end of the track to the current value: left to right, or bottom up when
     * vertical.
     */
    protected final RectF valueRect = new RectF();
    /**
     * A square as big as the content thickness, centred on the value position.
     */
    protected final RectF thumbRect = new RectF();
    /**
     * A quarter of the thickness, which is half the track's thickness, so the track ends are fully
     * round.
     */
    protected float cornerRadius;
    /**
     * Read from the sliderHorizontal attribute; false lays the slider out vertically with 0 at the
     * bottom.
     */
    protected boolean horizontal = true;

    private int value;
    private int maxValue = 100;
    private int trackFillColor = 0xFFFF9202;
    private SliderListener listener;

    public BaseSlider(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public BaseSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseSlider(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseSlider, defStyle, 0);
            try {
                // At least 1, since updateRects divides by the maximum.
                maxValue = Math.max(1, a.getInteger(R.styleable.BaseSlider_sliderMax, maxValue));
                horizontal = a.getBoolean(R.styleable.BaseSlider_sliderHorizontal, horizontal);
                value = a.getInteger(R.styleable.BaseSlider_sliderValue, value);
            } finally {
                // The typed array must be recycled even when a read throws.
                a.recycle();
            }
        }
        // Clamped against the attribute's maximum: sliderValue 150 with sliderMax 100 gives 100,
        // and -5 gives 0.
        value = Checksums.clamp(0, value, maxValue);
        trackBackgroundPaint.setStyle(Paint.Style.FILL);
        trackBackgroundPaint.setColor(0xFFDDDDDD);
        trackFillPaint.setStyle(Paint.Style.FILL);
        trackFillPaint.setColor(trackFillColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(0x30FFFFFF);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        thumbBorderPaint.setColor(0xFF757575);
    }

    //region value, maximum, colour, listener

    public final int getValue() {
        return value;
    }

    public final void setValue(final int newValue) {
        // Programmatic changes do not call the listener; only touch moves report onSliderMoved.
        value = Checksums.clamp(0, newValue, maxValue);
        updateRects();
        invalidate();
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final int getTrackFillColor() {
        return trackFillColor;
    }

    public final void setTrackFillColor(final int color) {
        trackFillColor = color;
        trackFillPaint.setColor(color);
        // Runs after the paint colour changes, so a subclass shader can be rebuilt with the new
        // colour.
        updateTrackShader();
        invalidate();
    }

    public final void setOnSliderChangeListener(final SliderListener l) {
        listener = l;
    }

    //endregion

    //region drawing hooks

    /** prepares trackBackgroundPaint */
    protected void setupTrackBackground() {
        trackBackgroundPaint.setShader(null);
    }

    /** prepares trackFillPaint once trackArea is known */
    protected void updateTrackShader() {
        trackFillPaint.setShader(null);
    }

    protected void drawTrack(final Canvas canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackBackgroundPaint);
    }

    protected void drawTrackOverlay(final Canvas canvas) {
        //NOP
    }

    protected void drawValueBar(final Canvas canvas) {
        canvas.drawRoundRect(valueRect, cornerRadius, cornerRadius, trackFillPaint);
    }

    protected void drawThumb(final Canvas canvas) {
        // thumbRect is square, so this is half the content thickness.
        final float rad = Math.min(thumbRect.width(), thumbRect.height()) * 0.5f;
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), rad, thumbPaint);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), rad, thumbBorderPaint);
    }

    //endregion

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Preferred size: at density 2 the thickness is 64 px and the length 320 px, plus padding;
        // resolveSize lets the parent's spec limit or override it.
        final int thickness = (int) (32 * getResources().getDisplayMetrics().density);
        final int length = thickness * 5;
        final int w = horizontal ? length : thickness;
        final int h = horizontal ? thickness : length;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                             resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackArea.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        updateRects();
        // Rectangles come first, then the paint hooks, which may read trackArea.
        setupTrackBackground();
        updateTrackShader();
    }

    private void updateRects() {
        // Empty before the first layout, or when padding leaves no content. The rectangles then
        // stay as they were, and touches are ignored while trackRect is empty.
        if (trackArea.isEmpty()) return;
        // The thumb is as big as the content area is thick.
        final float thumb = horizontal ? trackArea.height() : trackArea.width();
        final float half = thumb / 2f;
        final float ratio = value / (float) maxValue;
        if (horizontal) {
            // With a 320 x 64 content area at 0,0: thumb 64, track x 32 to 288 and y 16 to 48.
            // Value 25 of 100 puts x at 96, the value bar at 32 to 96 and the thumb at 64 to 128.
            trackRect.set(trackArea.left + half, trackArea.centerY() - thumb / 4f,
                          trackArea.right - half, trackArea.centerY() + thumb / 4f);
            final float x = trackRect.left + trackRect.width() * ratio;
            valueRect.set(trackRect.left, trackRect.top, x, trackRect.bottom);
            thumbRect.set(x - half, trackArea.top, x + half, trackArea.bottom);
        } else {
            trackRect.set(trackArea.centerX() - thumb / 4f, trackArea.top + half,
                          trackArea.centerX() + thumb / 4f, trackArea.bottom - half);
            // Measured up from the bottom, so 0 sits at the bottom end.
            final float y = trackRect.bottom - trackRect.height() * ratio;
            valueRect.set(trackRect.left, y, trackRect.right, trackRect.bottom);
            thumbRect.set(trackArea.left, y - half, trackArea.right, y + half);
        }
        cornerRadius = thumb / 4f;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Later calls paint over earlier ones, so the thumb is always on top.
        drawTrack(canvas);
        drawTrackOverlay(canvas);
        drawValueBar(canvas);
        drawThumb(canvas);
    }

    /** the value under a touch position */
    private int valueAt(final float x, final float y) {
        final float ratio = horizontal
                            ? (x - trackRect.left) / trackRect.width()
                            : (trackRect.bottom - y) / trackRect.height();
        // The ratio is clamped, so touches past either end give 0 or the maximum. With the track
        // above, x 100 gives 68 / 256 = 0.266, rounded to 27.
        return Math.round(Math.max(0f, Math.min(1f, ratio)) * maxValue);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false leaves the gesture to other views.
        if (!isEnabled() || trackRect.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onSliderPressed(this);
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before the release is reported, for cancel too.
                moveTo(event);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onSliderReleased(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(final MotionEvent event) {
        final int newValue = valueAt(event.getX(), event.getY());
        // A touch at the current value reports no move.
        if (newValue != value) {
            setValue(newValue);
            if (listener != null) listener.onSliderMoved(this);
        }
    }

    //region saved state

    @Override
    protected Parcelable onSaveInstanceState() {
        final BaseSliderSavedState state = new BaseSliderSavedState(super.onSaveInstanceState());
        state.value = value;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (!(state instanceof BaseSliderSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final BaseSliderSavedState s = (BaseSliderSavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        // Goes through setValue, so the value is clamped and the rectangles rebuilt; the listener
        // is not called.
        setValue(s.value);
    }

    /** the slider value kept over a configuration change */
    static class BaseSliderSavedState extends BaseSavedState {
        int value;

        @SuppressWarnings("rawtypes")
        public static final Parcelable.Creator CREATOR = new SliderStateCreator();

        BaseSliderSavedState(final Parcelable superState) {
            super(superState);
        }

        BaseSliderSavedState(final Parcel in) {
            super(in);
            // Read after the parent's fields, in the same order that writeToParcel writes them.
            value = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }
    }

    //endregion
}
