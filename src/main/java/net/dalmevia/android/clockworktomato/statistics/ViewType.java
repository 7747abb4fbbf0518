/*
 * Eight constants whose positions must stay aligned with RowType; reordering either one breaks the
 * mapping.
 */
package net.dalmevia.android.clockworktomato.statistics;

/**
 * Row kinds of the log lists, in the order of stats.RowType (ordinal = RowType value - 1).
 */
public enum ViewType {
	HEADER,
	TITLE,
	ITEM,
	PROJECT_TITLE,
	PROJECT_ITEM,
	TASK_TITLE,
	TASK_ITEM,
	FOOTER
}
