package net.dalmevia.android.clockworktomato;

/**
 * Enumerates the timer operating mode.
 */
public enum TimerType {

	/**
	 * Each value must equal its declaration position because fromValue indexes values(). Any other
	 * int throws.
	 */
	POMODORO(0), BREAK(1), LONGBREAK(2);

	public final int value;

	private TimerType(int value) {
		this.value = value;
	}

	// used when reading back preferences
	public static TimerType fromValue(int value) {
		return TimerType.values()[value];
	}
}
