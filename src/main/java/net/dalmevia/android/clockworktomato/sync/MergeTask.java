package net.dalmevia.android.clockworktomato.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.util.List;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.dropbox.DropboxRemoteFile;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.todo.TaskDiff;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.Todo;

/**
 * Merges changes between edited tasks and tasks stored into todo.txt.
 * 
 */
public final class MergeTask extends AsyncTask<Object, Integer, Void> {
	private final boolean pushToRemote;
	private final boolean overwrite;
	private final SyncListener listener;
	TaskDiff result = new TaskDiff();
	String errorMessage = "";

	/**
	 * Save the in-memory tasks, or compare them with the local file when it
	 * has changed.
	 * 
	 * It calls listener.onFinished(TaskDiff, boolean) once done.
	 * 
	 * @param pushToRemote
	 *            if true, Dropbox is used for pull and push
	 * @param overwrite
	 *            if true, the in-memory tasks are saved over the local file
	 *            without looking at its changes
	 * @param listener
	 *            notified on task starting, done
	 */
	public MergeTask(boolean pushToRemote, boolean overwrite,
			SyncListener listener) {
		super();
		this.pushToRemote = pushToRemote;
		this.overwrite = overwrite;
		this.listener = listener;
	}

	@Override
	protected final Void doInBackground(Object... params) {

		// Only progress 0 is published, so this task never calls listener.onLoaded.
		this.publishProgress(0);

		if (overwrite) {
			// save memory tasks to local file without looking at its changes
			final Context context = AppData.getContext();
			TaskListFile tfile = new TaskListFile();
			TaskListController mtaskList = TaskListController.getInstance();
			DropboxRemoteFile dbfile;

			String workFile = SyncState.getWorkFilePath(context);
			String localFile = SyncState.getTodoFilePath(context);
			String remoteFile = SyncState.getRemoteTodoPath();

			// save memory tasks to work file
			tfile.saveTaskList(workFile, mtaskList.tasks,
					BooleanSetting.mTasklistCRLF.value);
			// save memory tasks to local file
			tfile.saveTaskList(localFile, mtaskList.tasks,
					BooleanSetting.mTasklistCRLF.value);
			// Recorded after writing the local file, so this task's own save is not later taken
			// for an external change.
			SyncState.recordLocalState(context);
			// try to save to dropbox
			if (pushToRemote) {
				// Pushed without pulling first, so the local file replaces the remote one.
				dbfile = DropboxSync.pushToDropbox(context, localFile,
						remoteFile);
				if (dbfile == null) {
					errorMessage = context
							.getString(R.string.bad_dropbox_communication);
				} else if (dbfile.status != DropboxRemoteFile.STATUS_SUCCESS) {
					errorMessage = context
							.getString(R.string.bad_dropbox_communication);
				}
			}
		} else {
			// merge the changes in memory with the changes from the local
			// file + remote file.
			final Context context = AppData.getContext();
			TaskListFile tfile = new TaskListFile();
			TaskListController mtaskList = TaskListController.getInstance();
			DropboxRemoteFile dbfile;

			String workFile = SyncState.getWorkFilePath(context);
			String localFile = SyncState.getTodoFilePath(context);
			String remoteFile = SyncState.getRemoteTodoPath();

			// save memory tasks to work file
			tfile.saveTaskList(workFile, mtaskList.tasks,
					BooleanSetting.mTasklistCRLF.value);

			// pull remote changes into the local file
			if (pushToRemote) {
				// The pull runs before hasLocalChanged, so remote changes written into the local
				// file show up as local changes.
				DropboxSync.pullFromDropbox(context, localFile, remoteFile);
			}

			// Merge changes: if dropbox not used, skip remote part
			if (SyncState.hasLocalChanged(context)) {
				// We need to merge changes made in Editor with changes in
				// todo.txt
				List tasksOnFile = tfile.loadTaskList(localFile);
				TaskDiff changedTasks = this.result;
				List tasksOnScreen = mtaskList.tasks;

				// result is a field and is cleared before reuse. In this branch nothing is saved
				// or pushed; the diff goes to the listener.
				changedTasks.unchanged.clear();
				changedTasks.onlyLeft.clear();
				changedTasks.onlyRight.clear();
				changedTasks.changedLeft.clear();
				changedTasks.changedRight.clear();

				// Match tasks, using the scoring algorithm to pick
				// the best match
				double matchThreshold = 0.85;

				// reset temp parent/score
				for (int i = 0, size = tasksOnFile.size(); i < size; ++i) {
					// Scores start at -1, so any computed score of 0 or more can claim a task, and
					// leftovers from an earlier run cannot block pairing.
					Todo lty = (Todo) tasksOnFile.get(i);
					lty.parent = null;
					lty.score = -1.0d;
				}
				for (int i = 0, size = tasksOnScreen.size(); i < size; ++i) {
					Todo lty = (Todo) tasksOnScreen.get(i);
					lty.parent = null;
					lty.score = -1.0d;
				}

				// find the on-screen task with the highest score for each task
				// on file; a displaced file task searches again
				for (int i = 0, nbTasksOnFile = tasksOnFile.size(); i < nbTasksOnFile; i++) {
					Todo ltyFile = (Todo) tasksOnFile.get(i);

					// Each file task takes the screen task it scores highest on, but only if that
					// beats the screen task's current score. A displaced file task searches again.
					// Every displacement raises a screen task's score, and scores move in 0.01
					// steps, so the loop ends.
					while (true) {
						// reset the list
						Todo ltyScreenBest = null;
						double bestscore = -1.0d;
						// find the best on-screen element
						int nbTasksOnScreen = tasksOnScreen.size();
						for (int j = 0; j < nbTasksOnScreen; ++j) {
							Todo ltyScreen = (Todo) tasksOnScreen.get(j);

							{ // score screen/file tasks

								double scoreContent, similarity;
								int scoreTail;

								CharSequence a = ltyFile.text;
								CharSequence b = ltyScreen.text;
								// A null text throws and aborts doInBackground.
								if (a == null || b == null)
									throw new IllegalArgumentException(
											"Strings must not be null");

								// similarity of the texts, boosted by a common
								// prefix; minRaw is the longer text
								String minRaw, maxRaw;
								if (a.length() > b.length()) {
									minRaw = a.toString().toLowerCase();
									maxRaw = b.toString().toLowerCase();
								} else {
									minRaw = b.toString().toLowerCase();
									maxRaw = a.toString().toLowerCase();
								}

								// The window is half the shorter text's length plus one, e.g. 10
								// chars gives 6.
								int matchWindow = maxRaw.length() / 2 + 1;
								String minMatch = TaskDiff.matchWithinWindow(minRaw,
										maxRaw, matchWindow);
								String maxMatch = TaskDiff.matchWithinWindow(maxRaw,
										minRaw, matchWindow);

								// Zero matches or unequal match counts give a similarity of 0, but
								// the prefix bonus below still applies.
								if (minMatch.length() == 0
										|| maxMatch.length() == 0) {
									similarity = 0.d;
									// cannot continue
								} else if (minMatch.length() != maxMatch
										.length()) {
									similarity = 0.d;
									// cannot continue
								} else {
									// how similar are the strings ?
									int charDiffs = TaskDiff.countDifferences(
											maxMatch, minMatch);
									double scoreMinRaw = (double) (minMatch
											.length()) / minRaw.length();
									double scoreMaxRaw = (double) (maxMatch
											.length()) / maxRaw.length();
									double scoreMatches = (double) (minMatch
											.length() - charDiffs)
											/ minMatch.length();
									// The score is the mean of three ratios. E.g. 8 matched of 12
									// and 8 chars with no differences gives (0.667+1+1)/3 ≈ 0.89.
									similarity = (scoreMinRaw + scoreMaxRaw + scoreMatches) / 3.0d;
								}

								int commonPrefix;
								{
									String tref[] = new String[2];
									tref[0] = a.toString();
									tref[1] = b.toString();
									commonPrefix = TaskDiff.commonPrefixIndex(tref);
									// -1 is handled as the first text being a full prefix, so its
									// whole length is used.
									if (commonPrefix == -1) {
										if (tref[0] == null) { // all null
											tref[0] = "";
										}
										commonPrefix = tref[0].length();
									} else if (commonPrefix == 0) { // any null
										commonPrefix = 0;
									} else {
										commonPrefix = tref[0].substring(0,
												commonPrefix).length();
									}
								}
								// common prefix length, at most 4
								if (commonPrefix > 4) {
									// The bonus is 0.1 per common prefix char, capped at 4, and
									// closes part of the gap to 1. E.g. similarity 0.8 with prefix
									// 4 gives 0.8 + 0.4 × 0.2 = 0.88.
									scoreTail = 4;
								} else {
									scoreTail = commonPrefix;
								}
								scoreContent = scoreTail * 0.1d;
								scoreContent = similarity + scoreContent
										* (1.0d - similarity);
								// round to two decimals
								scoreContent = Math
										.round(scoreContent * 100.0d) / 100.0d;

								// keep the highest score
								if (scoreContent > ltyScreen.score
										&& scoreContent > bestscore) {
									// new thresold and best so far
									bestscore = scoreContent;
									ltyScreenBest = ltyScreen;
								}
							} // end score screen/file tasks

						}

						// here we know the highest task score from the
						// screen tasks
						ltyFile.parent = ltyScreenBest;
						ltyFile.score = bestscore;
						// With no claimable screen task, the file task stays unpaired with score
						// -1.
						if (ltyScreenBest == null) {
							break;
						}

						// pair the screen task with this file task
						Todo ltyFileAlreadyScored = ltyScreenBest.parent;
						ltyScreenBest.parent = ltyFile;
						ltyScreenBest.score = bestscore;
						// The screen task was free, so pairing ends for this file task.
						if (ltyFileAlreadyScored == null) {
							break;
						}
						// a task on file was already paired with the task
						// that we just paired with
						// => retry with that file task
						ltyFile = ltyFileAlreadyScored;
					}
				}

				{
					String text, text2;

					// cluster lines into the categories

					// tasks on-file
					for (int i = 0, size = tasksOnFile.size(); i < size; ++i) {
						Todo ty = (Todo) tasksOnFile.get(i);

						// above the threshold the task is matched
						if (ty.score > matchThreshold) {
							// The match must be strictly above 0.85, so a score of exactly 0.85
							// counts as unmatched. A score this high comes only from a pairing, so
							// parent is set.
							text = ty.rawText;
							text2 = ty.parent.rawText;

							// Raw lines are compared ignoring case, so a case-only edit counts as
							// unchanged.
							if (text.equalsIgnoreCase(text2)) {
								changedTasks.unchanged.add(ty);
							} else {
								changedTasks.changedLeft.add(ty);
								changedTasks.changedRight.add(ty.parent);
							}
						} else {
							changedTasks.onlyLeft.add(ty);
						}
					}
					// tasks on-screen not on-file
					// that's tasks that were not found within threshold
					for (int i = 0, size = tasksOnScreen.size(); i < size; ++i) {
						Todo ty = (Todo) tasksOnScreen.get(i);
						// Screen tasks paired below the threshold also land here, while their file
						// partners go to onlyLeft.
						if (ty.score <= matchThreshold) {
							changedTasks.onlyRight.add(ty);
						}
					}
				}
			} else {
				// no local changes: the memory changes can simply be saved in
				// both local + remote
				// save the list of tasks to the local file
				tfile.saveTaskList(localFile, mtaskList.tasks,
						BooleanSetting.mTasklistCRLF.value);
				// Recorded after the save, so the next merge does not see this write as a change.
				SyncState.recordLocalState(context);

				// try to upload to dropbox
				if (pushToRemote) {
					dbfile = DropboxSync.pushToDropbox(context, localFile,
							remoteFile);
					// Shown as a toast in onPostExecute.
					if (dbfile == null || dbfile.status != DropboxRemoteFile.STATUS_SUCCESS) {
						errorMessage = context
								.getString(R.string.bad_dropbox_communication);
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

		// In the overwrite path result stays empty. The flag tells the listener that the merge
		// went through Dropbox, where differences need the user's choice.
		if (listener != null)
			listener.onFinished(result, pushToRemote);
	}
}
