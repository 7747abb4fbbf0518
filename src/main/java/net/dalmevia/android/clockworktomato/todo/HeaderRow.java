package net.dalmevia.android.clockworktomato.todo;

/**
 * 
 * Presentation row, holding a reference to a header item in the simple
 * tasks view.
 * 
 */
public final class HeaderRow extends Row implements Item {

    public Item item;

    /**
     * Constructor
     * 
     * @param t the header item 
     */

    public HeaderRow(Item t) {

        // The color is copied once here. Later changes to the item's color don't reach this row
        // until rows are rebuilt.
        super(0, t.getColor());
        this.item = t;
    }

    // Implements Item

    @Override
    public final void setChecked(boolean b) {

        item.setChecked(b);
    }

    @Override
    public final String getText() {

        return item.getText();
    }

    @Override
    public final boolean isChecked() {

        return item.isChecked();
    }
}
