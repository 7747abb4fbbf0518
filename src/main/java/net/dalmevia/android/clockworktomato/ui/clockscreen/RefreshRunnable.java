package net.dalmevia.android.clockworktomato.ui.clockscreen;

final class RefreshRunnable implements Runnable {
	private final TasklistFragment fragment;
	RefreshRunnable(TasklistFragment f) {
		fragment = f;
	}
	/**
	 * Set as the controller's onRefresh: redraws the rebuilt rows. Does nothing until onCreateView
	 * has created the adapter.
	 */
	public final void run() {
		if (fragment.taskAdapter != null) {
			fragment.taskAdapter.notifyDataSetChanged();
		}
	}
}
