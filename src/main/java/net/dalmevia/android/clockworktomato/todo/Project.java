package net.dalmevia.android.clockworktomato.todo;

import java.util.regex.Pattern;

/**
 * 
 * Tag regex definition for projects (+xyz)
 * 
 */

public final class Project extends Tag {

    /**
     * {@code Pattern} to be used to parse project declarations
     */

    public static final Pattern PATTERN = Pattern.compile("(?:\\s|^)(\\+\\S+)");
    /** Statistics set by ActivityStats: record count, percent of the total time, total time */
    public int recordCount;
    public int percentage;
    public long totalTime;

    /**
     * Constructor
     * @param txt
     */

    public Project(String txt) {

        // Gets a random palette color, which is never UNUSED.
        this(txt,  Palette.pickRandom());
    }

    /**
     * Constructor
     * 
     * @param name  name
     * @param color color 
     */

    public Project(String name, Palette color) {

        super(1, name, color, (byte) 0);

    }

    /**
     * Copy constructor, ignoring the statistics fields
     * 
     * @param other the prototype project
     */

    public Project(Project other) {

        // Copies name, color, id and expanded state only. The statistics fields keep their
        // defaults, and enabled is true. The copy is a separate instance, so hasProject does not
        // match it against the original.
        this(other.name, other.color);
        this.id = other.id;
        this.checked = other.checked;
    }

    /* =========================================================================
     *
     * Override of Tag methods
     *
     * ========================================================================= */

    @Override
    public final Pattern getPattern() {

        return PATTERN;
    }
}
