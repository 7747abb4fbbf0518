package net.dalmevia.android.clockworktomato.todo;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Base class for tags (projects and contexts)
 * 
 */

public abstract class Tag implements Comparable, Item {

    /**
     * ID in the database, -1 if this tag hasn't been added to it yet
     */

    public long id = -1;

    /**
     * Display name
     */

    public String name;

    /**
     * Color in use by this tag.
     */

    public Palette color;

    /**
     * True if the tasks with this tag are shown in the list
     */

    boolean enabled;
    
    /**
     * True if the group headed by this tag is expanded
     */

    boolean checked;

    /**
     * Set to 1 while the tag is used by a task, 0 otherwise
     */

    int usage;

    /**
     * Tag kind: 1 for projects, 2 for contexts
     */

    public int kind;


    /**
     * Constructor
     * 
     * @param kind  the tag kind
     * @param name  the tag name
     * @param color the tag color
     */

    private Tag(int kind, String name, Palette color) {

        // An id of -1 means the tag is not stored yet. New tags start collapsed and shown.
        this.id = -1;
        this.name = name;
        this.color = color;
        this.kind = kind;
        this.checked = false;
        this.enabled = true;
    }

    /**
     * Constructor used by the subclasses
     */

    public Tag(int kind, String name, Palette color, byte unused) {

        // The byte parameter is ignored. It only gives this public constructor a signature
        // distinct from the private one.
        this(kind, name, color);
    }

    /**
     * Abstract regex pattern for parsing
     * 
     * @return the matched group is the first in the input as per Java Matcher
     */

    public abstract Pattern getPattern();

    @Override
    public final int getColor() {

        // Reads the palette entry's current color. For UNUSED, the controller overwrites that
        // color at startup.
        return color.color;
    }

    /**
     * Return a copy of toParse with this tag's name removed, and occurrences
     * of "\t " and double spaces replaced with single ones
     * 
     * @param toParse
     * @return the string without this tag name
     */

    public final String removeName(String toParse) {

        // This is a plain, case-sensitive replace of every occurrence, even inside longer words.
        // E.g. with name "+a", "x +a +ab" becomes "x  b" and then "x b". Each replace is a single
        // pass, so three spaces become two.
        return toParse.replace(name,"").replace("\t ", "\t").replace("  "," ");
    }

    /**
     * Highlight all instances of this context or project in this task
     * 
     * @param spanned     the stylized text
     * @param text        text matches are looked up in
     * @param forceHilight force text highlight
     */

    public final void highlightMatches(SpannableString spanned, 
        String text, boolean forceHilight) {

        // Matching ignores case under the system locale, so "+Work" in the text is highlighted for
        // a tag named "+work".
        Locale sysLocale        = Resources.getSystem().getConfiguration().locale;
        Matcher matcher         = this.getPattern().matcher(text);
        String lookFor          = this.name.toLowerCase(sysLocale);

        while(matcher.find()) {

            // Group 1 is the tag with its sigil, without the leading whitespace that the pattern
            // consumes.
            String found = matcher.group(1);
            if (found != null
            &&  found.toLowerCase(sysLocale).equals(lookFor)) {

                int start   = matcher.start(1);
                int end     = matcher.end(1);
                Palette palette = this.color;
                int textColor   = 
                    forceHilight ? palette.highlightTextColor : palette.textColor;
                spanned.setSpan(new ForegroundColorSpan(textColor), 
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Italic starts one character later, so the "+" or "@" sigil stays upright while
                // still taking the color.
                spanned.setSpan(new StyleSpan(Typeface.ITALIC), 
                    start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /* =========================================================================
     *
     * Implements Item
     *
     * ========================================================================= */

    @Override
    public final void setChecked(boolean checked) {

        this.checked = checked;
    }

    @Override
    public final String getText() {

        return this.name;
    }

    @Override
    public final boolean isChecked() {

        return this.checked;
    }

    /* =========================================================================
     *
     * Implements Comparable
     *
     * ========================================================================= */

    @Override
    public int compareTo(Object another) {

        // Orders tags by name, ignoring case, for Collections.sort on the registry lists.
        // Comparing with a non-Tag throws ClassCastException.
        return this.name.compareToIgnoreCase(((Tag) another).name);
    }
}
