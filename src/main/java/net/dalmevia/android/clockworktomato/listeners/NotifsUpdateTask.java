/*
 * Handler task that runs one notification update each time it is posted.
 */
package net.dalmevia.android.clockworktomato.listeners;

/* package */ final class NotifsUpdateTask implements Runnable
{
    public final void run()
    {
        WidgetUpdateScheduler.updateNotifs();
    }
}
