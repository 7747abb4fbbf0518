package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;

import java.lang.ref.WeakReference;
import java.util.List;

import net.dalmevia.android.clockworktomato.adapters.OnItemClickListener;
import net.dalmevia.android.clockworktomato.adapters.OnItemLongClickListener;
import net.dalmevia.android.clockworktomato.adapters.TaskItemHolder;
import net.dalmevia.android.clockworktomato.adapters.TaskListAdapter;
import net.dalmevia.android.clockworktomato.anim.CollapseAnimation;
import net.dalmevia.android.clockworktomato.dropbox.DropboxManager;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.sync.MergeTask;
import net.dalmevia.android.clockworktomato.sync.SyncListener;
import net.dalmevia.android.clockworktomato.sync.SyncTask;
import net.dalmevia.android.clockworktomato.sync.TaskListFile;
import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.todo.HeaderRow;
import net.dalmevia.android.clockworktomato.todo.GroupingMode;
import net.dalmevia.android.clockworktomato.todo.Row;
import net.dalmevia.android.clockworktomato.todo.Tag;
import net.dalmevia.android.clockworktomato.todo.TagRegistry;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.TaskRow;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.clockworktomato.ui.activities.BaseDialogActivity;
import net.dalmevia.android.clockworktomato.ui.activities.TasklistActivity;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.utils.VibrationHelper;
import net.dalmevia.android.utils.ClipboardHelper;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.ButtonType;
import net.dalmevia.android.utils.dialogs.DialogActionListener;
import net.dalmevia.android.utils.dialogs.DialogColor;
import net.dalmevia.android.utils.dialogs.LabelEditDialog;
import net.dalmevia.android.utils.dialogs.MessageDialog;
import net.dalmevia.android.utils.dialogs.TaskEditDialog;
import net.dalmevia.android.utils.widgets.FloatingActionButton;
import net.dalmevia.android.utils.widgets.PressTintListener;
import net.dalmevia.android.utils.widgets.RecyclerViewScrollAware;

/**
 * One instance serves as motion listener, row click and long-click handler, and dialog result
 * listener; package-private view fields are read by the helper classes in this package.
 */
