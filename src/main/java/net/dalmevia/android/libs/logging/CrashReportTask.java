package net.dalmevia.android.libs.logging;

/** Report the latest crash, doing so from the UI thread.
 * It is dedicated to the Crash Catcher.
 */
final class CrashReportTask implements Runnable
{
	final CrashCatcher owner;
	
	final Thread thread;
	final Throwable error;
	
	CrashReportTask(CrashCatcher owner, Thread t, Throwable ex) {
		this.owner = owner;
		thread = t;
		error = ex;
	}
	
	@Override
	public final void run() {
		// Passes the originally crashed thread, not the main thread this runs on.
		owner.reportCrash(thread,error);
	}
}
