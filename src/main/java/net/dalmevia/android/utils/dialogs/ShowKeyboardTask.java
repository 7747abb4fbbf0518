/*
 * Asks the input method manager to show the soft keyboard for the given view; FocusChangeListener
 * posts it so it runs after the focus change.
 */
package net.dalmevia.android.utils.dialogs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable {
	final FocusChangeListener focusListener;
	final View view;

	ShowKeyboardTask( final FocusChangeListener focusListener, final View view ) {
		this.focusListener = focusListener;
		this.view = view;
	}

	@Override
	public final void run() {
		((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
