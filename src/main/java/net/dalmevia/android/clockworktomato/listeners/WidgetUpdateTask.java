/*
 * Handler task that runs one widget refresh, which posts it again.
 */
package net.dalmevia.android.clockworktomato.listeners;

/* package */ final class WidgetUpdateTask implements Runnable
{
    public final void run()
    {
        WidgetUpdateScheduler.refreshWidget();
    }
}
