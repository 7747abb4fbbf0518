package net.dalmevia.android.clockworktomato.todo;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;

/**
 * A task in the task list, in the todo.txt format
 * 
 */

public final class Todo {

    /**
     * Raw text
     */

    public String rawText;

    /**
     * Output text
     */

    public String text = "";

    /**
     * Styled text
     */

    public SpannableString styledText = new SpannableString("");

    /**
     * Plain styled text
     */

    public SpannableString plainStyledText = new SpannableString("");

    /* =========================================================================
     *
     * Attributes given by todo.txt parsing
     *
     * ========================================================================= */

    /**
     * Todo priority (none by default)
     */

    public Priority priority = Priority.NONE;

    /**
     * Creation date: temporarily set to 9999-99-99 as a not-set indicator,
     * this is the value that maximizes ISO ordering, which is the default
     */

    public String creationDate = "9999-99-99";

    /**
     * Completion date: temporarily set to 9999-99-99 as a not-set indicator,
     * this is the value that maximizes ISO ordering, which is the default
     */

    public String completionDate = "9999-99-99";

    /**
     * Projects attached to this task
     */

    List projects = new ArrayList();

    /**
     * Contexts attached to this task
     */

    List contexts = new ArrayList();

    /**
     * True if the todo is marked as completed (defaults to false).
     */

    public boolean completed = false;

    /* =========================================================================
     *
     * Task list controller attributes
     *
     * ========================================================================= */

    /**
     * The parent task of this todo
     */

    public Todo parent;


    /**
     * Score of this task
     */
    public double score;

    /**
     * Constructor
     * 
     * @param text raw input text
     */

    public Todo(String text) {

        // Only rawText is set here; every other field keeps its default.
        this.rawText = text;
    }

    /* =========================================================================
     *
     * Complete this text of the todo item to the todo.txt file format 
     *
     * ========================================================================= */

    public final String toFileLine() {

        // Writes completed tasks as "x [completion] [creation] text" and open tasks as "(P)
        // [creation] text". A completed task loses its priority. The result also replaces rawText.
        StringBuilder sb = new StringBuilder("");

        if (completed) {
            sb.append("x ");
            if (!creationDate.equals("9999-99-99")) {
                // a creation date needs a completion date in front of it
                if (completionDate.equals("9999-99-99")) {
                    // Side effect: a missing completion date is set to today and stays on the
                    // task.
                    completionDate = DateTimeUtils.todayKey();
                }
                sb.append(completionDate);
                sb.append(" ");
                sb.append(creationDate);
                sb.append(" ");
            } else if (!completionDate.equals("9999-99-99")){
                sb.append(completionDate);
                sb.append(" ");
            }
            sb.append(text);
        } else {
            if (!priority.isNone()) {
                sb.append("(");
                sb.append(priority.getText());
                sb.append(") ");
            }
            if (!creationDate.equals("9999-99-99")){
                sb.append(creationDate);
                sb.append(" ");
            }
            sb.append(text);
        }
        rawText = sb.toString();
        return rawText;
    }

    /* =========================================================================
     *
     * Utility method for text add, edit and remove operations
     *
     * ========================================================================= */

    /**
     * Given the actual value of rawText, replace every instance of toReplace 
     * followed by a space or by the end of the text with newText, ignoring case
     * 
     * @param toReplace the text to look for
     * @param newText   the replacement text
     * @param locale    the locale used to ignore case
     */

    public final void replaceIgnoreCase(String toReplace, String newText, Locale locale) {

        int checkIn = 0;
        int[] idxs  = new int[2];
        do {
            // A space is appended to both texts, so a match must end at a space or at the end of
            // the text. E.g. "+a" is found in "x +a" but not in "x +ab". The start of a match is
            // not checked, so it can begin inside a word.
            idxs[0] = (new String(rawText).toLowerCase(locale) + " ").indexOf(new String(toReplace).toLowerCase(locale) + " ", checkIn);                  
            // End of the matched part, as an index in rawText.
            idxs[1] = idxs[0] + toReplace.length();
            if ((idxs[0] >= 0)) {
                StringBuilder sb = new StringBuilder("");
                if (idxs[0] > 0) {
                    sb.append(rawText.substring(0, idxs[0]));
                }
                sb.append(newText);
                // A match at the very end leaves nothing to copy after it.
                if (idxs[1] < rawText.length()) {
                    sb.append(rawText.substring(idxs[1]));
                }
                rawText = sb.toString();
                // The search resumes after the inserted text, so a newText that contains toReplace
                // isn't matched again. E.g. replacing "+a" with "+a +b" stops after one pass.
                checkIn = idxs[0] + newText.length();
            }
        } while (idxs[0] >= 0);
    }

