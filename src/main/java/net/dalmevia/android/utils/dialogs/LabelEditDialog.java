/*
 * Edits a label name and its color: a text field from a layout plus a colored icon that opens a
 * color picker. The three-argument constructor turns on character filtering, so attachEditText
 * adds a CharInputFilter that drops the chars isAllowedChar rejects as they are typed. The color
 * is kept in color and saved under "labelcolor"; dismissing the editor also dismisses an open
 * picker.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.utils.widgets.EditTextMultilineWoReturn;
import net.dalmevia.android.utils.widgets.TopPinDrawable;

public final class LabelEditDialog extends TextInputDialog {
	BaseDialog colorDialog = null;
	int color;
	int labelWidth;
	int labelHeight;
	int strokeWidth;

	/** Used when the host activity rebuilds the dialog from its saved state */
	public LabelEditDialog( final Activity hostActivity ) {
		this(hostActivity, "", "", 0);
	}

	public LabelEditDialog( final Activity hostActivity, final String title,
			final String text, int initialColor) {
		super(hostActivity, title, text);

		// Icon sizes are converted from dp to pixels once here and reused by every setLabelColor
		// call.
		labelWidth = (int)DensityUtils.dpToPx(hostActivity,18);
		labelHeight = (int)DensityUtils.dpToPx(hostActivity,18);
		strokeWidth = (int)DensityUtils.dpToPx(hostActivity,3);

		this.filterChars = true;

		color = initialColor;
		put ( "labelcolor", color );
	}

	void setLabelColor(ImageView labelColorImg, int color) {
		// The second color keeps the RGB and masks alpha with 0x33, so an opaque 0xffRRGGBB
		// becomes 0x33RRGGBB.
		labelColorImg.setImageDrawable(new TopPinDrawable(labelWidth,labelHeight,color,strokeWidth,color & 0x33ffffff,true));
		this.color = color;
	}
	

	@Override
	protected final View createContent( final FrameLayout container ) {
	  final View content = LayoutInflater.from(container.getContext()).inflate(R.layout.idlg_label_edit, container, false);

	  editText = (EditTextMultilineWoReturn)content.findViewById(R.id.label_edt);
	  attachEditText(editText);

	  editText.setText(text);
	  editText.setSelection(text.length());

	  final ImageView img = (ImageView)content.findViewById(R.id.label_color);
	  setLabelColor(img,color);
	  img.setOnClickListener(new LabelColorClickListener(this,img));

	  return content;
	}

	//==========

	@Override
	protected final void saveState() {
		super.saveState();
		put ( "labelcolor", color );
	}

	//==========

	@Override
	protected final boolean isAllowedChar( char c ) {
		// Rejects spaces and whitespace, so a typed space or line break never enters the field.
		return !Character.isSpaceChar(c) && !Character.isWhitespace(c);
	}

	@Override
	protected final String filterText( String s ) {
		// When line breaks are refused the base version turns them into spaces first, so "a\nb"
		// becomes "a b" and then "ab".
		return super.filterText(s).replaceAll(" ", "");
	}

	//==========

	@Override
	protected final void restoreState() {
		super.restoreState();

		color = get("labelcolor", 0x777777);
	}

	@Override
	public final void dismiss() {
		// Closes an open color picker first so it does not outlive the editor.
		if ( colorDialog != null )
			colorDialog.dismiss();

		super.dismiss();
	}
}
