package net.dalmevia.android.clockworktomato.todo;

public enum Priority2
{
	PROJECT_PRIORITY_ALPHA("+"),
	CONTEXT_PRIORITY_ALPHA("@"),
	PRIORITY_ALPHA("(");
	
	/**
	 * The character that starts this kind of tag in a task line.
	 */
	public final String symbol;

	private Priority2(String symbol) {
		this.symbol = symbol;
	}
}
