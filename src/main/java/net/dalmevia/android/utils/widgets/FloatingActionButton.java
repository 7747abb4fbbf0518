/*
 * Image button whose show and hide requests go through a FabStateMachine, so overlapping requests
 * are queued and not started at once. offset and the machine are passed to each
 * FabToggleAnimation.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FloatingActionButton extends BackgroundTintImageView {

    FabStateMachine animator;

    public int offset = 0;

    public FloatingActionButton(Context context) {

        super(context);

        this.animator = new FabStateMachine(this);

    }

    public FloatingActionButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.animator = new FabStateMachine(this);

    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.animator = new FabStateMachine(this);

    }

    /**
     * Scrolling with dy < 0 shows the button, dy > 0 hides it, and a dy of 0 leaves it as is.
     */
    public final void onScroll(int dy) {

        if (dy < 0) this.show();

        if (dy > 0) this.hide();

    }

    public final boolean isVisible() {

        return this.getVisibility() == View.VISIBLE;

    }

    public final void hide() {

        this.animator.transition(-1);

    }

    public final void show() {

        this.animator.transition(1);

    }

}
