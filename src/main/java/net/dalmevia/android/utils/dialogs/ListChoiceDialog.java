/*
 * Single-choice list dialog with a Cancel button: it shows entries as labels, maps them to
 * entryValues by index and pre-checks the row whose value equals the current value. When that row
 * is not already in place, it installs a ListScrollListener and posts a SmoothScrollRunnable,
 * which together scroll to the row and then select it. Tapping a row goes through
 * ListItemClickListener to the dialog's right-button listener. saveState records the checked row's
 * index and value, or -1 and a marker string when none is checked, for restoreState to read back.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public final class ListChoiceDialog extends BaseDialog {
	ListView listView;

	/**
	 * entries and entryValues are parallel arrays: index i of one labels index i of the other.
	 */
	private String[] entries;
	private String[] entryValues;
	private String currentValue;
	private int currentIndex;

	public ListChoiceDialog(Activity activity) {
		super(activity);
		setTitleColor(DialogColor.RED);
		dimScreen();
		setCentered(true);
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		setButtonType(ButtonType.CANCEL);
	}

	public ListChoiceDialog(Activity activity, String title, String[] entries,
			String[] entryValues, String currentValue) {
		this(activity);
		setTitle(title);
		this.entries = entries;
		put("DLS_entries_array", this.entries);

		this.entryValues = entryValues;
		put("DLS_entryvalues_array", this.entryValues);

		this.currentValue = currentValue;
		put("DLS_currentvalue", this.currentValue);

		currentIndex = -1;
		// Keeps the last matching index; no match leaves -1, so no row is checked and no scroll
		// happens.
		for (int i = 0; i < entryValues.length; i++) {
			if (entryValues[i].equals(currentValue)) {
				currentIndex = i;
			}
		}
		put("DLS_currentindex", currentIndex);
	}

	@Override
	protected final View createContent(FrameLayout parent) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_single_choice, entries);

		listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (currentIndex >= 0) {
			scrollToCurrentPosition: {
				listView.setItemChecked(currentIndex, true);
				// Converts the adapter position to a child index; when no child is laid out at
				// that index, child is null and the scroll path runs.
				int childIndex = currentIndex - listView.getFirstVisiblePosition();
				View child = ((childIndex >= 0 && childIndex < listView
						.getChildCount()) ? listView.getChildAt(childIndex)
						: null);
				// Skips scrolling when the row sits exactly at the top, or lies lower while the
				// list cannot scroll further down.
				if (child != null
						&& (child.getTop() == 0 || (child.getTop() > 0 && !ViewCompat
								.canScrollVertically(listView, 1)))) {
					break scrollToCurrentPosition;
				}
				// we definitely need to scroll to the position
				listView.setOnScrollListener(new ListScrollListener(currentIndex));
				// Posted, so the scroll starts after createContent returns and the list is in
				// place.
				new Handler().post(new SmoothScrollRunnable(listView, currentIndex));
			}
		}

		listView.setOnItemClickListener(new ListItemClickListener(this));
		return listView;
	}

	@Override
	protected final void saveState() {
		super.saveState();
		put("DLS_entries_array", entries);
		put("DLS_entryvalues_array", entryValues);
		// Reads the choice from the list view, so createContent must have run first; -1 means no
		// row is checked.
		int index = listView.getCheckedItemPosition();
		if (index != -1) {
			put("DLS_currentvalue", entryValues[index]);
		} else {
			put("DLS_currentvalue", "___notaresult___");
		}
		put("DLS_currentindex", index);
	}

	@Override
	protected final void restoreState() {
		super.restoreState();
		// Missing keys give an empty list with nothing checked.
		entries = get("DLS_entries_array", new String[0]);
		entryValues = get("DLS_entryvalues_array", new String[0]);
		currentValue = get("DLS_currentvalue", "___notaresult___");
		currentIndex = get("DLS_currentindex", -1);
	}

}
