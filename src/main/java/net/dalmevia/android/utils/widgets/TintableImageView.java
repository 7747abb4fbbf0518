/*
 * ImageView that multiplies its image by a tint colour through a colour filter. The colour comes
 * from the tintColor attribute, as a plain colour or a stateful colour list; with a list,
 * drawableStateChanged picks the colour again on every state change. setTintColor overrides the
 * colour directly. The one-argument constructor reads no attributes, so no filter is applied until
 * setTintColor is called.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.JinyuMeng.pomonow.R;

public class TintableImageView extends ImageView {

    /**
     * Used when the attribute is absent or the list has no entry for the current state.
     */
    private static int defaultColor = Color.WHITE;

    private int tintColor;

    private ColorStateList tintList;

    public TintableImageView(Context context){

        super(context);

    }

    public TintableImageView(Context context, AttributeSet attrs){

        super(context, attrs);

        this.readAttributes(context, attrs, 0);

    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle){

        super(context, attrs, defStyle);

        this.readAttributes(context, attrs, defStyle);

    }

    private void applyTint(){

        super.setColorFilter(this.tintColor, PorterDuff.Mode.MULTIPLY);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr){

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);

        try{

            this.tintList = attributes.getColorStateList(R.styleable.TintableImageView_tintColor);

            // A missing or non-stateful list falls back to a single colour, and
            // drawableStateChanged then never changes the tint.
            if(this.tintList == null || this.tintList.isStateful() == false){

                this.tintColor = attributes.getInt(R.styleable.TintableImageView_tintColor, defaultColor);

            }else{

                this.tintColor = this.tintList.getColorForState(this.getDrawableState(), defaultColor);

            }

            this.applyTint();

        }finally{

            attributes.recycle();

        }

    }

    @Override
    protected void drawableStateChanged(){

        super.drawableStateChanged();

        // tintList stays null in the one-argument constructor and before readAttributes runs, and
        // this check covers both cases.
        if(this.tintList != null && this.tintList.isStateful()){

            this.tintColor = this.tintList.getColorForState(this.getDrawableState(), defaultColor);

            this.applyTint();

        }

    }

    public int getTintColor(){

        return this.tintColor;

    }

    /**
     * When a stateful list is in use, a colour set here lasts only until the next drawable state
     * change.
     */
    public void setTintColor(int color){

        this.tintColor = color;

        this.applyTint();

    }

}
