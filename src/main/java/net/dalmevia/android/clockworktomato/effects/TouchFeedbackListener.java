/*
 * Flashes a view's background on touch down by starting a BackgroundColorAnimation from the given
 * colour to the same colour with its alpha cleared; all other touch actions are ignored.
 */
package net.dalmevia.android.clockworktomato.effects;

import android.view.MotionEvent;
import android.view.View;

import net.dalmevia.android.clockworktomato.animation.BackgroundColorAnimation;

/**
 * Touch feedback: a touch down flashes the view's background in the given colour, fading out to
 * transparent. The event is never consumed, so clicks still work.
 */
public final class TouchFeedbackListener implements View.OnTouchListener {
    final View view;
    final int color;

    public TouchFeedbackListener(View view, int color) {
        this.view = view;
        this.color = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Masking with 0x00ffffff keeps the red, green and blue and zeroes the alpha, so
            // 0xff3366cc becomes 0x003366cc.
            view.startAnimation(new BackgroundColorAnimation(view, color, color & 0x00ffffff, 300));
        }
        return false;
    }
}
