package net.dalmevia.android.clockworktomato;

/**
 * Enumerates the possible timer running state
 */
public enum RunningState {

	/**
	 * Each value must equal its declaration position because fromValue indexes values(). Any other
	 * int throws.
	 */
	STOPPED(0), RUNNING(1), EXTENDED(2);

	public final int value;

	private RunningState(int value) {
		this.value = value;
	}

	// used when reading back preferences
	public static RunningState fromValue(int value) {
		return RunningState.values()[value];
	}
}
