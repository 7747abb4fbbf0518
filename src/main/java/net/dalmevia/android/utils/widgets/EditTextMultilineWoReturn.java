/*
 * Routes both ways of ending input to one listener: a hardware Enter key press and the soft
 * keyboard's done action each call the listener set with setOnDoneClickListener, with this field
 * as the clicked view. onCreateInputConnection makes the keyboard offer the done action,
 * onEditorAction handles that action, and onKeyDown swallows Enter so no line break is ever typed.
 */
package net.dalmevia.android.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * EditText that wraps its text on several lines but takes no line break: the Enter key (or the
 * keyboard's done action) runs the done listener instead.
 */
public class EditTextMultilineWoReturn extends EditText {

    View.OnClickListener onDoneClickListener;

    public EditTextMultilineWoReturn(Context context) {
        super(context);
    }

    public EditTextMultilineWoReturn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextMultilineWoReturn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDoneClickListener(View.OnClickListener listener) {
        onDoneClickListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super runs first so outAttrs already holds the flags the base field set, such as the one
        // a multi-line input type adds; the two lines below then edit those flags in place.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // a done action instead of the new line of a multi-line field
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        return connection;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Without a listener, the done action and every other action go to the default handling of
        // EditText.
        if (actionCode == EditorInfo.IME_ACTION_DONE && onDoneClickListener != null) {
            onDoneClickListener.onClick(this);
        } else {
            super.onEditorAction(actionCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is consumed even when no listener is set: returning true keeps the superclass from
        // inserting a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (onDoneClickListener != null) {
                onDoneClickListener.onClick(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
