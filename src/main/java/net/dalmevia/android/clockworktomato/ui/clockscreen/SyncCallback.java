/*
 * Receives progress and results of the fragment's MergeTask and SyncTask runs and applies them to
 * the shared task list and the activity's refresh indicator. onLoading and onFinished switch the
 * indicator only while the fragment is attached. onFinished either passes a Dropbox conflict to a
 * checker dialog tagged 7, which the fragment's onDialogAction handles, or rebuilds the task list
 * from the diff, adds sample tasks once, and refreshes the rows.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.AppData;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.sync.SyncListener;
import net.dalmevia.android.clockworktomato.todo.TaskDiff;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;
import net.dalmevia.android.utils.dialogs.TasklistCheckerDialog;

final class SyncCallback implements SyncListener {
	private final TasklistFragment fragment;
	SyncCallback(TasklistFragment f) {
		fragment = f;
	}
	public final void onLoaded() {
		fragment.taskList.refresh();
	}

	public final void onLoading() {
		TasklistActivity activity = (TasklistActivity) fragment.getActivity();
		if (activity != null) {
			activity.setRefreshing(true);
		}
	}

	@SuppressWarnings("unchecked")
	public final void onFinished(TaskDiff diff, boolean isDropbox) {
		TasklistActivity activity = (TasklistActivity) fragment.getActivity();
		if (activity != null) {
			activity.setRefreshing(false);
		}
		if (diff.hasChanges()) {
			// A Dropbox diff is not merged here; the user's choice returns through tag 7, so the
			// method returns before the sample-task check and the refresh.
			if (isDropbox) {
				TasklistCheckerDialog checker = new TasklistCheckerDialog(fragment.getActivity(),
						fragment.getString(R.string.tasklist_conflict_title),
						diff);
				checker.setTag(7);
				fragment.forwardToActivity(checker);
				return;
			} else {
				// The merged list holds the unchanged tasks, then the left-only ones, then the
				// left-changed ones, in that order.
				List<Todo> list = new ArrayList<Todo>();
				list.addAll(diff.unchanged);
				list.addAll(diff.onlyLeft);
				list.addAll(diff.changedLeft);
				TaskListController.getInstance().tasks = list;
				fragment.loadTasks(true);
			}
		}
		// Add sample tasks on start the first time ever
		boolean addSampleTasks = fragment.taskList.tasks.size() == 0;
		if (addSampleTasks) {
			// Once the flag is marked, a list that is empty again is not seeded a second time.
			addSampleTasks = !GlobalSettings.hasAddedSampleTasks();
			if (addSampleTasks) {
				GlobalSettings.markSampleTasksAdded();
				TaskParser tp = new TaskParser(fragment.taskList);
				String[] sampleTasks = AppData.getContext().getResources().getStringArray(R.array.sample_tasks_array);
				for (String line : sampleTasks) {
					Todo task = new Todo(line);
					// Sample lines that the parser rejects are skipped.
					if (tp.parseTask(task)) {
						fragment.taskList.tasks.add(task);
					}
				}
				fragment.loadTasks(true);
			}
		}
		fragment.taskList.refresh();
	}
}
