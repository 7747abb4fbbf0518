/*
 * Static path normalizer for data item paths.
 */
package net.dalmevia.android.libs.datetime;

/**
 * Makes a path segment usable in a data item path: data item paths begin with "/", so
 * "CWT_NOTIFICATION" becomes "/CWT_NOTIFICATION"; a trailing "/" is dropped so that two sanitized
 * segments join with exactly one separator.
 */
public final class PathSanitizer {

	public static String sanitize(String path) {
		String result = path.startsWith("/") ? path : "/" + path;
		// Strips every trailing slash: "a//" gives "/a", while "/" alone stays "/" because the
		// length must exceed 1.
		while (result.length() > 1 && result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
}
