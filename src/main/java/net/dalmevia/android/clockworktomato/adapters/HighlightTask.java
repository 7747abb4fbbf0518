/*
 * Scrolls the task list to a row and flashes its background. onPreExecute starts a smooth scroll
 * on the UI thread, doInBackground polls for the row's holder while the scroll runs, and
 * onPostExecute animates the holder's content view from the highlight color with a duration of
 * 1500. If no holder turns up in time, nothing is animated.
 */
package net.dalmevia.android.clockworktomato.adapters;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;

import net.dalmevia.android.clockworktomato.animation.BackgroundColorAnimation;

/**
 * scrolls to a task row and highlights it so we can see it quickly
 */
public final class HighlightTask extends AsyncTask {
    private final int targetPosition;
    private final int highlightColor;
    final TaskListAdapter taskListAdapter;

    public HighlightTask(TaskListAdapter taskListAdapter, int targetPosition)
    {
        this.taskListAdapter = taskListAdapter;
        this.targetPosition = targetPosition;
        highlightColor = 0xFF0288D1;
    }

    /**
     * Sleeps 150 before each lookup and stops once a holder is found or the elapsed time reaches
     * 1500, so about ten lookups at most; an interrupted sleep is ignored. Returns null when the
     * row never came on screen.
     */
    private TaskItemHolder waitForHolder()
    {
        TaskItemHolder newHolder = null;
        long steadyTime = System.currentTimeMillis();
        long elapsed = 0;

        while(newHolder == null && elapsed < 1500) {
            try {
                Thread.sleep(150);
            }catch (Exception e) {}
            newHolder = (TaskItemHolder)TaskListAdapter.findHolderByPosition(taskListAdapter.recyclerView, targetPosition);
            elapsed = System.currentTimeMillis() - steadyTime;
        }
        return newHolder;
    }

    @Override protected final Object doInBackground(Object[] params) {
        return waitForHolder();
    }

    @Override protected final void onPostExecute(Object o)
    {
        TaskItemHolder newHolder = (TaskItemHolder)o;
        if (newHolder != null) {
            final View animView = newHolder.contentView;

            Animation anim = new BackgroundColorAnimation(animView, highlightColor, 0xFFFFFF, 1500);
            animView.startAnimation(anim);
        }
    }

    @Override protected final void onPreExecute() {
        super.onPreExecute();
        taskListAdapter.recyclerView.getLayoutManager().smoothScrollToPosition(taskListAdapter.recyclerView, new RecyclerView.State(), targetPosition);
    }
}
