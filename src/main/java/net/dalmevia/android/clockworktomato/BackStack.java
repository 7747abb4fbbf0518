package net.dalmevia.android.clockworktomato;

import android.os.Bundle;

import java.util.ArrayList;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Records timer entries while recording is true and rebuilds them from a string saved in a Bundle.
 */
public final class BackStack {

	private final String stackKey = "backstack_list";

	// record flag
	public boolean recording = true;

	// recorded stack entries
	public ArrayList entries = new ArrayList();  

	/**
	 * Resets stack activity history to empty.
	 * Called to initialize
	 */
	public final void resetStackState() {
		Logger.debug("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA resetStackState()");
		entries.clear();
	}

	/**
	 * Memorize the current stack activity history so that it can be recreated
	 * at activity creation if needed.
	 */
	public final void pushStackState(int type, long date) {
		Logger.debug("pushStackState logsType:%d, date=%s (stack size:%d)",
				type, DateTimeUtils.formatDate(date), entries.size());
		if (recording)
			entries.add(new StackEntry(this, type, date));
		else Logger.debug("(record not made)");
	}

	/**
	 * Restores last saved stack activity history
	 *  
	 *  @param savedInstanceState where the stack activity was previously saved
	 */
	public final void restoreStackState(Bundle savedInstanceState) {
		Logger.debugIndented(1, "onRestoreInstanceState()");

		// restore previous state for orientation change and other minor things.
		if (savedInstanceState != null) {

			// buildStackFromSerializedString
			String serie = savedInstanceState.getString(stackKey);
			if (serie != null) {

				Logger.debug("buildStackFromSerializedString (%s)", serie);

				// A new list replaces the old one, so earlier references keep the old entries.
				entries = new ArrayList();

				// Entries are separated by ◊, and type and date by º. "1º1000◊0º2000" gives (1,
				// 1000) and (0, 2000). Empty items are skipped.
				for (String item : serie.split("◊")) {
					Logger.debug("  serie (%s)", item);

					String[] tokens;

					if (item.length() > 0) {
						Logger.debug("    splitting (%s)", item);

						tokens = item.split("º");

						if (tokens.length > 0) {
							// A non-numeric field throws NumberFormatException.
							int bufferType = Integer.valueOf(tokens[0]);
							long bufferDate = Long.valueOf(tokens[1]);

							entries.add(new StackEntry(this, bufferType, bufferDate));
						}
					}
				}
			}
		}
		Logger.unindent();
	}
}
