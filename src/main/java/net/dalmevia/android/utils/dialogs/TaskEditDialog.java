package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.Collections;

import net.dalmevia.android.clockworktomato.statistics.DateTimeUtils;
import net.dalmevia.android.clockworktomato.todo.TaskContext;
import net.dalmevia.android.clockworktomato.todo.Priority;
import net.dalmevia.android.clockworktomato.todo.GroupingMode;
import net.dalmevia.android.clockworktomato.todo.Project;
import net.dalmevia.android.clockworktomato.todo.TagRegistry;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.todo.TaskParser;
import net.dalmevia.android.clockworktomato.todo.Todo;
import net.dalmevia.android.utils.widgets.EditTextMultilineWoReturn;

/** A dialog for editing a task line, with priority and keyword pickers */
public final class TaskEditDialog extends TextInputDialog {
	Spinner prioritySpinner;
	Spinner keywordSpinner;
	Todo task;
	/**
	 * Completion state of the line as first opened; saveState and restoreState keep it across
	 * recreation.
	 */
	boolean wasCompleted = false;
	private TaskListController store;
	TaskParser parser;
	/**
	 * Empty first keyword entry; KeywordSpinnerListener ignores position 0.
	 */
	private final String placeholder = "";
	int priorityIndex = 0;

	/** Used when the host activity rebuilds the dialog from its saved state */
	public TaskEditDialog(Activity activity) {
		this(activity, "", "");
	}

	public TaskEditDialog(Activity activity, String title, String line) {
		super(activity, title, line);
		store = TaskListController.getInstance();
		parser = new TaskParser(store);
		task = new Todo(text);
		TaskParser.parseLine(task);
		disableCharFilter();

		wasCompleted = task.completed;
	}

	/**
	 * Collects today's key, both grouping symbols and every project and context name except the
	 * no-project and no-context entries. It sorts them with KeywordComparator and only then puts
	 * the placeholder at index 0, so sorting cannot move it.
	 */
	private ArrayList buildKeywordList() {
		ArrayList result = new ArrayList();
		result.add(DateTimeUtils.todayKey());
		result.add(GroupingMode.PROJECT_PRIORITY_ALPHA.symbol);
		for (Project p : TagRegistry.getProjects()) {
			if (p != TaskListController.noProject) {
				result.add(p.name);
			}
		}
		result.add(GroupingMode.CONTEXT_PRIORITY_ALPHA.symbol);
		for (TaskContext c : TagRegistry.getContexts()) {
			if (c != TaskListController.noContext) {
				result.add(c.name);
			}
		}
		Collections.sort(result, new KeywordComparator(this));
		result.add(0, placeholder);
		return result;
	}

	@Override
	protected final View createContent(FrameLayout parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View content = inflater.inflate(R.layout.idlg_task_edit, parent, false);

		this.setPadding(24, 4, 24, 4);

		// Rebuilt from the current text, so the priority shown matches the line being edited.
		task = new Todo(text);
		TaskParser.parseLine(task);

		// edit text
		editText = (EditTextMultilineWoReturn) content
				.findViewById(R.id.task_edt);
		attachEditText(editText);
		editText.setText(text);
		// The cursor starts at the end of the line.
		editText.setSelection(text.length());

		prioritySpinner = (Spinner) content
				.findViewById(R.id.task_spinner_priority);

		ArrayList list = new ArrayList();
		// Row 0 is the blank entry; none priorities are skipped, so the letters follow in ordinal
		// order from row 1.
		list.add(" ");
		for (Priority p : Priority.values()) {
			if (p.isNone())
				continue;
			list.add("(" + p.getLetter() + ")");
		}

		prioritySpinner.setAdapter(new ArrayAdapter(activity,
				R.layout.idlg_task_priority_item, R.id.text, list));
		// Adding 1 moves each ordinal down one row past the blank, and the modulo wraps ordinal 26
		// to row 0; e.g. ordinal 0 shows at row 1.
		int index = (task.priority.ordinal() + 1) % 27;
		prioritySpinner.setSelection(index);
		prioritySpinner.setOnItemSelectedListener(new PrioritySpinnerListener(
				this));

		keywordSpinner = (Spinner) content
				.findViewById(R.id.task_spinner_keywords);
		keywordSpinner.setAdapter(new ArrayAdapter(activity,
				R.layout.idlg_task_keyword_item, R.id.text, buildKeywordList()));
		keywordSpinner
				.setOnItemSelectedListener(new KeywordSpinnerListener(this));
		return content;
	}

	@Override
	protected final void saveState() {
		super.saveState();
		put("DTE_WAS_COMPLETED", wasCompleted);
	}

	@Override
	protected final void restoreState() {
		super.restoreState();
		wasCompleted = get("DTE_WAS_COMPLETED", false);
	}
}
