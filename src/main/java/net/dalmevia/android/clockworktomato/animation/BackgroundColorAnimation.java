/*
 * Each frame sets the view's background to the blend of both colours at the interpolated time;
 * blend is shared with BgTintAnimation.
 */
package net.dalmevia.android.clockworktomato.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades a view's background colour from one ARGB colour to another, each channel (alpha
 * included) moving linearly; the view keeps the end colour.
 */
public class BackgroundColorAnimation extends Animation {
    final View view;
    final int fromColor;
    final int toColor;

    public BackgroundColorAnimation(View view, int fromColor, int toColor, int duration) {
        this.view = view;
        this.fromColor = fromColor;
        this.toColor = toColor;
        setDuration(duration);
    }

    /** Blends two ARGB colours channel by channel; fraction 0 gives from, 1 gives to. */
    public static int blend(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            // Truncates each channel: 0x00 to 0xFF at 0.5 gives 0x7F. The mask keeps each result
            // within its own 8 bits, so it cannot spill into the next channel.
            result |= ((int) (a + (b - a) * fraction) & 0xff) << shift;
        }
        return result;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        view.setBackgroundColor(blend(fromColor, toColor, interpolatedTime));
    }
}
