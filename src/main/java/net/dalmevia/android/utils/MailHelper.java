package net.dalmevia.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public final class MailHelper
{
    
    /**
     * Send an email through a running activity
     *
     * @param context         activity context
     * @param senderTitle     the user-visible title for the sender dialog (e.g"Select sender").
     * @param emailRecipients string array of email addresses
     * @param subject         the email subject
     * @param text            the email text to fill in
     * @param attachmentPath  file to attach (empty or null string = none)
     * @return true if the email dialog was started
     */
    public static boolean sendEmail(Context context, String senderTitle, String[] emailRecipients,
                                    String subject, String text, String attachmentPath)
    {
        boolean isOK = true;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to email apps rather than every app that
        // shares text.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, emailRecipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachmentPath != null && attachmentPath.length() > 0)
        {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentPath));
        }
        Intent emailIntent = Intent.createChooser(intent, senderTitle);
        // NEW_TASK lets this start from a context that is not an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // Only a missing handler is caught: the user sees a toast and false is returned.
            context.startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            Log.w("MailHelper", "No email client installed.", ex);
            Toast.makeText(context, "No email client installed.", Toast.LENGTH_LONG).show();
            isOK = false;
        }
        return isOK;
    }
}
