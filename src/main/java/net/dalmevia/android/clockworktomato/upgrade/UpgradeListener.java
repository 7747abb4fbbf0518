package net.dalmevia.android.clockworktomato.upgrade;

/**
 * Receives the progress and the result of the upgrade.
 */
public interface UpgradeListener {
	/**
	 * UpgradeTask calls these from its UI-thread callbacks.
	 */
	void showProgress(String message);
	
	void showError(String message);
	
	void onUpgradeSuccess();
}
