/*
 * Each frame passes the blend of both colours at the interpolated time to setBgTintColor, using
 * BackgroundColorAnimation.blend. The duration is the only timing set here.
 */
package net.dalmevia.android.clockworktomato.animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import net.dalmevia.android.clockworktomato.animation.BackgroundColorAnimation;
import net.dalmevia.android.utils.widgets.BackgroundTintImageView;

/**
 * Moves the background tint of a BackgroundTintImageView from one colour to another; the view
 * keeps the end colour.
 */
public class BgTintAnimation extends Animation {
    final BackgroundTintImageView view;
    final int fromColor;
    final int toColor;

    public BgTintAnimation(BackgroundTintImageView view, int fromColor, int toColor, int duration) {
        this.view = view;
        this.fromColor = fromColor;
        this.toColor = toColor;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 1 blend returns exactly toColor, so the end colour is exact.
        view.setBgTintColor(BackgroundColorAnimation.blend(fromColor, toColor, interpolatedTime));
    }
}
