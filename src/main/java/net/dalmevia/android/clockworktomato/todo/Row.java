package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Presentation row, i.e. a line in the flat list of visible tasks presented to 
 * the user.
 * 
 */
public abstract class Row {

    /**
     * position is the index in the full row list. filteredPosition is the index among visible
     * rows, and it is only refreshed for rows that are currently visible.
     */
    public int position;
    public int filteredPosition;

    /**
     * Row kind: 0 for a header, 1 for a task
     */

    public int kind;
    public int color;

    /**
     * Constructor
     * @param kind the row kind
     * @param color the row color
     */

    public Row(int kind, int color) {

        this.kind = kind;
        this.color = color;
    }

    /**
     * 
     * @return the color of this row
     */

    public final int getColor() {

        return this.color;
    }

    /**
     * 
     * @return true if this row is going to host a header
     */

    public final boolean isHeader() {

        return kind == 0;
    }

    /**
     * 
     * @return true if this row is going to host a todo 
     */

    public final boolean isTask() {

        return kind == 1;
    }
}
