/*
 * Lets outside code watch and intercept touches on a scrolling list: each listener in
 * motionListeners sees every touch event before the list does, and if any of them reports it
 * consumed, the list never gets that event. Two public getters expose the protected vertical
 * scroll extent and range.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that hands every touch event to its listeners before handling it, so a host can
 * watch gestures (flings) over the list. It also opens up its vertical scroll extent and range.
 */
public class RecyclerViewScrollAware extends RecyclerView {

    /**
     * Listener of the motion events seen by this view
     */
    public interface MotionListener {

        /**
         * @return true if the event is consumed
         */
        boolean onMotionEvent(MotionEvent ev);
    }

    /**
     * Public and mutable, so callers add and remove listeners directly; changing it from inside a
     * listener during dispatch makes the for-each loop throw ConcurrentModificationException.
     */
    public final List<MotionListener> motionListeners = new ArrayList<MotionListener>();

    public RecyclerViewScrollAware(Context context) {
        super(context);
    }

    public RecyclerViewScrollAware(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewScrollAware(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        for (MotionListener l : motionListeners) {
            // |= rather than || so every listener is called even after an earlier one consumed the
            // event.
            consumed |= l.onMotionEvent(ev);
        }
        return consumed || super.dispatchTouchEvent(ev);
    }

    public int getVerticalScrollExtent() {
        // Exposes View's protected computeVerticalScrollExtent unchanged; it is in the same units
        // as the range below.
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }
}
