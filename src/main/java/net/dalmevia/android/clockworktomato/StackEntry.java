package net.dalmevia.android.clockworktomato;

/**
 * A state of a single stack entry
 *
 */
public final class StackEntry {

	// backstack owner
	final BackStack owner;

	// element data
	public final int type;
	public final long date;

	/**
	 * Immutable once built. The owner is the stack that created it.
	 */
	public StackEntry(BackStack owner, int type, long date) {
		this.owner = owner;
		this.type = type;
		this.date = date;
	}
}
