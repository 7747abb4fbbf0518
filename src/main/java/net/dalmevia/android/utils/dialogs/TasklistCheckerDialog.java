/*
 * Lets the user pick which task lines to keep after two task lists are compared in a TaskDiff.
 * createContent flattens the diff into CheckableItems: each changed pair gives its left line
 * (checked) and then its right line (unchecked), followed by left-only lines checked and
 * right-only lines unchecked. Left and right lines get different tints, and the items are shown in
 * a RecyclerView. Row taps go to onItemClick, and the left button inverts all checks through
 * InvertClickListener. saveState stores the diff plus a newline-joined text of the unchanged lines
 * and every checked line, and restoreState rebuilds the diff by parsing each saved string array
 * back into tasks.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.clockworktomato.adapters.CheckableItemAdapter;
import net.dalmevia.android.clockworktomato.adapters.OnItemClickListener;
import net.dalmevia.android.clockworktomato.sync.TaskListFile;
import net.dalmevia.android.clockworktomato.todo.TaskDiff;
import net.dalmevia.android.clockworktomato.todo.Todo;

public final class TasklistCheckerDialog extends BaseDialog implements
		OnItemClickListener {
	/**
	 * Set by the diff constructor, and replaced by restoreState with a diff parsed from args.
	 */
	TaskDiff merger;

	/**
	 * Rebuilt from merger on every createContent; its positions match the adapter's rows, and
	 * onItemClick relies on this.
	 */
	private List items = new ArrayList();

	public TasklistCheckerDialog(Activity activity) {
		super(activity);
		setTitleColor(DialogColor.RED);
		dimScreen();
		setCentered(true);
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		setButtonType(ButtonType.CANCEL_OK);
		setLeftButtonResId(R.string.list_invert_selection);
	}

	public TasklistCheckerDialog(Activity activity, String title, TaskDiff diff) {
		this(activity);
		setTitle(title);
		merger = diff;
		put("DTLC_BUNDLE_MERGER", diff.toBundle());
	}

	@Override
	protected final View createContent(FrameLayout parent) {
		items.clear();

		// changedRight is read at each index of changedLeft, so both lists must have the same
		// length, with index i holding the two versions of one task.
		List changedLeft = merger.changedLeft;
		List changedRight = merger.changedRight;
		int size = changedLeft.size();
		for (int i = 0; i < size; i++) {
			Todo left = (Todo) changedLeft.get(i);
			// Left lines start checked and right lines unchecked, so confirming without changes
			// keeps the left side.
			items.add(new CheckableItem(left.rawText, true, 0x11ff8a00));
			Todo right = (Todo) changedRight.get(i);
			items.add(new CheckableItem(right.rawText, false, 0x11aaffaa));
		}

		List onlyLeft = merger.onlyLeft;
		size = onlyLeft.size();
		for (int i = 0; i < size; i++) {
			Todo left = (Todo) onlyLeft.get(i);
			items.add(new CheckableItem(left.rawText, true, 0x11ff8a00));
		}

		List onlyRight = merger.onlyRight;
		size = onlyRight.size();
		for (int i = 0; i < size; i++) {
			Todo right = (Todo) onlyRight.get(i);
			items.add(new CheckableItem(right.rawText, false, 0x11aaffaa));
		}

		View rootView = activity.getLayoutInflater().inflate(
				R.layout.idlg_tasklist_checker, parent, false);
		RecyclerView recyclerView = (RecyclerView) rootView
				.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		CheckableItemAdapter adapter = new CheckableItemAdapter(
				activity, items, this);
		recyclerView.setAdapter(adapter);
		// The left button is part of the dialog's outer layout, not the inflated content, so it is
		// looked up on superLayout.
		View leftButton = this.superLayout.findViewById(R.id.idlg_btn_left);
		leftButton.setOnClickListener(new InvertClickListener(this, adapter));
		return rootView;
	}

	@Override
	protected final void saveState() {
		super.saveState();
		put("DTLC_BUNDLE_MERGER", merger.toBundle());
		// Unchanged lines come first, then checked items in list order, each followed by a
		// newline; e.g. unchanged "a" and checked "b" give "a\nb\n".
		StringBuilder sb = new StringBuilder("");
		int entries = merger.unchanged.size();
		for (int i = 0; i < entries; i++) {
			sb.append(((Todo) merger.unchanged.get(i)).rawText).append("\n");
		}
		entries = items.size();
		for (int i = 0; i < entries; i++) {
			CheckableItem item = (CheckableItem) items.get(i);
			if (item.checked)
				sb.append(item.text).append("\n");
		}
		put("DTLC_BUNDLE_ITEMS", sb.toString());

	}

	@Override
	public final void onItemClick(View view, int position) {
		// Computes the new state from the item's flag and writes it back at the end; the view is
		// updated only when it is a CheckedTextView.
		boolean checked = !((CheckableItem) items.get(position)).checked;
		if (view instanceof CheckedTextView) {
			CheckedTextView ctv = (CheckedTextView) view;
			ctv.setChecked(checked);
			// Checked rows are drawn normally and unchecked rows are struck through.
			if (checked)
				ctv.setPaintFlags(ctv.getPaintFlags()
						& ~Paint.STRIKE_THRU_TEXT_FLAG);
			else
				ctv.setPaintFlags(ctv.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
		}
		((CheckableItem) items.get(position)).checked = checked;
	}

	@Override
	protected final void restoreState() {
		super.restoreState();
		// Defaults to an empty diff's bundle when no merger was saved.
		Bundle bundle = (new TaskDiff()).toBundle();
		if (args.keySet().contains("DTLC_BUNDLE_MERGER"))
			bundle = args.getBundle("DTLC_BUNDLE_MERGER");
		TaskListFile parser = new TaskListFile();
		TaskDiff diff = new TaskDiff();
		// Any of the five arrays may be missing (null) and is then skipped; lines for which
		// parseTask returns null are dropped.
		String[] unchanged = bundle.getStringArray("BUNDLE_UNCHANGED");
		if (unchanged != null) {
			int len = unchanged.length;
			for (int i = 0; i < len; i++) {
				Todo task = parser.parseTask(unchanged[i]);
				if (task != null)
					diff.unchanged.add(task);
			}
		}
		String[] onlyLeft = bundle.getStringArray("BUNDLE_ONLYLEFT");
		if (onlyLeft != null) {
			int len = onlyLeft.length;
			for (int i = 0; i < len; i++) {
				Todo task = parser.parseTask(onlyLeft[i]);
				if (task != null)
					diff.onlyLeft.add(task);
			}
		}
		String[] onlyRight = bundle.getStringArray("BUNDLE_ONLYRIGHT");
		if (onlyRight != null) {
			int len = onlyRight.length;
			for (int i = 0; i < len; i++) {
				Todo task = parser.parseTask(onlyRight[i]);
				if (task != null)
					diff.onlyRight.add(task);
			}
		}
		String[] changedLeft = bundle.getStringArray("BUNDLE_CHANGEDLEFT");
		if (changedLeft != null) {
			int len = changedLeft.length;
			for (int i = 0; i < len; i++) {
				Todo task = parser.parseTask(changedLeft[i]);
				if (task != null)
					diff.changedLeft.add(task);
			}
		}
		String[] changedRight = bundle.getStringArray("BUNDLE_CHANGEDRIGHT");
		if (changedRight != null) {
			int len = changedRight.length;
			for (int i = 0; i < len; i++) {
				Todo task = parser.parseTask(changedRight[i]);
				if (task != null)
					diff.changedRight.add(task);
			}
		}
		// The diff is swapped in only after all five lists are filled.
		merger = diff;
	}
}
