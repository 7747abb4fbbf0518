package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.JinyuMeng.pomonow.R;

/**
 * Slider that picks an alpha for a fixed opaque colour. It draws a transparent-to-opaque gradient
 * of that colour over a checkerboard.
 */
public class AlphaSlider extends BaseSlider {
    private Bitmap checkerBitmap;

    public AlphaSlider(final Context context) {
        super(context);
    }

    public AlphaSlider(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the colour attribute (also reached from the two-argument constructor). The one-argument
     * constructor keeps the default track colour set by BaseSlider.
     */
    public AlphaSlider(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaSlider);
        int color = 0xFFAAAAAA;
        try {
            // If the colour attribute is unset, the colour falls back to 0xFFAAAAAA.
            color = a.getInteger(R.styleable.AlphaSlider_sliderColor, color);
        } finally {
            a.recycle();
        }
        setPlainColor(color);
    }

    /**
     * Gets the currently selected alpha
     * 
     * @return an integer from 0 to 255
     */
    public int getSliderAlpha() {
        // Rounds up, e.g. value 50 of max 100 gives ceil(127.5) = 128.
        return (int) Math.ceil(255f * getValue() / getMaxValue());
    }

    /**
     * Gets the full, alpha-blended selected color, for use in other classes
     * 
     * @return a 4-byte int compatible with android.graphics.Color
     */
    public int getAlphaedColor() {
        // Adding the shifted alpha works like OR because the low 24 bits are masked first and
        // alpha is 0..255. For example, alpha 128 gives top byte 0x80.
        return (getTrackFillColor() & 0x00FFFFFF) + (getSliderAlpha() << 24);
    }

    /**
     * Gets the solid color without any alpha, for use in other classes.
     * 
     * @return a 4-byte int compatible with android.graphics.Color
     */
    public int getPlainColor() {
        return getTrackFillColor();
    }

    /**
     * Sets the current value of the slider, with an alpha from 0 to 255
     * 
     * @param alpha value from 0 to 255 to set the alpha to
     */
    public void setSliderAlpha(final int alpha) {
        // Truncates, so setSliderAlpha(128) with max 100 gives value 50, which reads back as 128.
        setValue((int) (alpha / 255f * getMaxValue()));
    }

    /**
     * Sets the track color, forced to be fully opaque
     * 
     * @param color the color to set the solid color to
     */
    public void setPlainColor(final int color) {
        // Forces the top byte to 0xFF so the gradient end and getPlainColor are always opaque.
        setTrackFillColor(0xFF000000 | color);
    }

    @Override
    protected final void setupTrackBackground() {
        // Built once and reused. A 16x16 white tile with light-grey 8x8 squares at the top-left
        // and bottom-right, repeated as a checkerboard.
        if (checkerBitmap == null) {
            final Paint paint = new Paint();

            final int w = 16, h = 16;
            checkerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(checkerBitmap);

            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFD3D3D3);
            c.drawColor(0xFFFFFFFF);
            c.drawRect(0, 0, w / 2, h / 2, paint);
            c.drawRect(w / 2, h / 2, w, h, paint);

            trackBackgroundPaint.setShader(new BitmapShader(checkerBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            trackBackgroundPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected final void updateTrackShader() {
        // Skipped while the track has no area, so no zero-length gradient is built.
        if (!trackArea.isEmpty()) {
            final int color = getTrackFillColor();
            // Horizontal fades from transparent on the left to opaque on the right. Vertical fades
            // from opaque at the top to transparent at the bottom.
            final Shader fg = horizontal
                            ? new LinearGradient(trackArea.left, trackArea.top, trackArea.right, trackArea.top, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP)
                            : new LinearGradient(trackArea.left, trackArea.top, trackArea.left, trackArea.bottom, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP);
            trackFillPaint.setShader(fg);
        }
    }

    @Override
    protected final void drawTrack(final Canvas canvas) {
        // The checkerboard must be drawn before the gradient so it shows through the transparent
        // end.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackBackgroundPaint);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackFillPaint);
    }

    @Override
    protected final void drawTrackOverlay(final Canvas canvas) {
        //NOP
    }

    @Override
    protected final void drawValueBar(final Canvas canvas) {
        canvas.drawRoundRect(valueRect, cornerRadius, cornerRadius, valuePaint);
    }

    @Override
    protected final void drawThumb(final Canvas canvas) {
        // A radius of half the shorter side gives fully rounded ends, or a circle for a square
        // thumb.
        final float rad = Math.min(thumbRect.width(), thumbRect.height()) * 0.5f;
        canvas.drawRoundRect(thumbRect, rad, rad, thumbPaint);
        canvas.drawRoundRect(thumbRect, rad, rad, thumbBorderPaint);
    }

}
