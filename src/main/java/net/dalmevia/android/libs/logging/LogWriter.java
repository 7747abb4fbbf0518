package net.dalmevia.android.libs.logging;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogWriter
{
	/**
	 * Strips trailing anonymous-class suffixes: "a.b.Foo$1$2" becomes "a.b.Foo", then "Foo" once
	 * the package is cut. Named inner classes keep their "$Inner".
	 */
	static final private Pattern anonymousSuffix = Pattern.compile("(\\$\\d+)+$");
	/**
	 * Sixteen "| " pairs, 32 characters; depth is clamped to 15, so 2*n never exceeds it.
	 */
	static final private CharSequence indentPrefix = "| | | | | | | | | | | | | | | | ";
	static final private CharSequence branchMarker = "\\--";
	static private final int lineWidth = 23;
	
	static private String simpleClassName(StackTraceElement ste)
	{
		String result = ste.getClassName();
		Matcher m = anonymousSuffix.matcher(result);
		if (m.find())
			result = m.replaceAll("");
		return result.substring(result.lastIndexOf('.') + 1);
	}
	
	/**
	 * Same length as lineWidth; every tag is padded or cut to 23 characters.
	 */
	static private final String tagBlanks = "_______________________";

	/** Set once at construction. */
	protected final int indentStep = 4;
	
	/** Indentation depth on each thread. */
	private ThreadLocal depth = new ThreadLocal();

	public LogWriter() {
		// Seeds only the constructing thread; on other threads depth starts null, which the null
		// checks treat as 0.
		depth.set(0);
	}

	private void appendThrowable(
			StringBuilder line, int level, String tag, Throwable t, boolean isCauseException) {
		// A null throwable, such as an absent cause, prints nothing.
		if (t==null) return;
		String causePrefix = isCauseException ? "Caused by: " : "";
		write(level,tag,String.format("%s%s: %s",
				causePrefix,t.getClass().getName(),t.getMessage()));
		for (StackTraceElement ste : t.getStackTrace()) {
			// The builder is shared with the caller, so it is cleared before each frame line.
			line.setLength(0);
			line.append("    ");
			line.append(ste.getClassName()).append('.');
			line.append(ste.getMethodName()).append("(");
			line.append(ste.getFileName()).append(":");
			line.append(ste.getLineNumber()).append(')');
			write(level,tag,line.toString());
		}
	}

	protected final void changeDepth(int value) {
		// Depth is kept within 0..15 per thread; zero changes nothing.
		if (value == 0) return;
		if (this.depth.get() == null) this.depth.set(0);

		// Make sure we don't exceed the desirable range of values.
		int n = ((Integer)depth.get()).intValue() + value;
		if (n<0) n=0;
		if (n > 15) n = 15;
		depth.set(n);
	}

	/** Helper function to format all debug messages. It is expected to be called from a *protected* method,
	 * and parameter values specifying the stack depth are based on that assumption.
	 * @param level see Log.level
	 * @param dDepth see debugXXX
	 * @param t see debugXXX
	 * @param msg see debugXXX
	 * @param params see debugXXX
	 */
	protected final void logMessage(int level, int dDepth, Throwable t, String msg, Object ... params) {
		StringBuilder sb = new StringBuilder("");

		// The blank-padded name of the calling class is the log tag.
		// Caution: stack trace depth must be accurate.
		String tag;
		// The tag comes from frame 3 (logMessage, dispatch, the public Logger method, then the
		// caller); adding or removing any call level between the logging call and here shifts it
		// to the wrong class. Shallow stacks use the outermost frame.
		StackTraceElement[] ste = (new Throwable()).getStackTrace();
		if (ste.length <= 3)
			tag = simpleClassName(ste[ste.length-1]);
		else 
			tag = simpleClassName(ste[3]);
		if (tag == null) tag = tagBlanks;
		else {
			sb.setLength(0);
			sb.append(tag);
			// Tags are fitted to 23 characters: "Logger" (6) gets 17 underscores, a 30-character
			// name is cut to 23.
			final int extraBlanks = sb.length() - lineWidth;
			if (extraBlanks >= 0)
				sb.setLength(tagBlanks.length());
			else sb.append(tagBlanks.substring(0,-extraBlanks));
			tag = sb.toString();
		}
		
		// Prepare the message: figure out the relevant indentation level.
		sb.setLength(0);
		// A thread with no depth yet gets no indentation prefix for this message.
		if (this.depth.get() == null) this.depth.set(0);
		else {

			// Make sure we don't exceed the desirable range of values.
			int n = ((Integer)depth.get()).intValue();
			if (n<0) n=0;
			if (n > 15) n = 15;

			// Depending on the nominal direction of the log chain,
			// add appropriate delimiters in the message.
			if (dDepth>=0) sb.append(indentPrefix,0,2*n);
			else {
				if (n>1) 
					sb.append(indentPrefix,0,2*(n-1));
				sb.append(branchMarker);
			}
		}

		// Print the message.
		if (params.length != 0) msg = String.format(msg,params);
		sb.append(msg);
		write(level,tag,sb.toString());

		// Print the stack trace.
		if (t != null) {
			appendThrowable(sb,level,">>>",t,false);
			// Only the direct cause is printed; deeper causes are not.
			appendThrowable(sb,level,">>>",t.getCause(),true);
		}

		// Change the indentation depth.
		changeDepth(dDepth);
	}
	
	/** Implementation of the write operation for this logger.  Subclasses which override
	 * write MUST call this method, otherwise output will not happen (unless they do it
	 * explicitly).
	 */
	
	protected void write(int level, String tag, String msg) {
		android.util.Log.println(level, tag, msg);
	}
}
