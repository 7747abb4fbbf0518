package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle that forwards drawer open and close events to the owning activity.
 */
final class NavDrawerToggle extends android.support.v7.a.d {
    final NavDrawerActivity drawerActivity;
    /**
     * The same activity is passed both as the callback target and as the host for the superclass.
     */
    NavDrawerToggle(NavDrawerActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(hostActivity, drawerLayout, toolbar);
        drawerActivity = activity;
    }

    @Override
    public final void a(View drawerView) {
        drawerActivity.onNavDrawerOpen(drawerView);
    }

    @Override
    public final void a(View drawerView, float slideOffset) {
        // Slide events get only the superclass behaviour.
        super.a(drawerView, slideOffset);
    }

    @Override
    public final void b(View drawerView) {
        drawerActivity.onNavDrawerClose(drawerView);
    }
}