public final class TasklistFragment extends ActivityFragment
implements RecyclerViewScrollAware.MotionListener, OnItemClickListener,
OnItemLongClickListener, DialogActionListener {
	// UI
	RecyclerViewScrollAware recyclerView;
	FloatingActionButton floatingButton;
	TaskListAdapter taskAdapter;

	//
	private GestureDetectorCompat gestureDetector;

	// View item types
	private final int itemTypeTask = 0;
	private final int itemTypeProject = 1;
	private final int itemTypeContext = 2;
	private final int itemTypeGroup = 3;
	private final int itemTypeLabel = 4;
	private final int itemTypeSeparator = 5;
	private final int itemTypeEmpty = 6;
	private final int itemTypeFooter = 7;

	/**
	 * Assigned from the singleton in onCreateView; onResume and every handler dereference it, so
	 * they need the view to exist first.
	 */
	public TaskListController taskList;

	// Runnables
	private Runnable refreshRunnable = new RefreshRunnable(this);

	// Sync listener
	private SyncListener syncCallback = new SyncCallback(this);
	/**
	 * Set as the controller's onDataChanged in onResume; onPause clears only onRefresh, so this
	 * stays set while paused.
	 */
	private Runnable reloadRunnable = new ReloadRunnable(this);

	/**
	 * Builds the list, binds the adapter to the controller and styles the host's toolbar and
	 * floating button. The host must be a TasklistActivity that is also a BaseDialogActivity, or
	 * the casts throw ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Activity activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_tasklist, container, false);

		// Layout
		recyclerView = (RecyclerViewScrollAware) view.findViewById(R.id.recycler_view);

		//Recycler recyclerView setup
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		//gesture detection for swipe
		gestureDetector = new GestureDetectorCompat(getActivity(), new FlingListener(this));
		recyclerView.motionListeners.add(this);

		// Model
		taskList = TaskListController.getInstance();

		// Adapter
		taskAdapter = new TaskListAdapter(activity, taskList.visibleRows, this, this);
		recyclerView.setAdapter(taskAdapter);

		// Controller: bind adapter and its recycler view
		// The controller singleton holds the adapter only weakly, so it does not keep this view's
		// adapter alive; onDestroyView unlinks it again.
		taskList.adapterRef = new WeakReference<>(taskAdapter);
		((TaskListAdapter) taskList.adapterRef.get()).recyclerView = recyclerView;

		// Style actionbar
		Resources r = activity.getResources();
		int colorActionbarBg = r.getColor(R.color.tasklist_actionbar_bg);
		int colorActionbarFg = r.getColor(R.color.tasklist_actionbar_fg);
		Toolbar toolbar = ((BaseDialogActivity) getActivity()).getToolbar();
		toolbar.setBackgroundColor(colorActionbarBg);
		toolbar.setTitleTextColor(colorActionbarFg);

		// Style floating button
		int colorNormal = r.getColor(R.color.tasklist_floatingbutton_bg);
		int colorPressed = r.getColor(R.color.tasklist_floatingbutton_hi);
		floatingButton = ((TasklistActivity) getActivity()).getFloatingButton();
		final PressTintListener pta = new PressTintListener(floatingButton, colorPressed, colorNormal);
		floatingButton.setOnTouchListener(pta);
		floatingButton.setBgTintColor(colorNormal);
		floatingButton.setTintColor(Color.WHITE);
		// 16 dp converted to pixels and truncated to int; at density 2.0 this gives 32 px.
		floatingButton.offset = (int) DensityUtils.dpToPx(floatingButton.getContext(), 16.0F);
		floatingButton.setVisibility(View.VISIBLE);
		floatingButton.setOnClickListener(new FabClickListener(this));
		floatingButton.setOnLongClickListener(new LongClickForwarder(this));
		recyclerView.setOnScrollListener(new ScrollSyncListener(this));

		return view;
	}

	/**
	 * The taskAdapter field still holds the adapter strongly here, so get() returns it before
	 * clear() drops the controller's link.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((TaskListAdapter) taskList.adapterRef.get()).recyclerView = null;
		taskList.adapterRef.clear();
	}

	/**
	 * Passes every touch to the fling detector and returns false, so this listener claims no event
	 * itself.
	 */
	@Override
	public boolean onMotionEvent(MotionEvent ev) {
		//way to intercept Recycler listItem click and fling gestures we define
		gestureDetector.onTouchEvent(ev);
		return false;
	}

	/**
	 * Dispatches on the tapped view's id, with position as the row's adapter index or -1 for the
	 * floating button. Each dialog opened here gets a tag and an itemPos extra that onDialogAction
	 * reads back. Any pending group animation is flushed first.
	 */
	@Override
	public void onItemClick(View view, int position) {
		final int viewId = view.getId();
		taskAdapter.flushPendingGroupAnimation();
		switch (viewId) {
		case R.id.floating_button:
			// tag 1: new task
			TaskEditDialog addDialog = new TaskEditDialog(getActivity(),
					getActivity().getString(R.string.tasklist_task_new), "");
			addDialog.setTitleColor(DialogColor.LBLUE).setTag(1).put("itemPos", -1);
			forwardToActivity(addDialog);
			break;
		case R.id.task_child_pick:
			String txt = ((TaskRow) taskList.getRow(position)).task.text;
			Intent intent = getActivity().getIntent();
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("EXTRA_PICKED_TASK", txt);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		case R.id.task_item_modify:
			Row row = taskList.getRow(position);
			String title;
			// Headers open the label dialog (tag 5); the title says project under project grouping
			// and context under any other mode.
			if (row.isHeader()) {
				// handle edit
				title = taskList.sortMode == GroupingMode.PROJECT_PRIORITY_ALPHA ? getResources().getString(R.string.tasklist_project_edit)
						: getResources().getString(R.string.tasklist_context_edit);
				// substring(1) drops the first character of the header text; case 5 puts
				// c.sortMode.symbol in front of the edited name again.
				String content = ((HeaderRow) taskList.getRow(position)).getText().substring(1);
				int color = taskList.getRow(position).color;
				LabelEditDialog dialog2 = new LabelEditDialog(getActivity(), title, content, color);
				dialog2.setTitleColor(DialogColor.BLUGRAY).setTag(5).put("itemPos", position);
				forwardToActivity(dialog2);
			} else {
				// tag 2: display edit dialog
				String task = ((TaskRow) row).task.rawText;
				TaskEditDialog dialog = new TaskEditDialog(getActivity(), getActivity().getString(R.string.tasklist_task_edit), task);
				dialog.setTitleColor(DialogColor.BLUGRAY).setTag(2).put("itemPos", position);
				forwardToActivity(dialog);
			}
			break;
		case R.id.task_child_toggle_completed:
			toggleTaskCompleted(position);
			break;
		case R.id.task_item_delete:
			Row row2 = taskList.getRow(position);
			// On a header the delete button ungroups instead (tag 6); the full header text,
			// leading symbol included, goes into the confirmation message.
			if (row2.isHeader()) {
				// ungroup label dialog
				title = getResources().getString(R.string.tasklist_label_ungroup);
				String label = ((HeaderRow) taskList.getRow(position)).getText();
				String message = taskList.sortMode == GroupingMode.PROJECT_PRIORITY_ALPHA ? getResources().getString(R.string.tasklist_project_ungroup_confirmation)
						: getResources().getString(R.string.tasklist_context_ungroup_confirmation);
				message = String.format(message, label);
				MessageDialog dialog2 = new MessageDialog(getActivity(), title, message);
				dialog2.setButtonType(ButtonType.CANCEL_OK).setTitleColor(DialogColor.RED).setTag(6)
				.put("itemPos", position);
				forwardToActivity(dialog2);
			} else {
				// do delete dialog; tag 4: display task delete dialog
				title = getResources().getString(R.string.tasklist_task_delete);
				Todo task = ((TaskRow) taskList.getRow(position)).task;
				String message = String.format(getResources().getString(R.string.tasklist_task_delete_confirmation), task.text);
				MessageDialog dialog = new MessageDialog(getActivity(), title, message);
				dialog.setTitleColor(DialogColor.RED).setButtonType(ButtonType.CANCEL_OK)
				.setTag(4).put("itemPos", position);
				forwardToActivity(dialog);
			}
			break;
		default:
			taskList.toggleGroup(position);
			break;
		}
	}

	/**
	 * Always vibrates and returns true, so every long press is consumed. On a button it only shows
	 * the button's content description as a toast; elsewhere it may start a collapse animation on
	 * the row.
	 */
	@Override
	public boolean onItemLongClick(View view, int position) {
		VibrationHelper.vibrate();
		final int viewId = view.getId();
		switch (viewId) {
		// avoid toggling child timer if long click on buttons...
		case R.id.floating_button:
		case R.id.task_child_pick:
		case R.id.task_item_modify:
		case R.id.task_child_toggle_completed:
		case R.id.task_item_delete:
			Toast.makeText(view.getContext(), view.getContentDescription(), Toast.LENGTH_SHORT).show();
			break;
		default:
			// Under PRIORITY_ALPHA grouping, long presses on non-task rows do nothing more; task
			// rows still animate.
			boolean noGroupCollapse = taskList.sortMode == GroupingMode.PRIORITY_ALPHA
					&& !taskList.getRow(position).isTask();
			if (!noGroupCollapse) {
				TaskListAdapter adapter = taskAdapter;
				adapter.flushPendingChildAnimation();
				// pendingGroupAnimIndex holds an item id from getItemIdAt, or -1 for none. It is
				// read before flushing, so a long press on the row already animating only flushes
				// it. A press on any other row flushes the old animation and starts one there,
				// except on the projectless or contextless headers.
				int pendingGroupId = adapter.pendingGroupAnimIndex;
				if (pendingGroupId != -1) {
					adapter.flushPendingGroupAnimation();
				}
				// toggle group view if we're not just closing the open group
				if (adapter.getItemIdAt(position) != pendingGroupId) {
					Row clickedItem = (Row) adapter.items.get(position);
					boolean shouldAnimate;
					if (clickedItem.isHeader()) {
						String label = ((HeaderRow) clickedItem).getText();
						shouldAnimate = !label.equalsIgnoreCase(adapter.resources.getString(R.string.tasklist_projectless))
								&& !label.equalsIgnoreCase(adapter.resources.getString(R.string.tasklist_contextless));
					} else {
						shouldAnimate = true;
					}
					if (shouldAnimate) {
						// When no holder is found for the position, no animation starts and no
						// pending id is recorded.
						TaskItemHolder holder = (TaskItemHolder) TaskListAdapter.findHolderByPosition(adapter.recyclerView, position);
						if (holder != null) {
							View viewToCollapse = holder.rightBarView;
							viewToCollapse.startAnimation(new CollapseAnimation(viewToCollapse,
									200, 2, false));
							adapter.pendingGroupAnimIndex = adapter.getItemIdAt(position);
							// invalidate the whole contentView to circumvent
							// overdraw
							holder.contentView.invalidate();
						}
					}
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void onDialogAction(BaseDialog dialog) {
		// Do nothing !
	}

	/**
	 * Applies a result by tag: 1 add, 2 edit, 4 delete, 5 rename label and 6 ungroup, all set in
	 * onItemClick, plus 7 for the conflict choice from SyncCallback. Other tags are ignored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onDialogAction(BaseDialog dialog, Bundle result) {
		int position;
		switch (dialog.tag) {
		// add
		case 1:
			//add new item
			if (isValidTaskText(result)) {
				String taskText = result.getString("DET_edittextcontent");
				boolean wasCompleted = result.getBoolean("DTE_WAS_COMPLETED");
				taskList.addTaskFromText(taskText, wasCompleted);
			}
			break;
			// edit
		case 2:
			// edit existing item
			if (isValidTaskText(result)) {
				position = result.getInt("itemPos");
				String taskText = result.getString("DET_edittextcontent");
				boolean wasCompleted = result.getBoolean("DTE_WAS_COMPLETED");
				TaskListController c = taskList;
				Todo task = ((TaskRow) c.visibleRows.get(position)).task;
				task.rawText = taskText;
				TaskParser tp = new TaskParser(c);
				tp.parseTask(task);
				// The date is stamped only when this edit turned an open task into a completed one
				// and the setting is on; an already completed task keeps its date.
				if (task.completed && !wasCompleted && BooleanSetting.mTodoAddCompletionDate.value) {
					task.completionDate = DateTimeUtils.todayKey();
				}
				c.insertTask(task);
				c.notifyDataChanged();
			}
			break;
			// delete task
		case 4: {
			//delete confirmation dialog
			position = result.getInt("itemPos");
			TaskListController c = taskList;
			Todo task = ((TaskRow) c.visibleRows.get(position)).task;
			// Sweeps visibleRows from the bottom, so a removal never shifts indices still to
			// visit. lastcount counts task rows under the current group and resets at each header.
			// For rows [H1 checked, T1, H2, T2], deleting T1: T2 sets lastcount to 1 and H2 resets
			// it to 0. T1 is removed, taking lastcount from 1 back to 0, so H1, checked with a
			// count of 0, is removed too. Every non-task row is cast to HeaderRow.
			int lastcount = 0, listSize = c.visibleRows.size();
			for (int i = listSize - 1; i >= 0; i--) {
				Row r = (Row) c.visibleRows.get(i);
				if (r.isTask()) {
					lastcount++;
					if (((TaskRow) r).task == task) {
						c.visibleRows.remove(i);
						c.notifyRowRemoved(i);
						lastcount--;
					}
				} else {
					if (((HeaderRow) r).isChecked()) {
						if (lastcount == 0) {
							// hide label view
							c.visibleRows.remove(i);
							c.notifyRowRemoved(i);
						}
					}
					lastcount = 0;
				}
			}
			c.tasks.remove(task);
			c.refreshLater();
			c.notifyDataChanged();
			break;
		}
			// edit project/context name
		case 5: {
			position = result.getInt("itemPos");
			int newcolor = result.getInt("labelcolor");
			String newname = result.getString("DET_edittextcontent");
			// Only an empty name is rejected, with an error dialog and no changes; a name made of
			// spaces passes.
			if (newname.length() == 0) {
				Context context = getActivity();
				new MessageDialog(getActivity(), "", context.getResources().getString(R.string.tasklist_empty_label_error)).show();
				break;
			}
			TaskListController c = taskList;
			String oldLabel = ((HeaderRow) c.visibleRows.get(position)).getText();
			// oldLabel is the raw header text with its symbol, so both labels are whole tags for
			// the text replacement below.
			String newLabel = c.sortMode.symbol + newname;
			Tag labelTag = null;
			// Only project and context grouping look up a tag; in other modes labelTag stays null
			// and the rows are just refreshed.
			switch (c.sortMode) {
			case PROJECT_PRIORITY_ALPHA:
				labelTag = TagRegistry.findProject(oldLabel);
				break;
			case CONTEXT_PRIORITY_ALPHA:
				labelTag = TagRegistry.findContext(oldLabel);
				break;
			default:
				break;
			}
			if (labelTag != null) {
				TagRegistry.replaceTag(labelTag, newcolor, newLabel);
				TaskParser tp = new TaskParser(c);
				// Each task gets the old label replaced ignoring case, using the controller's
				// locale, and is reparsed so its tags follow.
				for (Todo task : (List<Todo>) c.tasks) {
					task.replaceIgnoreCase(oldLabel, newLabel, c.locale);
					tp.parseTask(task);
				}
				c.notifyDataChanged();
			}
			c.refresh();
			break;
		}
			// ungroup context/project: remove the matching header
		case 6:
			position = result.getInt("itemPos");
			taskList.removeRow(position);
			break;
			// new file content chosen in the conflict dialog
		case 7:
			// The text chosen in the conflict dialog is parsed as a whole task file, replaces the
			// controller's tasks, and a merge runs with newFile true.
			String newItems = result.getString("DTLC_BUNDLE_ITEMS");
			TaskListFile f = new TaskListFile();
			List<Todo> newTasks = f.parseTaskList(newItems);
			TaskListController c = TaskListController.getInstance();
			c.tasks = newTasks;
			c.refresh();
			loadTasks(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Reload tasks
	 */
	public void loadTasks(boolean newFile) {
		// Starts a MergeTask that reports to syncCallback. With Dropbox available but no network
		// it only shows a toast and still starts the task; while detached it does nothing.
		TasklistActivity activity = (TasklistActivity) getActivity();
		if (activity != null) {
			if (activity.isDropboxAvailable()) {
				if (!DropboxManager.isNetworkConnected(activity)) {
					Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				}
			}
			MergeTask t = new MergeTask(activity.isDropboxOk(), newFile, syncCallback);
			t.execute();
		}
	}

	/**
	 * Works like loadTasks but starts a SyncTask, which takes no newFile flag; results reach the
	 * same syncCallback.
	 */
	public void fetchTasks() {
		TasklistActivity a = (TasklistActivity) getActivity();
		if (a != null) {
			if (a.isDropboxAvailable()) {
				if (!DropboxManager.isNetworkConnected(a)) {
					Toast.makeText(a, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				}
			}
			SyncTask t = new SyncTask(a.isDropboxOk(), syncCallback);
			t.execute();
		}
	}

	/**
	 * Redraws the rows at once, then installs the redraw and reload callbacks on the controller.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshRunnable.run();
		taskList.onRefresh = refreshRunnable;
		taskList.onDataChanged = reloadRunnable;
	}

	@Override
	public void onPause() {
		super.onPause();
		taskList.onRefresh = null;
	}

	// Commands
	private void toggleTaskCompleted(int position) {
		// Flips the completed state of the task at position, updates its dates, reparses it and
		// redraws or hides its row; header positions are ignored.
		TaskListController c = taskList;
		if (((Row) c.visibleRows.get(position)).isHeader()) {
			// nothing to do.
			return;
		}
		// Change state
		Todo task = ((TaskRow) c.visibleRows.get(position)).task;
		task.completed = !task.completed;
		boolean addCompletedDate = BooleanSetting.mTodoAddCompletionDate.value;
		if (task.completed) {
			// a task with a creation date always gets a completion date
			if (addCompletedDate || !task.creationDate.equals("9999-99-99")) {
				task.completionDate = DateTimeUtils.todayKey();
			}
		} else {
			task.completionDate = "9999-99-99";
		}
		task.toFileLine();
		TaskParser tp = new TaskParser(c);
		tp.parseTask(task);
		// Update view
		int lastcount = 0, listSize = c.visibleRows.size();
		// Uses the same bottom-up sweep as the delete case. The toggled row is removed only if it
		// is now completed and completed tasks are hidden, otherwise it is redrawn. A checked
		// header left with no task rows below it is removed.
		for (int i = listSize - 1; i >= 0; i--) {
			Row r = (Row) c.visibleRows.get(i);
			if (r.isTask()) {
				lastcount++;
				if (((TaskRow) r).task == task) {
					if (task.completed && !c.showCompleted) {
						// remove view if checked and not shown
						c.visibleRows.remove(i);
						c.notifyRowRemoved(i);
						lastcount--;
					} else {
						// or update
						c.notifyRowChanged(i);
					}
				}
			} else {
				if (((HeaderRow) r).isChecked()) {
					if (lastcount == 0) {
						// hide label view
						c.visibleRows.remove(i);
						c.notifyRowRemoved(i);
					}
				}
				lastcount = 0;
			}
		}
		c.refreshLater();
		c.notifyDataChanged();
	}

	/**
	 * Empty or all-space text fails without any message. Text that the parser rejects is copied to
	 * the clipboard, and an error dialog without buttons appears that closes on an outside touch.
	 */
	private boolean isValidTaskText(Bundle result) {
		boolean valid = false;
		String lasttext = result.getString("DET_edittextcontent");
		Todo task = new Todo(lasttext);
		// if item is empty, taskline is invalid
		if (lasttext.length() == 0 || lasttext.trim().length() == 0) {
			return false;
		}
		// parse task and raise alert dialog if invalid
		TaskParser tp = new TaskParser(taskList);
		valid = tp.parseTask(task);
		if (!valid) {
			ClipboardHelper.copyToClipboard(getActivity(), "CwT", lasttext);
			MessageDialog alert = new MessageDialog(getActivity(),
					getResources().getString(R.string.tasklist_task_edit_error_title),
					getResources().getString(R.string.tasklist_task_edit_error));
			alert.setTitleColor(DialogColor.RED);
			alert.setButtonType(ButtonType.NONE);
			alert.disableFinishOnClickInside();
			alert.setFinishOnTouchOutside(true);
			forwardToActivity(alert);
		}
		return valid;
	}

}
