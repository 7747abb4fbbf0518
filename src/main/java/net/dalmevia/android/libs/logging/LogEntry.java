/*
 * Plain mutable record; the constructor stamps the current wall-clock time in milliseconds and
 * keeps the rest as given.
 */
package net.dalmevia.android.libs.logging;

/**
 * One logged line kept in memory by RingLogWriter; the ring reuses entries, so the fields change.
 */
final class LogEntry {
	long time;
	int level;
	String tag;
	String message;

	LogEntry(int level, String tag, String message) {
		this.time = System.currentTimeMillis();
		this.level = level;
		this.tag = tag;
		this.message = message;
	}
}
