/*
 * Enum constants whose mutable colour, text and checked fields act as app-wide shared state, since
 * each constant exists only once. initDefaults resets every colour, and fromString turns a letter
 * back into a constant through its position.
 */
package net.dalmevia.android.clockworktomato.todo;

/**
 * Task priority of the todo.txt format: the letters A to Z, then NONE for a task without one.
 * The order matters: the priority spinner maps its index with modulo 27, and only the first 26
 * values are shown in front of a task text.
 */
public enum Priority implements Item {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    NONE;

    /**
     * Header and row colour of this priority
     */

    public int color = Palette.UNUSED.color;

    /**
     * Text shown for this priority: its letter, or the "no priority" label for NONE
     */

    public String text = this.name();

    /**
     * True if the group headed by this priority is expanded
     */

    boolean checked;

    /**
     * The priority of a letter; any other text, or none, is NONE
     */

    public static Priority fromString(String s) {

        // Only a single upper-case letter maps: "C" gives C, while "c", "AB" or null give NONE.
        if (s != null && s.length() == 1 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z') {
            // Works because A to Z are declared first and in order, so a letter's offset from 'A'
            // is its ordinal.
            return values()[s.charAt(0) - 'A'];
        }
        return NONE;
    }

    /**
     * Give each priority its default colour: the first letters from warm to cold palette
     * colours, the others and NONE the colour of the unused palette entry.
     */

    public static void initDefaults() {

        // Eight colours, for A to H in order.
        Palette[] firsts = { Palette.RED, Palette.DEEP_ORANGE, Palette.AMBER, Palette.LIGHT_GREEN,
            Palette.TEAL, Palette.LIGHT_BLUE, Palette.INDIGO, Palette.PURPLE };
        for (Priority p : values()) {
            // C, ordinal 2, gets AMBER; J, ordinal 9, is past the eight entries and gets UNUSED,
            // as does NONE.
            p.color = p.ordinal() < firsts.length ? firsts[p.ordinal()].color : Palette.UNUSED.color;
        }
    }

    public final boolean isNone() {

        return this == NONE;
    }

    public final String getLetter() {

        return this.name();
    }

    /* =========================================================================
     *
     * Implements Item
     *
     * ========================================================================= */

    @Override
    public final void setChecked(boolean b) {

        // Set on the shared constant, so every user of this priority sees the same expanded state.
        this.checked = b;
    }

    @Override
    public final String getText() {

        return this.text;
    }

    @Override
    public final int getColor() {

        return this.color;
    }

    @Override
    public final boolean isChecked() {

        return this.checked;
    }
}
