/*
 * A clock face view on BaseFaceView that plugs in a ClockDesign as its renderer. It stamps the
 * current wall-clock time into the inherited drawTime just before each draw.
 */
package net.dalmevia.android.utils.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.libs.ui.Views.BaseFaceView;

public class ClockView extends BaseFaceView {

    ClockDesign renderer;

    public ClockView(Context context) {
        super(context);
    }

    public ClockView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    @TargetApi(21)
    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Init hook of the base view: runs the base setup first, then creates the ClockDesign, keeps
     * it in renderer and passes it to setRenderer.
     */
    @Override
    protected final void init(Context ctx, AttributeSet attrs) {

        super.init(ctx, attrs);

        this.renderer = new ClockDesign();

        this.setRenderer(this.renderer);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Set before super.onDraw so the value is current when the base class draws this frame.
        this.drawTime = System.currentTimeMillis();

        super.onDraw(canvas);

    }


}
