package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.JinyuMeng.pomonow.R;

/**
 * Base for activities with a navigation drawer.
 */
public abstract class NavDrawerActivity extends BaseDialogActivity {
    protected DrawerLayout drawerLayout;
    /**
     * Created in onCreate. It is used by the option, configuration and post-create handlers.
     */
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * This is the view that openDrawer and closeDrawer act on.
     */
    protected FrameLayout drawerFrame;

    /** Title shown on the toolbar while the drawer is open.
     */
    protected abstract CharSequence getOpenTitle();

    /** Title shown on the toolbar while the drawer is closed.
     */
    protected abstract CharSequence getClosedTitle();

    /**
     * Titles come from the abstract getters on each open and close.
     */
    public void onNavDrawerOpen(View drawerView) {
        setTitle(getOpenTitle());
        invalidateOptionsMenu();
    }

    public void onNavDrawerClose(View drawerView) {
        setTitle(getClosedTitle());
        invalidateOptionsMenu();
    }

    public final void openDrawer() {
        drawerLayout.openDrawer(drawerFrame);
    }

    public final void closeDrawer() {
        drawerLayout.closeDrawer(drawerFrame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view first, so the lookups below find the drawer views.
        // The layout must contain drawer_widget and drawer_frame.
        super.onCreate(savedInstanceState);

        drawerLayout = findViewById(R.id.drawer_widget);
        drawerFrame = findViewById(R.id.drawer_frame);
        Toolbar tb = getToolbar();
        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, tb);
        drawerLayout.setDrawerListener(drawerToggle);
        // drawer shadow
        Drawable shadow = drawerLayout.getResources().getDrawable(R.drawable.nav_shadow);
        drawerLayout.setDrawerShadow(shadow, GravityCompat.START);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The closed title is applied because the drawer starts out closed.
        setTitle(getClosedTitle());
    }

    /**
     * Lets the drawer toggle handle the home button before the default handling.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles only the home button; any other item goes to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after super.onPostCreate, as the note on onConfigurationChanged asks.
        drawerToggle.syncState();
    }
}
