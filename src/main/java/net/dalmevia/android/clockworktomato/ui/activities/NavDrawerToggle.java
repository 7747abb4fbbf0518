/*
 * An ActionBarDrawerToggle that passes drawer open and close events to NavDrawerActivity, which
 * sets its title and rebuilds its options menu. Slide events keep the base toggle behavior.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.JinyuMeng.pomonow.R;

final class NavDrawerToggle extends ActionBarDrawerToggle {
    final NavDrawerActivity drawerActivity;
    NavDrawerToggle(NavDrawerActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The two string resources are the accessibility descriptions for opening and closing the
        // drawer.
        super(hostActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerActivity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        drawerActivity.onNavDrawerOpen(drawerView);
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Calling super keeps the toggle icon animating while the drawer slides.
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        drawerActivity.onNavDrawerClose(drawerView);
    }
}
