/*
 * Int helpers that never throw on bad text. The three parsers share parse and differ only in the
 * value returned on failure.
 */
package net.dalmevia.android.libs;

/**
 * Safe number helpers: parses that never throw, and a range clamp.
 */
public final class Checksums {

	/** Returns value kept within min..max. */
	public static int clamp(int min, int value, int max) {
		// With min 0 and max 100, 150 gives 100 and -5 gives 0.
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	/** Parses a decimal text (surrounding blanks allowed); 0 when it is null or not a number. */
	public static int parseInt(String text) {
		return parse(text, 0);
	}

	/** Parses a stored decimal text, e.g. a file's content with its line end; 0 when unreadable. */
	public static int toInt(String text) {
		return parse(text, 0);
	}

	/** Parses a list choice; -1 (no choice) when it is null or not a number. */
	public static int toIndex(String text) {
		return parse(text, -1);
	}

	private static int parse(String text, int fallback) {
		if (text == null)
			return fallback;
		try {
			// trim lets " 42\n" read as 42; "4.2", "0x10" or a number beyond the int range throw,
			// and the fallback is returned.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
