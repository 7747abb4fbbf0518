/*
 * Plain message dialog: a scrollable 16sp text view and an OK button, and it does not close on
 * outside touches. The message lives in a field that is mirrored into the args bundle.
 * createContent builds the views from that field and messageCentered, and saveState and
 * restoreState carry both through recreation. Unlike the image variant, this class is not final,
 * so its state hooks can be overridden.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A very simple one message dialog */
public class MessageDialog extends BaseDialog {
	/**
	 * Read only in createContent, so it must be set before the content is built.
	 */
	public boolean messageCentered;

	protected TextView messageView;
	protected String message;

	/**
	 * Shared setup; BaseDialogActivity also calls it to rebuild the dialog from its saved state.
	 */
	public MessageDialog(Activity activity) {
		super(activity);
		setTitleColor(DialogColor.RED);
		dimScreen();
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		setButtonType(ButtonType.OK);
	}

	public MessageDialog(Activity activity, String title, String msg) {
		this(activity);
		setTitle(title);
		message = msg;
		put("DSM_message_text", message);
	}

	@Override
	protected final View createContent(FrameLayout parent) {
		this.setPadding(16, 16, 16, 16);
		messageView = new TextView(activity);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		if (messageCentered) {
			messageView.setGravity(Gravity.CENTER);
		}
		messageView.setText(message);
		// Wrapped in a ScrollView, so text taller than the dialog can be scrolled.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(messageView);
		return scrollView;
	}

	@Override
	protected void saveState() {
		super.saveState();
		put("DSM_message_text", message);
		put("DSM_message_centered_horiz", messageCentered);
	}

	@Override
	protected void restoreState() {
		super.restoreState();
		message = get("DSM_message_text", "");
		messageCentered = get("DSM_message_centered_horiz", false);
	}
}
