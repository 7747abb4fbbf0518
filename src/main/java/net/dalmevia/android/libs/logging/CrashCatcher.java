package net.dalmevia.android.libs.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.utils.MailHelper;

/** Catches uncaught exceptions and sends a crash report by e-mail,
 * with the contents of the logger attached.
 */
public final class CrashCatcher implements Thread.UncaughtExceptionHandler {

	/** The application context we're monitoring, from which we may start
	 * Emailer when errors occur.
	 */
	private final Context context;
	
	/** The exception handler to delegate to once the report is prepared. May be null.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;

	/** The logger. This should be a ring logger, whose contents will
	 * fill the crash report.
	 */
	LogWriter logger;

	/** Constructor.*/
	public CrashCatcher(Context ctx, LogWriter writer, 
					Thread.UncaughtExceptionHandler uehandler) {
		this.context = ctx;
		this.logger = writer;
		this.defaultHandler = uehandler;
	}
	
	/**
	 * Always ends by delegating to the default handler, whether or not the media was mounted, the
	 * file written or the mail started.
	 */
	final void reportCrash(Thread t, Throwable ex) {

		// Save the logfile contents onto the sdcard.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.println(Log.INFO, "CrashCatcher","Media not mounted, cannot generate the logs file");
		}
		else {
			// Prepare the attachment file.
			String csv = logger.toString();
			String dirPath = 
					Environment.getExternalStorageDirectory()+
					"/Android/data/"+this.context.getPackageName();
			String filePath = dirPath+"/debug"+"/crashlog.csv";
			boolean outcome = FileHelper.writeText(filePath, csv);
			// Without the file no mail is sent.
			if (!outcome) {
				Log.println(Log.INFO, "CrashCatcher","Error writing the logs file");
			}
			else {
				// Gather the package name and version for the report.
				String packageName = "";
				String versionName = "";
				// If the lookup fails both strings stay empty and the subject reads "Crash report
				// ( v.)".
				try {
					PackageInfo info = this.context.getPackageManager().getPackageInfo(
							this.context.getPackageName(), 
							0);
					packageName = this.context.getPackageName();
					versionName = info.versionName+" ("+info.versionCode+")";
				}
				catch(PackageManager.NameNotFoundException e) {/* ignored */}

				String subject = 
						String.format("%s (%s v.%s)",
								"Crash report",
								packageName,versionName);

				String body = 
						String.format("%s\n"+
								"Device:  %s %s\n"+
								". Android: %s",
								
								"Hello,\nThis app crashed on my device.\n\n"+
								"Fortunately it generated the attached error report before dying, "+
								"and I know that:\n"+
								" . you, nice people, will fix this very soon, thanks to the attached report;\n"+
								" . you, nice people, won't use my email address in any context other than this only bug report.\n\n"+
								"(Optionally) Here is a clue, or reproducible step-by-step to make this app crash:\n\n",
								
								Build.MANUFACTURER,
								Build.MODEL,
								Build.VERSION.RELEASE
						);

				// Prepare the final report.
				MailHelper.sendEmail(this.context, "Sending error report",
						new String[] { "bugs@mail.example" }, 
						subject, body, filePath);
			}
		}

		// Hand the crash over to the delegate handler.
		if (this.defaultHandler != null)
			defaultHandler.uncaughtException(t, ex);
	}

	/** Callback after a crash has been trapped. 
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable ex) {
		
		//--- Log the exception.
		// Logged first so the exception and its stack reach the writers before their contents are
		// saved.
		Logger.errorException(ex, "(Uncaught exception)");

		//--- Get back to the main UI thread and report the crash.
		if (t!=Looper.getMainLooper().getThread()) {
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new CrashReportTask(this,t,ex));
		}
		else reportCrash(t,ex);

	}
}
