/*
 * Context tag of a task line. PATTERN needs whitespace or the start of the text before the @ and
 * captures up to the next whitespace. Searching "call @home now" gives group 1 "@home", while
 * "a@b" gives no match.
 */
package net.dalmevia.android.clockworktomato.todo;

import java.util.regex.Pattern;

/**
 * 
 * Tag regex definition for contexts (@xyz)
 * 
 */
public final class TaskContext extends Tag {

    /**
     * {@code Pattern} to be used to parse context declarations
     */

    public static final Pattern PATTERN = Pattern.compile("(?:\\s|^)(@\\S+)");

    /**
     * Constructor
     * 
     * @param txt the context text 
     */

    public TaskContext(String txt) {

        // Gets a random palette color, which is never UNUSED.
        this(txt,  Palette.pickRandom());
    }

    /**
     * Constructor
     * 
     * @param txt the context text
     * @param color the color to be assigned to the tag
     */

    public TaskContext(String txt, Palette color) {

        // Kind 2 marks a context. TagRegistry.replaceTag uses the kind to choose the registry.
        super(2, txt, color, (byte) 0);
    }

    /* =========================================================================
     *
     * Override of Tag methods
     *
     * ========================================================================= */

    @Override
    public final Pattern getPattern() {

        // All instances share the one Pattern compiled when the class loads.
        return PATTERN;
    }
}
