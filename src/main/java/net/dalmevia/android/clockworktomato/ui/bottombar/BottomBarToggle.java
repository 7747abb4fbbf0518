/*
 * Runs on the controller's handler after a page change and brings three views in line with
 * owner.barShowing, reading that flag only when it runs.
 */
package net.dalmevia.android.clockworktomato.ui.bottombar;

import android.view.View;

import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.libs.logging.Logger;

/** Shows or hides the bottom bar, the share button and the profile button. */

final class BottomBarToggle implements Runnable
{
    final BottomBarController owner;

    BottomBarToggle(BottomBarController bottomBarController)
    {
        owner = bottomBarController;
    }

    @Override
    public final void run()
    {
        Logger.debug((owner.barShowing ? "Show" : "Hide") + " bottom bar");

        // Animates only when current visibility differs from the target, so a repeated run changes
        // nothing.
        if ((owner.bottomBar.getVisibility() == View.VISIBLE) != owner.barShowing) {
            owner.bottomBar.startAnimation(new CollapseAnimation(owner.bottomBar, 100, 3, owner.barShowing));
        }

        if ((owner.shareButton.getVisibility() == View.VISIBLE) != owner.barShowing) {
            owner.shareButton.startAnimation(new CollapseAnimation(owner.shareButton, 100, 0, owner.barShowing));
        }

        // will show profile button in any other pages
        if(GlobalSettings.isExpPackPurchased()) {
            // With the exp pack purchased, the profile button takes the opposite target: shown
            // while the bar hides, hidden while it shows.
            if ((owner.profileButton.getVisibility() == View.VISIBLE) != !owner.barShowing) {
                owner.profileButton.startAnimation(new CollapseAnimation(owner.profileButton, 100, 0, !owner.barShowing));
            }
        }
    }
}
