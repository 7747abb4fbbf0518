package net.dalmevia.android.libs.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** A helper class that centralizes logging in a single location.  */
public final class Logger
{
	/** The registered log writers. */
	static private List<LogWriter> writers = new ArrayList<LogWriter>();

	/** Array copy of the registered writers, used for dispatching messages. */
	static private LogWriter[] writerArray = new LogWriter[0];

	/** Registers a log writer.
	 */
	static public void addWriter(LogWriter w) {
		writers.add(w);
		// Dispatch reads this array copy, rebuilt on each add; a writer added twice receives every
		// message twice.
		writerArray = writers.toArray(new LogWriter[writers.size()]); 
	}
	
	/** Decreases the indentation depth of every writer.
	 */
	static public void unindent() {
		// Lowers depth by one on the calling thread without writing a line; depth stays at least
		// 0.
		final int l = writerArray.length;
		for (int i = 0; i < l; i++)
			writerArray[i].changeDepth(-1);
	}
	
	/**
	 * This frame counts in the stack depth logMessage uses to pick the tag, so it must be reached
	 * only through the public methods below.
	 */
	static private void dispatch(int level, int depth, Throwable exception, String msg,
							Object ... params) {
		final int l = writerArray.length;
		for (int i = 0; i < l; i++)
			writerArray[i].logMessage(level,depth,exception,msg,params);
	}

	// The following requires that the call stack be Logger.xxx(...)
	// -> LogWriter (protected)... If there are any additional layers (even a simple
	// caller delegating to one of these methods), the log tag will be wrong.
	static public void debugIndented(int dDepth, String msg, Object ... params) {
		// Positive dDepth indents the lines that follow; negative prints this line with the
		// closing marker and then unindents.
		dispatch(DEBUG,dDepth,null,msg,params);
	}

	static public void debug(String msg, Object ... params) {
		dispatch(DEBUG,0,null,msg,params);
	}

	static public void debugException(Throwable t, String msg, Object ... params) {
		dispatch(DEBUG,0,t,msg,params);
	}

	static public void infoIndented(int dDepth, String msg, Object ... params) {
		dispatch(INFO,dDepth,null,msg,params);
	}

	static public void info(String msg, Object ... params) {
		dispatch(INFO,0,null,msg,params);
	}

	static public void infoException(Throwable t, String msg, Object ... params) {
		dispatch(INFO,0,t,msg,params);
	}

	static public void warnIndented(int dDepth, String msg, Object ... params) {
		dispatch(WARNING,dDepth,null,msg,params);
	}

	static public void warn(String msg, Object ... params) {
		dispatch(WARNING,0,null,msg,params);
	}
	
	static public void errorException(Throwable t, String msg, Object ... params) {
		dispatch(ERROR,0,t,msg,params);
	}

	static public void error(String msg, Object ... params) {
		dispatch(ERROR,0,null,msg,params);
	}

	static public void errorFlat(String msg, Object ... params) {
		// Uses -1, so the line carries the closing marker and depth drops one level.
		dispatch(ERROR,-1,null,msg,params);
	}

	// Locally-cached copies of values defined in Log. 
	static private final int DEBUG = Log.DEBUG; 
	static private final int INFO = Log.INFO;
	static private final int WARNING = Log.WARN;
	static private final int ERROR = Log.ERROR;

}
