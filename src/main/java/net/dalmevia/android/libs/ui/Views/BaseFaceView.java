/*
 * Stores a renderer and a time to draw. The renderer gets the view size when it is attached or the
 * size changes, and gets the padded bounds plus the time on every draw. setTime redraws with a new
 * time, and the time is saved with the instance state, so a recreated view shows the same moment.
 */
package net.dalmevia.android.libs.ui.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that hands its drawing to a FaceViewListener renderer, drawn at drawTime (milliseconds).
 * The padding is passed to the renderer as its bounds.
 */
public class BaseFaceView extends View {

	/** Time the renderer draws, in milliseconds since the epoch. */
	protected long drawTime;

	private FaceViewListener renderer;

	public BaseFaceView(Context context) {
		super(context);
		init(context, null);
	}

	public BaseFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BaseFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseFaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/** Called by every constructor. */
	protected void init(Context ctx, AttributeSet attrs) {
		// The default time is the construction time. This runs inside the superclass constructor
		// of any subclass, before that subclass's field initializers, so an override must not rely
		// on its own fields being set.
		drawTime = System.currentTimeMillis();
	}

	public final void setRenderer(FaceViewListener renderer) {
		this.renderer = renderer;
		// Before layout the width is 0; the size then arrives through onSizeChanged instead.
		if (renderer != null && getWidth() > 0) {
			renderer.setSize(getWidth(), getHeight());
		}
		invalidate();
	}

	public final FaceViewListener getRenderer() {
		return renderer;
	}

	/** Sets the time to draw and redraws. */
	public final void setTime(long time) {
		drawTime = time;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (renderer != null) {
			renderer.setSize(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer != null) {
			// Bounds are recomputed on every draw, so padding changes apply without a size change.
			renderer.setBounds(getPaddingLeft(), getPaddingTop(),
					getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			renderer.draw(canvas, drawTime);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		FTSavedState state = new FTSavedState(super.onSaveInstanceState());
		state.time = drawTime;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any other state goes to View unchanged.
		if (!(state instanceof FTSavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		FTSavedState saved = (FTSavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		drawTime = saved.time;
	}

	/** Saved state of the view: the drawn time. */
	static final class FTSavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new FTSavedStateCreator();

		long time;

		FTSavedState(Parcelable superState) {
			super(superState);
		}

		FTSavedState(Parcel in) {
			super(in);
			// Read after the parent's fields, in the same order that writeToParcel writes them.
			time = in.readLong();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(time);
		}
	}
}
