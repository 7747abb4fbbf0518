package net.dalmevia.android.utils.dialogs;

import java.util.Comparator;

/**
 * Orders the keywords of the task edit dialog by text, ignoring case.
 */
final class KeywordComparator implements Comparator {
	final TaskEditDialog dialog;

	KeywordComparator(TaskEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((String) lhs).compareToIgnoreCase((String) rhs);
	}
}
