package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Presentation row, holding a reference to a Todo task in the simple
 * tasks view.
 * 
 */
public final class TaskRow extends Row {

    /**
     * True when the row after this task is a header, or when this is the final row; set by
     * rebuildRows.
     */
    public boolean lastInGroup = false;
    public Todo task;

    /**
     * Constructor
     * 
     * @param task  the task
     * @param color the row color
     */

    public TaskRow(Todo task, int color) {

        super(1, color);
        this.task = task;
    }
}
