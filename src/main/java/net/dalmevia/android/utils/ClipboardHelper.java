package net.dalmevia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

/**
 * Helper class for the clipboard
 */
public final class ClipboardHelper
{
    /**
     * Copy to clipboard retro-compatible method
     * 
     * @param context the current running context
     * @param clippedLabel the label of the clip in clipboard
     * @param textToCopy the text to copy to clipboard
     * @return true if the operation succeeded
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static boolean copyToClipboard(Context context, String clippedLabel, String textToCopy)
    {
        try {
            // Before HONEYCOMB only the text clipboard exists; it takes no label, so clippedLabel
            // is ignored there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(textToCopy);
            }
            else
            {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Plain-text clip; the label is the user-visible description of the clip.
                android.content.ClipData clip =
                        android.content.ClipData.newPlainText(clippedLabel, textToCopy);
                clipboard.setPrimaryClip(clip);
            }
            // Any exception, such as a null service or a failed cast, gives false instead of
            // propagating.
            return true;
        }
        catch (Exception e) {
            // ignore
            return false;
        }
    }
}
