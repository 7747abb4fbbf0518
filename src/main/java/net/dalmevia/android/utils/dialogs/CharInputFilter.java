package net.dalmevia.android.utils.dialogs;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Drops every character of new input that the dialog's isAllowedChar rejects.
 */
final class CharInputFilter implements InputFilter {
	final TextInputDialog dialog;

	CharInputFilter( final TextInputDialog dialog ) {
		this.dialog = dialog;
	}

	@Override
	public final CharSequence filter( final CharSequence source, int start, final int end, Spanned dest, int dstart, int dend ) {
		/*
		 * source: new character
		 * start: first char in source
		 * end: end of text in source
		 * dest: old text 
		 * dstart: first char in dest
		 * dend: end of text in destination string
		 */
		
		boolean keepOriginal = true;
		StringBuilder sb = new StringBuilder( end - start );
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ( dialog.isAllowedChar(c) == true )
				sb.append(c);
			else
				keepOriginal = false;
		}
		
		// Returning null tells Android to accept the input unchanged, and this also covers empty
		// input.
		if ( keepOriginal == true )
			return null;
		else {
			// Spans of the source are copied onto the kept text. Example: "a b" with spaces
			// rejected gives "ab".
			if ( source instanceof Spanned ) {
				SpannableString sp = new SpannableString(sb);
				TextUtils.copySpansFrom( (Spanned)source, start, sb.length(), null, sp, 0);
				return sp;
			}
			else
				return sb;
		}
	}
}
