/*
 * Posts a ShowKeyboardTask on every focus change, gained or lost, so the keyboard request runs
 * after the change settles.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
	final TextInputDialog dialog;
	
	FocusChangeListener( final TextInputDialog dialog ) {
		this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		v.post(new ShowKeyboardTask(this,v));
	}
}
