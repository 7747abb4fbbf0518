package net.dalmevia.android.clockworktomato.sync;

import net.dalmevia.android.clockworktomato.todo.TaskDiff;

/**
 * Information updated by the sync and merge tasks to the UI.
 * 
 */
public interface SyncListener {

	/**
	 * The task list is loaded in memory, the UI can notify.
	 */
	public void onLoaded();

	/**
	 * The task list is loading, the UI can notify.
	 */
	public void onLoading();

	/**
	 * The task is done, the UI can notify.
	 * 
	 * @param result
	 *            the differences found between the task lists
	 * @param isDropbox
	 *            true if the task list was synced with Dropbox
	 */
	public void onFinished(TaskDiff result, boolean isDropbox);
}
