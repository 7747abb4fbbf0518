package net.dalmevia.android.clockworktomato.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.io.File;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.dropbox.DropboxRemoteFile;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.todo.TaskDiff;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Sends tasks to Dropbox, pull tasks from Dropbox.
 * 
 */
public final class SyncTask extends AsyncTask<Object, Integer, Void> {

	private final boolean push;
	private final SyncListener listener;
	TaskDiff result = new TaskDiff();
	String errorMessage = "";
	long startTime;

	/**
	 * Load the local and/or remote tasklist into the in-memory tasks.
	 * 
	 * The SyncTask calls the UI via the listener.
	 * 
	 * @param push
	 *            if true, the tasklist is synced with Dropbox, otherwise only
	 *            local changes are loaded
	 * @param listener
	 *            notified on task starting, done
	 */
	public SyncTask(boolean push, SyncListener listener) {
		super();
		this.push = push;
		this.listener = listener;
	}

	@Override
	protected final Void doInBackground(Object... params) {

		startTime = System.currentTimeMillis();
		// Progress 0 makes onProgressUpdate call listener.onLoading on the UI thread.
		this.publishProgress(0);

		{
			final Context context = AppData.getContext();
			TaskListFile tfile = new TaskListFile();
			TaskListController mtaskList = TaskListController.getInstance();
			DropboxRemoteFile dbfile;

			String workFile = SyncState.getWorkFilePath(context), localFile = SyncState
					.getTodoFilePath(context), remoteFile = SyncState
					.getRemoteTodoPath();

			// If the filename has changed, reset the task list memory
			if (!PrefString.mTasklistFilename.value
					.equals(GlobalSettings.getActiveTodoFilename())) {
				// Clearing the list forces the reload below to read the work file that belongs to
				// the new filename.
				mtaskList.tasks.clear();
				GlobalSettings
						.setActiveTodoFilename(PrefString.mTasklistFilename.value);
			}

			// A list that is empty because the user emptied it is also reloaded from the work file
			// here.
			if (mtaskList.tasks.size() == 0) {
				// memory list is empty, load it from the work file
				mtaskList.tasks = tfile.loadTaskList(workFile);
				this.publishProgress(1);
			}

			// Pull from remote
			int dbPullStatus = DropboxRemoteFile.STATUS_SUCCESS;
			if (push) {
				// The pull may overwrite the local file. dbPullStatus stays SUCCESS when push is
				// false or the file could not be opened, and in that case nothing is pushed below.
				dbfile = DropboxSync.pullFromDropbox(context, localFile,
						remoteFile);
				if (dbfile != null)
					dbPullStatus = dbfile.status;
				// A failed pull is shown as a toast in onPostExecute; not found is no error.
				if (dbfile == null || (dbPullStatus != DropboxRemoteFile.STATUS_SUCCESS
						&& dbPullStatus != DropboxRemoteFile.STATUS_NOT_FOUND)) {
					errorMessage = context
							.getString(R.string.bad_dropbox_communication);
				}
			}
			// END remote->local sync

			// load the local file into memory to apply changes
			// (its changed if it was pulled from remote)
			if (SyncState.hasLocalChanged(context)) {
				// The local file replaces the in-memory list entirely, then is copied to the work
				// file. After a pull the recorded local state no longer matches, so this branch
				// runs.
				mtaskList.tasks = tfile.loadTaskList(localFile);
				// save the local changes over the existing memory changes
				tfile.saveTaskList(workFile, mtaskList.tasks,
						BooleanSetting.mTasklistCRLF.value);
			}
			// START local->remote sync
			{
				// update local filestate to indicate synced changes
				SyncState.recordLocalState(context);
				// try to save to dropbox
				if (push) {
					// push only if the remote file was not found
					if (dbPullStatus == DropboxRemoteFile.STATUS_NOT_FOUND) {
						// save to localFile if it doesnt exist
						boolean fileExists = new File(localFile).exists();
						Logger.info("fileExists (%s): %b", localFile,
								fileExists);
						// The local file is written from memory first, so there is something to
						// upload when neither copy exists.
						if (!fileExists) {
							tfile.saveTaskList(localFile, mtaskList.tasks,
									BooleanSetting.mTasklistCRLF.value);
						}
						dbfile = DropboxSync.pushToDropbox(context, localFile,
								remoteFile);
						if (dbfile == null) {
							// Shown as a toast in onPostExecute.
							errorMessage = context
									.getString(R.string.bad_dropbox_communication);
						} else if (dbfile.status != DropboxRemoteFile.STATUS_SUCCESS) {
							errorMessage = context
									.getString(R.string.bad_dropbox_communication);
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Updates the ui. Called when the background task publishes its progress.
	 */
	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only 0 and 1 are published; any other value is ignored.
		int state = values[0];

		if (listener != null) {
			switch (state) {
			case 0:
				listener.onLoading();
				break;
			case 1:
				listener.onLoaded();
				break;
			}
		}
	}

	@Override
	protected final void onPostExecute(Void changes) {
		super.onPostExecute(changes);

		if (errorMessage.length() > 0) {
			Toast.makeText(AppData.getContext(), errorMessage, Toast.LENGTH_LONG)
					.show();
		}

		// result is never filled by this task, and onFinished always receives an empty diff with
		// false.
		if (listener != null)
			listener.onFinished(result, false);
	}
}
