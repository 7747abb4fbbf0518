/*
 * LinearLayout that always measures itself as a square and gives its children exact size specs for
 * that square. The side is the smaller dimension when both are constrained, the larger when only
 * one is, and 64 dp when neither is.
 */
package net.dalmevia.android.utils.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.dalmevia.android.libs.display.DensityUtils;

public class SquareLayout extends LinearLayout {

	private int	minSize;

	public SquareLayout(Context context) {

		super(context);

		this.readMinSize(context);

	}

	public SquareLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.readMinSize(context);

	}

	@TargetApi(11)
	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		this.readMinSize(context);

	}

	private void readMinSize(Context context){

		// Converted to pixels once, at construction.
		this.minSize = (int) DensityUtils.dpToPx(context, 64.f);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int newSize;

		if ((widthMode == MeasureSpec.UNSPECIFIED) && (heightMode == MeasureSpec.UNSPECIFIED)){

			newSize = this.minSize;

		}else if( (widthMode != MeasureSpec.UNSPECIFIED) && (heightMode != MeasureSpec.UNSPECIFIED) ){

			// Both constrained, for example 300 by 500, gives 300, so the square fits within
			// either limit.
			newSize = width > height ? height : width;

		}else{

			// For example, width AT_MOST 300 with an unspecified height of 0 gives a 300 by 300
			// square.
			newSize = width > height ? width : height;

		}

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.EXACTLY)
		);

	}

}
