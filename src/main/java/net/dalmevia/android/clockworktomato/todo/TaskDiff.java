package net.dalmevia.android.clockworktomato.todo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TaskDiff {
	public final List unchanged = new ArrayList();
	public final List changedLeft = new ArrayList();
	public final List onlyLeft = new ArrayList();
	public final List changedRight = new ArrayList();
	public final List onlyRight = new ArrayList();
	
	/**
	 * Compares position by position over the length of lhs, so rhs must be at least as long. The
	 * mismatch count is halved and rounded down: 5 mismatches give 2.
	 */
	public static int countDifferences (CharSequence lhs, CharSequence rhs) {
		int diff = 0;
		for (int i = 0; i < lhs.length(); i++) {
			if (lhs.charAt(i) != rhs.charAt(i)) {
				diff++;
			}
		}
		return diff / 2;
	}

	/**
	 * Returns -1 if both sequences are null or both are empty,
	 * 0 if one of them is null, otherwise the index of the first differing character
	 * (the shorter length if one is a prefix of the other, -1 if they are equal).
	 */
	public static int commonPrefixIndex (CharSequence ... sequences) {
		// Starts at the largest int so the first length replaces it; any null forces it to 0.
		int prefixIndex = Integer.MAX_VALUE;
		int maxLen = 0;
		int definedStrings = 0;
		// Only the first two sequences are examined, so at least two must be passed.
		for (int i = 0; i < 2; i++) {
			if (sequences[i] == null) {
				prefixIndex = 0;
			}
			else {
				prefixIndex = Math.min(sequences[i].length(), prefixIndex);
				maxLen = Math.max(sequences[i].length(), maxLen);
				definedStrings++;
			}
		}
		// A null paired with an empty string is not caught here and returns 0.
		if ((definedStrings == 0) || (maxLen == 0 && definedStrings == 2))
			return -1;
		
		// Example: "abc" and "abd" give 2, "ab" and "abc" give 2, and "abc" twice gives -1.
		int prefix = -1;
		if (prefixIndex != 0) {
			for (int c = 0; c < prefixIndex && prefix == -1; c++) {
				char set = sequences[0].charAt(c);
				for (int i = 1; i < 2; i++) {
					if (sequences[i].charAt(c) != set) {
						prefix = c;
						break;
					}
				}
			}
		}
		else {
			prefix = 0;
		}
		if (prefix == -1 && prefixIndex != maxLen) {
			prefix = prefixIndex;
		}
		return prefix;
	}
	
	
	/**
	 * Collects the characters of lhs that are found in rhs within neighborSize positions
	 * of the same index. Each character of rhs is matched at most once.
	 */
	public static String matchWithinWindow (CharSequence lhs, CharSequence rhs, int neighborSize) {
		StringBuilder match = new StringBuilder();
		
		StringBuilder rhsbuilder = new StringBuilder(rhs);
		for (int i = 0; i < lhs.length(); i++) {
			//Modify found character so it is not matched twice.
			char lc = lhs.charAt(i);
			boolean foundNeighbor = false;
			// The window runs from i - neighborSize up to i + neighborSize - 1, clipped to rhs.
			// Example: lhs "ab", rhs "ba", size 1 gives "b".
			for (int r = Math.max(0, i - neighborSize); foundNeighbor == false && r < Math.min(i + neighborSize, rhs.length()); r++) {
				char rc = rhsbuilder.charAt(r);
				if (rc == lc) {
					match.append(lc);
					rhsbuilder.setCharAt(r, '*');
					foundNeighbor = true;
				}
			}
		}
		
		return match.toString();
	}
	
	/**
	 * Unchanged items never count; any item in the other four lists does.
	 */
	public final boolean hasChanges() {
		return onlyLeft.size() != 0 || changedLeft.size() != 0 || changedRight.size() != 0
				|| onlyRight.size() != 0;
	}

	
	private static final String BUNDLE_UNCHANGED = "BUNDLE_UNCHANGED";
	private static final String BUNDLE_CHANGEDLEFT = "BUNDLE_CHANGEDLEFT";
	private static final String BUNDLE_CHANGEDRIGHT = "BUNDLE_CHANGEDRIGHT";
	private static final String BUNDLE_ONLYLEFT = "BUNDLE_ONLYLEFT";
	private static final String BUNDLE_ONLYRIGHT = "BUNDLE_ONLYRIGHT";

	/**
	 * Each list is stored as an array of raw task lines under its own key; an empty list gives an
	 * empty array.
	 */
	public final Bundle toBundle() {
		Bundle b = new Bundle();
		
		String[] tasks = new String[unchanged.size()];
		for (int i = 0; i < tasks.length; i++)
			tasks[i] = ((Todo) unchanged.get(i)).rawText;
		b.putStringArray(BUNDLE_UNCHANGED, tasks);

		tasks = new String[changedLeft.size()];
		for (int i = 0; i < tasks.length; i++)
			tasks[i] = ((Todo) changedLeft.get(i)).rawText;
		b.putStringArray(BUNDLE_CHANGEDLEFT, tasks);
		
		tasks = new String[changedRight.size()];
		for (int i = 0; i < tasks.length; i++)
			tasks[i] = ((Todo) changedRight.get(i)).rawText;
		b.putStringArray(BUNDLE_CHANGEDRIGHT, tasks);
		
		tasks = new String[onlyLeft.size()];
		for (int i = 0; i < tasks.length; i++)
			tasks[i] = ((Todo) onlyLeft.get(i)).rawText;
		b.putStringArray(BUNDLE_ONLYLEFT, tasks);					

		tasks = new String[onlyRight.size()];
		for (int i = 0; i < tasks.length; i++)
			tasks[i] = ((Todo) onlyRight.get(i)).rawText;
		b.putStringArray(BUNDLE_ONLYRIGHT, tasks);
		
		return b;
	}
}
