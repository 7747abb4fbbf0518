package net.dalmevia.android.clockworktomato.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity that sets up the window, the content layout and the toolbar as support action bar.
 */
@SuppressWarnings("SameParameterValue")
public abstract class ToolbarActivity extends AppCompatActivity {
    /**
     * Define a common layout resource to display the activity by returning the layout resource ID.
     *
     * @return If a valid layout resource ID is returned (>0), it is applied automatically with setContentView().
     */
    @SuppressWarnings("EmptyMethod")
    protected abstract int getLayoutResId();

    /**
     * Return the ID of the Toolbar object to initialize.
     */
    protected abstract int getToolbarId();

    /**
     * Returns the toolbar
     */
    public final Toolbar getToolbar() {
        // Returns null when the layout holds no view with this id.
        return findViewById(getToolbarId());
    }

    //+--------------------------------------------------------------------------------------------------------------------
    //|
    //|    Base Methods
    //|
    //+--------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup window for graphical update and insert the common main view
        Window w = getWindow();
        // Window setup happens right after super.onCreate and before the content view is set.
        w.setFormat(PixelFormat.RGBA_8888);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // A value of 0 or less skips setContentView, and the subclass must then set its content
        // itself.
        int res = getLayoutResId();
        if (res > 0) {
            setContentView(res);
        }

        // use the toolbar as action bar (if available)
        Toolbar tb = getToolbar();
        if (tb != null) {
            setSupportActionBar(tb);
        }
        // This re-applies the activity title through the override below.
        setTitle(getTitle()); // sets the title to the action bar if available
    }

    /**
     * Updates the title on the support action bar if there is one.
     */
    @Override
    public void setTitle(CharSequence text) {
        // The override never calls super, so only the support action bar shows the title. Without
        // an action bar the call does nothing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    //+--------------------------------------------------------------------------------------------------------------------
    //|
    //|    Color Utils
    //|
    //+--------------------------------------------------------------------------------------------------------------------

    /**
     * Sets the status bar color and, if asked, the navigation bar color (black otherwise), on Lollipop and later.
     */
    @TargetApi(21)
    public final void setBarColors(int backgroundColor, boolean coloredNavigationBar) {
        // Below Lollipop this method changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(backgroundColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (coloredNavigationBar) {
                getWindow().setNavigationBarColor(backgroundColor);
            } else {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
        }
    }

    //+--------------------------------------------------------------------------------------------------------------------
    //|
    //|    Views and Contexts
    //|
    //+--------------------------------------------------------------------------------------------------------------------

    public static Intent newIntent(Activity parentContext, Class childActivity) {
        // Builds an explicit intent for the given activity class.
        return new Intent(parentContext, childActivity);
    }

    /**
     * Returns null when the id is not found. A null listener leaves that listener unset.
     */
    public final View bindView(int id, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        final View view = findViewById(id);
        if (view != null) {
            if (clickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }
        return view;
    }

}
