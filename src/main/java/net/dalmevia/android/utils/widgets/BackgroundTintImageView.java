/*
 * Adds a colour filter on the view's background drawable to the image tint of TintableImageView,
 * white with MULTIPLY by default. Each constructor sets the mode and applies the filter, and the
 * two setters store a new colour or mode and reapply it. A view with no background is left
 * untouched.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import net.dalmevia.android.clockworktomato.animations.BgTintAnimation;

public class BackgroundTintImageView extends TintableImageView {

    private static final PorterDuff.Mode defaultMode = PorterDuff.Mode.MULTIPLY;

    private int bgTintColor = Color.WHITE;

    BgTintAnimation animation;

    private PorterDuff.Mode bgTintMode;

    public BackgroundTintImageView(Context context){

        super(context);

        this.bgTintMode = defaultMode;

        this.applyTint();



    }

    public BackgroundTintImageView(Context context, AttributeSet attrs){

        super(context, attrs);

        this.bgTintMode = defaultMode;

        this.applyTint();

    }

    public BackgroundTintImageView(Context context, AttributeSet attrs, int defStyle){

        super(context, attrs, defStyle);

        this.bgTintMode = defaultMode;

        this.applyTint();

    }

    /**
     * The background is read on each call, so a background set after construction gets the filter
     * only at the next setter call.
     */
    private void applyTint(){

        final Drawable background = this.getBackground();

        if(background != null){

            background.setColorFilter(this.bgTintColor, this.bgTintMode);

        }

    }

    public void setBgTintColor(int color){

        this.bgTintColor = color;

        this.applyTint();

    }

    public void setBgTintPorterDuffMode(PorterDuff.Mode mode){

        this.bgTintMode = mode;

        this.applyTint();

    }

}
