package net.dalmevia.android.clockworktomato;

/**
 * Timer tick callback.
 */
public interface Callback {

	// called on tick
	public void onTick();	
}
