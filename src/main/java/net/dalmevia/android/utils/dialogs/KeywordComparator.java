/*
 * Raw comparator for keyword strings; a non-String argument throws ClassCastException.
 */
package net.dalmevia.android.utils.dialogs;

import java.util.Comparator;

/**
 * Orders the keywords of the task edit dialog by text, ignoring case.
 */
final class KeywordComparator implements Comparator {
	/** The dialog is not needed for the order. */
	KeywordComparator(TaskEditDialog dialog) {
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		// "apple" sorts before "Banana", and "abc" equals "ABC".
		return ((String) lhs).compareToIgnoreCase((String) rhs);
	}
}
