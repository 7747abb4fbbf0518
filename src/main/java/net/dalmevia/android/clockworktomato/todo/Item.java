package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Common interface of the items that can head a group of tasks in the task
 * list: they have a color, a text and a checked (expanded) state.
 * 
 */
public interface Item {

    /**
     * Header rows forward this call, so the expanded state lives in the item itself.
     */
    public abstract void setChecked(boolean b);
    public abstract String getText();
    public abstract int getColor();
    public abstract boolean isChecked();
}
