/*
 * Touch listener that flashes a background tint on a BackgroundTintImageView. A press sets
 * pressedColor and posts a ResetTintTask that restores restoreColor 300 ms later. It always
 * returns false, so the event still reaches the view's own touch handling, such as clicks.
 */
package net.dalmevia.android.utils.widgets;

import android.view.MotionEvent;
import android.view.View;

public final class PressTintListener implements View.OnTouchListener{

    final BackgroundTintImageView view;

    final int pressedColor;

    final int restoreColor;

    final int duration;


    public PressTintListener(BackgroundTintImageView view, int pressedColor, int restoreColor) {

        this.view = view;

        this.duration = 0;

        this.pressedColor = pressedColor;

        this.restoreColor = restoreColor;

    }

    @Override
    public final boolean onTouch(View fadeTarget, MotionEvent evt) {

        int action = evt.getActionMasked();

        if (this.duration > 0) {

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {

                view.animation = new net.dalmevia.android.clockworktomato.animations.BgTintAnimation(view, pressedColor, restoreColor, duration);

                view.startAnimation(view.animation);

            }

        } else {

            switch (action) {

                // Only ACTION_DOWN tints, and the restore is timed, so it happens 300 ms after the
                // press whether or not the finger is still down.
                case MotionEvent.ACTION_DOWN:

                    view.setBgTintColor(pressedColor);

                    fadeTarget.postDelayed(new ResetTintTask(this), 300);

                    break;

            }

        }

        return false;

    }

}
