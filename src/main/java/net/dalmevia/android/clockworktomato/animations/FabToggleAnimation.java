/*
 * Animates a view sliding vertically into or out of its place. The direction and distance are
 * fixed once, from the view's visibility and height when the animation is built. A view that
 * starts hidden is made visible at once so that it can slide in.
 */
package net.dalmevia.android.clockworktomato.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a floating button down out of sight (its height plus offset) when it is visible, or back
 * up into place when it is not. The view is INVISIBLE after hiding, VISIBLE while showing; when the
 * slide ends, onEnd is posted (the button's state machine, which then takes the next request).
 */
public class FabToggleAnimation extends Animation {
    final View view;
    final boolean hiding;
    final int distance;
    final Runnable onEnd;
    boolean ended = false;

    public FabToggleAnimation(View view, int duration, int offset, Runnable onEnd) {
        this.view = view;
        this.onEnd = onEnd;
        setDuration(duration);
        hiding = view.getVisibility() == View.VISIBLE;
        distance = view.getHeight() + offset;
        if (!hiding) view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = hiding ? 1.0f - interpolatedTime : interpolatedTime;
        // Example: with distance 200 while hiding, at time 0.25 shown is 0.75, so the view sits 50
        // pixels down.
        t.getMatrix().setTranslate(0, distance * (1.0f - shown));
        // The ended flag makes the end step run once, even if the final frame is applied again.
        if (interpolatedTime >= 1.0f && !ended) {
            ended = true;
            if (hiding) view.setVisibility(View.INVISIBLE);
            if (onEnd != null) view.post(onEnd);
        }
    }
}
