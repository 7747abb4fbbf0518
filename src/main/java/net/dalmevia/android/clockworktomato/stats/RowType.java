/*
 * Constants 1 to 8, plus a values() list in declaration order; for example, TASK is 7 and matches
 * ViewType ordinal 6.
 */
package net.dalmevia.android.clockworktomato.stats;

/**
 * Row kinds of the log lists, numbered from 1 (IntPair.first); ViewType lists the same kinds in
 * the same order.
 */
public final class RowType {
	public static final int HEADER = 1;
	public static final int TITLE = 2;
	public static final int OVERVIEW = 3;
	public static final int PROJECTS_TITLE = 4;
	public static final int PROJECT = 5;
	public static final int TASKS_TITLE = 6;
	public static final int TASK = 7;
	public static final int FOOTER = 8;

	private static final int[] values = { HEADER, TITLE, OVERVIEW, PROJECTS_TITLE, PROJECT, TASKS_TITLE, TASK, FOOTER };

	/** All the kinds, in order */
	public static int[] values() {
		// Returns a copy, so a caller who edits it cannot change the order that others get.
		return values.clone();
	}
}
