/*
 * Mutable holder whose public fields are changed in place; backgroundColor puts alpha first, so
 * 0xFFFF0000 is opaque red.
 */
package net.dalmevia.android.utils.dialogs;

/**
 * One row of a checkable list: its text, whether it is checked, and its background colour (ARGB).
 */
public final class CheckableItem {
    public String text;
    public boolean checked;
    public int backgroundColor;

    public CheckableItem(String text, boolean checked, int backgroundColor) {
        this.text = text;
        this.checked = checked;
        this.backgroundColor = backgroundColor;
    }
}
