/*
 * Collects text in an EditText inside a ScrollView with Cancel and OK buttons. When acceptCrlf is
 * false the field is an EditTextMultilineWoReturn whose done key runs the OK listener, and
 * filterText turns line breaks into spaces; when filterChars is set attachEditText appends a
 * CharInputFilter driven by isAllowedChar. The text and both flags are saved and restored under
 * the "DET_" keys.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import net.dalmevia.android.utils.widgets.EditTextMultilineWoReturn;

public class TextInputDialog extends BaseDialog {
	protected EditText editText;
	protected String text;
	protected boolean acceptCrlf = true;
	protected boolean filterChars = false;

	/**
	 * This form leaves text unset; createContent calls text.length(), so text must be set, as
	 * restoreState does, before it runs.
	 */
	public TextInputDialog( Activity context ) {
		super(context);
		setTitleColor(DialogColor.RED);
		dimScreen();
		setCentered(false);
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		setButtonType(ButtonType.CANCEL_OK);
	}

	public TextInputDialog( Activity context, String title, String text ) {
		this(context);
		setTitle(title);

		// Set before filterText below so the initial text already has its line breaks replaced.
		acceptCrlf = false;
		put ( "DET_accept_crlf", acceptCrlf );

		this.text = filterText(text);
		put ( "DET_edittextcontent", this.text );
	}

	@Override
	protected View createContent(FrameLayout content) {
		if ( acceptCrlf )
			editText = new EditText(activity);
		else {
			editText = new EditTextMultilineWoReturn(activity);
			((EditTextMultilineWoReturn)editText).setOnDoneClickListener(rightClickListener);
		}
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		editText.setMaxLines(8);
		editText.setMinLines(2);
		editText.setGravity(Gravity.TOP);
		editText.setBackgroundColor(0);

		editText.setText(filterText(text));
		editText.setSelection(text.length());

		editText.setPadding(0,0,0,0);

		attachEditText(editText);

		ScrollView sv = new ScrollView(activity);
		sv.setPadding(0, sv.getPaddingTop(), sv.getPaddingRight(), sv.getPaddingBottom());
		sv.addView(editText);

		return sv;
	}

	@Override
	protected void saveState() {
		super.saveState();

		put( "DET_edittextcontent", filterText(editText.getText().toString()) );
		put( "DET_accept_crlf", acceptCrlf );
		put( "DET_filter_chars", filterChars);
	}

	//================
	
	protected final void attachEditText(final EditText editText) {
		if ( !acceptCrlf )
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

		editText.setSingleLine(false);
		editText.setOnFocusChangeListener(new FocusChangeListener(this));
		// Taking focus fires the FocusChangeListener set just above, which posts the keyboard
		// request.
		editText.requestFocus();

		if ( filterChars ) {
			InputFilter filter = new CharInputFilter(this);
			
			// Existing filters are copied and the new one appended last, so earlier filters still
			// run before it.
			int len = editText.getFilters().length;

			InputFilter[] newFilters = new InputFilter[len + 1];
			for (int i = 0; i < len; i++) {
				newFilters[i] = editText.getFilters()[i];
			}
			newFilters[len] = filter;
			editText.setFilters(newFilters);
		}
	}
	
	protected boolean isAllowedChar( char c ) {
		return true;
	}
	
	protected String filterText( String s ) {
		if ( !acceptCrlf ) {
			// Each \n with any \r before it becomes one space: "a\r\nb" gives "a b", while a lone
			// \r is kept.
			return s.replaceAll("(\r*\n)", " ");
		}
		else
			return s;
	}

	@Override
	protected void restoreState() {
		super.restoreState();

		text = get( "DET_edittextcontent", "" );
		// Missing state falls back to refusing line breaks and not filtering chars.
		acceptCrlf = get( "DET_accept_crlf", false );
		filterChars = get( "DET_filter_chars", false );
	}

	//================

	public final void disableCharFilter() {
		// Affects only later attachEditText calls; a filter already attached stays on the field.
		filterChars = false;
		put( "DET_filter_chars", filterChars);
	}
}