    /* =========================================================================
     *
     * Build a stylized version for the text presentation label
     *
     * ========================================================================= */

    /**
     * Apply styles for display in the priority graphic indicator and in the 
     * TextView showing this todo text
     * 
     * @param dark          current theme type
     * @param forceHilight  force hilight on all projects / contexts
     */

    public final void buildStyledText(boolean dark, boolean forceHilight) {

        // only the first 26 priorities are shown in front of the text
        boolean shouldDecorate = priority.ordinal() < 26;
        // The spans below use fixed offsets: "(" at 0, the priority text at 1 and ")" at 2.
        String sText = shouldDecorate ? ("(" + priority.getText() + ") " + text) : text;
        styledText = new SpannableString(sText);
        int color;
        if (completed) {
            StrikethroughSpan sp1 = new StrikethroughSpan();
            // Completed tasks are struck through, prefix included.
            styledText.setSpan(sp1, 0, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            color = dark ? 0xff888888 : 0xffaaaaaa;
        } else {
            color = dark ? 0xffe0e0e0 : 0xff101010;
        }
        ForegroundColorSpan sp2 = 
            new ForegroundColorSpan(color);
        // This span covers the whole text. The priority and tag color spans are added afterwards
        // over parts of it.
        styledText.setSpan(sp2, 0, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (shouldDecorate) {
            Priority p = priority;
            SpannableString s = styledText;
            // Offsets 0..3 cover the bracketed priority, and 1..2 cover only its character.
            s.setSpan(new RelativeSizeSpan(0.75f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new SuperscriptSpan(), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ScaleXSpan(1.2f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(p.color), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Matches are looked up in sText, which includes the priority prefix, so their offsets
        // line up with styledText.
        for (Project p: (List<Project>) projects) {
            p.highlightMatches(styledText, sText,forceHilight);
        }
        for (TaskContext c: (List<TaskContext>) contexts) {
            c.highlightMatches(styledText, sText,forceHilight);
        }
    }


    /**
     * Tag, Project and TaskContext don't override equals, so this finds the same instance.
     * TagRegistry keeps one instance per lower-case name.
     */
    public final boolean hasContext(TaskContext context){

        return contexts.indexOf(context) >= 0;
    }

    public final boolean hasProject(Project project) {

        return projects.indexOf(project) >= 0;
    }

    /* =========================================================================
     *
     * Build a stylized version for the text presentation label
     *
     * ========================================================================= */
    
    /**
     * Apply styles for display in the TextView showing this todo text in 
     * plain styled text
     */

    public final void buildPlainStyledText() {

        // Unlike buildStyledText, this adds no priority prefix and no strikethrough. It uses one
        // fixed color and never forces highlighting.
        plainStyledText = new SpannableString(text);
        ForegroundColorSpan sp2 = 
            new ForegroundColorSpan(0xff101010);
        plainStyledText.setSpan(sp2, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (Project p: (List<Project>) projects) {
            p.highlightMatches(plainStyledText, text, false);
        }
        for (TaskContext c: (List<TaskContext>) contexts) {
            c.highlightMatches(plainStyledText, text, false);
        }
    }

    /* =========================================================================
     *
     * Small cache referral functions to TaskListController
     *
     * ========================================================================= */

    public final Project getFirstProject() {

        // A task with no projects falls back to the shared noProject tag. The getInstance() call
        // forces the controller's static setup, which is what assigns noProject.
        return projects.size() <= 0 ? TaskListController.getInstance().noProject : 
            (Project) projects.get(0); 
    }
}
