/*
 * Runnable that the fragment installs as the controller's onDataChanged; each run calls
 * loadTasks(false).
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

final class ReloadRunnable implements Runnable {
	private final TasklistFragment fragment;
	ReloadRunnable(TasklistFragment f) {
		fragment = f;
	}
	public final void run() {
		fragment.loadTasks(false);
	}
}
