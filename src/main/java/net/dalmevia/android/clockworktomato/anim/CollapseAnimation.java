/*
 * Fixes the direction when constructed, from the view's visibility at that moment. An expanding
 * view is measured, pushed to minus its size and made VISIBLE at once. Each frame then
 * interpolates the chosen margin, and the final frame sets the exact end margin, restores alpha
 * and hides a collapsed view. The view's layout params must be MarginLayoutParams, or every margin
 * access throws ClassCastException.
 */
package net.dalmevia.android.clockworktomato.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view in or out by moving one of its margins, and toggles it: a visible view collapses
 * (its margin goes from its current value to minus its size, then it is GONE), any other view
 * expands (made VISIBLE, margin from minus its size to 0).
 *
 * side: 0 left, 1 top, 2 right, 3 bottom margin (the order of setMargins). With fade set, the
 * view's alpha follows the shown part.
 */
public class CollapseAnimation extends Animation {
    final View view;
    final int side;
    final boolean fade;
    final boolean expanding;
    final int startMargin;
    final int endMargin;

    public CollapseAnimation(View view, int duration, int side, boolean fade) {
        this.view = view;
        this.side = side;
        this.fade = fade;
        setDuration(duration);

        // INVISIBLE and GONE both count as expanding.
        expanding = view.getVisibility() != View.VISIBLE;
        boolean horizontal = (side == 0 || side == 2);
        int size = horizontal ? view.getWidth() : view.getHeight();
        // Measures when the view is not laid out, since a GONE view reports 0, or when it is about
        // to expand.
        if (size <= 0 || expanding) {
            View parent = (View) view.getParent();
            // Vertical slides limit width to the parent with AT_MOST, so wrapped content measures
            // its real height; horizontal ones measure unconstrained.
            int widthSpec = (!horizontal && parent != null && parent.getWidth() > 0)
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            size = horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
        if (expanding) {
            startMargin = -size;
            endMargin = 0;
            // The margin is set before VISIBLE, so the view starts fully pushed out.
            setMargin(startMargin);
            view.setVisibility(View.VISIBLE);
        } else {
            // A collapse starts from the current margin, not from 0.
            startMargin = getMargin();
            endMargin = -size;
        }
    }

    private ViewGroup.MarginLayoutParams params() {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    private int getMargin() {
        ViewGroup.MarginLayoutParams p = params();
        switch (side) {
            case 0: return p.leftMargin;
            case 1: return p.topMargin;
            case 2: return p.rightMargin;
            default: return p.bottomMargin;
        }
    }

    private void setMargin(int margin) {
        ViewGroup.MarginLayoutParams p = params();
        switch (side) {
            case 0: p.leftMargin = margin; break;
            case 1: p.topMargin = margin; break;
            case 2: p.rightMargin = margin; break;
            default: p.bottomMargin = margin; break;
        }
        // The margin change shows only after a new layout, hence a request each frame.
        view.requestLayout();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // The int cast truncates toward zero: from 0 to -200 at 0.25 gives -50.
            setMargin(startMargin + (int) ((endMargin - startMargin) * interpolatedTime));
            if (fade) view.setAlpha(expanding ? interpolatedTime : 1.0f - interpolatedTime);
        } else {
            setMargin(endMargin);
            if (fade) view.setAlpha(1.0f);
            if (!expanding) view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
