/*
 * Applies the priority picked in the task editor's spinner: it reparses the current text, sets the
 * chosen priority and rewrites the text from the task, keeping the cursor close to where it was.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;
import android.widget.AdapterView;

import net.dalmevia.android.clockworktomato.todo.Priority;

final class PrioritySpinnerListener implements
		AdapterView.OnItemSelectedListener {

	final TaskEditDialog dialog;

	PrioritySpinnerListener(TaskEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		int len = dialog.editText.getText().length();
		int selected = dialog.editText.getSelectionStart();
		// Reparsed first, so edits typed since the dialog opened are kept when the text is
		// regenerated.
		dialog.task.rawText = dialog.editText.getText().toString();
		dialog.parser.parseLine(dialog.task);
		// Inverse of the row mapping in TaskEditDialog: position 0 gives ordinal 26, position 1
		// gives 0, position 3 gives 2.
		int ordinal = (position + 26) % 27;
		dialog.task.priority = Priority.values()[ordinal];
		dialog.editText.setText(dialog.task.toFileLine());
		// Shifts the cursor by the change in length, clamped at 0; e.g. if the text grows by 4
		// characters, a cursor at 5 moves to 9.
		selected = Math.max(0, selected + dialog.editText.getText().length()
				- len);
		dialog.editText.setSelection(selected, selected);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
