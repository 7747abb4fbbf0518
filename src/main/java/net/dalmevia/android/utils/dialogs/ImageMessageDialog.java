/*
 * Message dialog that shows a tinted image above grey text, with one OK button and no dismissal by
 * touching outside. The title-and-message constructor stores the message and a fixed lock drawable
 * both in fields and in the args bundle. createContent inflates a layout and fills it from the
 * fields, hiding the image when the resource id is not positive. saveState and restoreState carry
 * message, image and tint through the inherited bundle so a recreated dialog shows the same
 * content.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.utils.widgets.TintableImageView;

/** A very simple one message dialog with an image */
public final class ImageMessageDialog extends BaseDialog {
	protected TextView messageView;
	protected String message;
	protected int imageResource;
	/**
	 * Used only while the image is shown; it must be set before createContent runs to have any
	 * effect.
	 */
	protected int tintColor = Color.BLACK;

	public ImageMessageDialog(Activity activity) {
		super(activity);
		setTitleColor(DialogColor.RED);
		dimScreen();
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		setButtonType(ButtonType.OK);
	}

	public ImageMessageDialog(Activity activity, String title, String msg) {
		this(activity);
		setTitle(title);
		message = msg;
		put("DSM_message_text", message);
		imageResource = R.drawable.ic_permission_lock;
		put("DSM_message_image", imageResource);
	}

	@Override
	protected final View createContent(FrameLayout parent) {
		this.setPadding(16, 16, 16, 16);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View content = inflater.inflate(R.layout.idlg_simple_message_with_image, parent, false);
		TintableImageView img = (TintableImageView) content.findViewById(R.id.image);
		// restoreState defaults the image to -1, so a missing saved value hides the image instead
		// of loading a resource id that is not valid.
		if (imageResource > 0) {
			img.setImageResource(imageResource);
			img.setTintColor(tintColor);
		} else {
			img.setVisibility(View.GONE);
		}
		messageView = (TextView) content.findViewById(R.id.text);
		messageView.setText(message);

		// ARGB literal for a fully opaque grey.
		messageView.setTextColor(0xff606060);
		return content;
	}

	@Override
	protected final void saveState() {
		super.saveState();
		put("DSM_message_text", message);
		put("DSM_message_image", imageResource);
		put("DSM_message_imagetint", tintColor);
	}

	@Override
	protected final void restoreState() {
		super.restoreState();
		message = get("DSM_message_text", "");
		imageResource = get("DSM_message_image", -1);
		tintColor = get("DSM_message_imagetint", Color.BLACK);
	}

	public final ImageMessageDialog setTintColor(int col) {
		tintColor = col;
		return this;
	}

}
