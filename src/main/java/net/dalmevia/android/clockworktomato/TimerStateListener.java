package net.dalmevia.android.clockworktomato;

/**
 * Told when the timer state changes.
 */
public interface TimerStateListener {

	// called when the timer state changes
	public void onStateChanged();	
}
