/*
 * Three task grouping modes, each carrying the tag-start character that its grouping looks for.
 */
package net.dalmevia.android.clockworktomato.todo;

public enum GroupingMode
{
	PROJECT_PRIORITY_ALPHA("+"),
	CONTEXT_PRIORITY_ALPHA("@"),
	PRIORITY_ALPHA("(");
	
	/**
	 * The character that starts this kind of tag in a task line.
	 */
	public final String symbol;

	private GroupingMode(String symbol) {
		this.symbol = symbol;
	}
}
