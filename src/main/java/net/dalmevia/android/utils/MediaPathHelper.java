package net.dalmevia.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Interface for SDK access to MediaStore.
 * <p/>
 * The average user sees audio files by "title", and we'd better do the same.
 * Let's provide media utilities to fetch the media path from a title.
 */
public final class MediaPathHelper
{

    // **********************************************************************
    //  Helper methods to create files from raw resources
    // **********************************************************************

    /**
     * Create a real file for a RAW resource
     *
     * @param context      the application context
     * @param resourceId   the R.raw.resname.xxxx resource id (int)
     * @param absFilePath  the full file path to create
     * @return the exact path that was created, or the empty string if any error occurred.
     */
    public static String saveRawResource(Context context, int resourceId, String absFilePath)
    {
        Logger.debug("saveBinaryResourceToExternalStorageFile " + resourceId + " > " + absFilePath);

        // step 1: check the file path
        File destFile = new File(absFilePath);
        // getParentFile() gives null for a bare file name, so absFilePath must include a directory
        // part.
        File directory = destFile.getParentFile();
        String strucDir = directory.getAbsolutePath();

        // On failure nothing is written, and the empty string tells the caller the save failed.
        if (!FileHelper.ensureDirectory(strucDir))
        {
            Logger.warn("Invalid creation path " + strucDir);
            absFilePath = "";       // INVALID
        }
        else
        {
            // step 2: save from the input resource
            byte[] buffer = new byte[8192];
            InputStream input = context.getResources().openRawResource(resourceId);

            try
            {
                FileOutputStream fd = new FileOutputStream(absFilePath);
                OutputStream output = new BufferedOutputStream(fd);

                int bytesRead = 0;
                // read returns -1 at end of stream, which ends the loop; a zero-byte read writes
                // nothing and loops again.
                while (bytesRead >= 0)
                {
                    bytesRead = input.read(buffer, 0, 8192);
                    if (bytesRead > 0)
                    {
                        output.write(buffer, 0, bytesRead);
                    }

                }
                input.close();
                // Closing the buffered stream flushes its last partial buffer; the file is
                // complete only after this.
                output.close();
            }
            catch (FileNotFoundException e)
            {
                Logger.errorException(e, "Could not create file:");
                // FileNotFoundException is caught first because it is a subclass of IOException.
                absFilePath = "";   // INVALID
            }
            catch (IOException e)
            {
                Logger.errorException(e, "Could not write to file:");
                absFilePath = "";   // INVALID
            }
        }

        // On success this is the same path that was passed in, so callers test for emptiness.
        return absFilePath;
    }

    /**
     * Search a URI title in the provider database
     */
    private static String findTitleUri(Context ctx, Uri provider, String title)
    {
        // Returned as is when no row matches the title.
        Uri opUri = Uri.parse("");
        String[] col = {MediaStore.Audio.Media._ID};       // "_id"

        ContentResolver cr = ctx.getContentResolver();
        // The title goes in as a selection argument, so quotes in it need no escaping.
        String where = MediaStore.Audio.Media.TITLE + "=?";
        String[] args = {title};
        String order = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cursor = cr.query(provider, col, where, args, order);

        Logger.debug("getFirstAudioMediaPathFromTitle provider:'%s' (path:%s), title:'%s'", provider.toString(), provider.getPath(), title);
        // query may return null, which is treated like no match.
        if (cursor != null)
        {
            // Only the first row is used; duplicate titles resolve to whichever row the provider
            // returns first.
            if (cursor.moveToNext())
            {
                int colIdx = cursor.getColumnIndex(col[0]);
                long id = cursor.getLong(colIdx);
                // The content URI is the provider URI with the row id appended, for example "/42"
                // for id 42.
                opUri = Uri.withAppendedPath(provider, String.valueOf(id));
            }
            cursor.close();
        }

        return opUri.toString();
    }


    /**
     * Get the URI path of an audio file from its title
     *
     * @param ctx            the running context
     * @param title          the title of the audio file
     * @param searchExternal when true, also search external storage if not found internal
     * @return A valid media path, or the empty string if not found.
     */
    public static String getAudioPath(Context ctx, String title, boolean searchExternal)
    {
        // Internal storage is searched first; external storage only when nothing was found and
        // searchExternal is true.
        String uriStr = findTitleUri(ctx, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, title);
        if (uriStr.length() == 0 && searchExternal)
        {
            uriStr = findTitleUri(ctx, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title);
        }

        Logger.debug("getAudioMediaPathFromTitle '%s' > '%s'", title, uriStr);

        return uriStr;
    }

    /**
     * Reverse lookup: get the title from the media path
     *
     * @param context        a context to build the ContentResolver
     * @param mediaPath      the media path to resolve (uri)
     * @param lookupExternal look scan in external media as well
     * @return the associated title, or an empty string if not found.
     */
    public static String getTitleFromPath(Context context, String mediaPath, boolean lookupExternal)
    {
        String opTitle = "";

        Logger.debug("getTitleFromMediaPath '%s' internal:%b external:%b", mediaPath, true, lookupExternal);

        // A null or empty path skips every lookup and yields the empty title.
        if (mediaPath != null && mediaPath.length() != 0)
        {
            // 1. parse the media path to Uri (hopefully needs no ContentResolver)

            Uri uri = Uri.parse(mediaPath);
            if (uri == null)
            {
                Logger.debug("Parsing path '%s' got null", mediaPath);
            }
            else
            {
                // 2. this is a RingTone URI lookup (but "fails" OK for Audio doc)
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                // getRingtone gives null when it cannot handle the URI; the title then stays
                // empty.
                if (ringtone == null)
                {
                    Logger.debug("Ringtone not found for uri '%s'", uri.toString());
                }
                else
                {
                    ringtone.stop();
                    String ringtoneTitle = ringtone.getTitle(context);
                    Logger.debug("Ringtone title '%s' for uri '%s'", ringtoneTitle, uri.toString());
                    // A ringtone without a title also yields the empty title.
                    if (ringtoneTitle == null)
                    {
                        //no title
                    }
                    else
                    {
                        // 3. do a reverse lookup: the title's path will hopefully match our uri
                        String reversePath = getAudioPath(context, ringtoneTitle, lookupExternal);
                        // The title is kept only when some media row with that title exists in the
                        // searched stores; the URI found is not compared with mediaPath.
                        if (reversePath.length() == 0)
                        {
                            opTitle = "";
                        }
                        else
                        {
                            opTitle = ringtoneTitle;
                        }
                        Logger.debug("getTitleFromMediaPath path:'%s' > uri:'%s'", mediaPath, uri.toString());
                        Logger.debug("    >> reversePath:'%s' > title:'%s'", reversePath, opTitle);
                    }
                }
            }
        }

        return opTitle;
    }

}
