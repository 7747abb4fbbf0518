/*
 * Runnable posted by PressTintListener that sets the view's background tint back to the listener's
 * restoreColor.
 */
package net.dalmevia.android.utils.widgets;

final class ResetTintTask implements Runnable {

    final PressTintListener owner;

    ResetTintTask(PressTintListener owner){

        this.owner = owner;

    }

    @Override
    public final void run() {

        this.owner.view.setBgTintColor(this.owner.restoreColor);

    }

}
