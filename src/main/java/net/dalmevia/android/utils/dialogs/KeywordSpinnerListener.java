/*
 * Inserts the keyword picked in the task editor's keyword spinner at the text cursor, then resets
 * the spinner to its empty first entry so the same keyword can be picked again.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

final class KeywordSpinnerListener implements
		AdapterView.OnItemSelectedListener {

	final TaskEditDialog dialog;

	KeywordSpinnerListener(TaskEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Position 0 is the empty placeholder, and the reset below selects it again, so it is
		// ignored.
		if (position != 0) {
			TextView tv = (TextView) view.findViewById(R.id.text);
			String key = (String) tv.getText();
			// One-character keywords get no trailing space, so text typed next joins them
			// directly.
			if (key.length() > 1) {
				key += " ";
			}
			int cursor = dialog.editText.getSelectionStart();
			// Adds a leading space only when the character before the cursor is not already one;
			// at the start of the text none is added. Example: cursor right after "buy" with key
			// "+home" inserts " +home ".
			boolean insertSpace = cursor > 0
					&& !dialog.editText.getText().subSequence(cursor - 1,
							cursor).toString().equals(" ");
			String t = insertSpace ? " " + key : key;
			dialog.editText.getText().insert(cursor, t);
			dialog.keywordSpinner.setSelection(0);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {

	}
}
