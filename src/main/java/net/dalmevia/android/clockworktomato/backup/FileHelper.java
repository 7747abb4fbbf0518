/*
 * Reads and writes whole UTF-8 text files for the CSV transfer and the trial marker. writeText
 * makes missing parent folders through ensureDirectory before writing, and both readText variants
 * drain a stream through readStream. The helpers return false or null instead of throwing.
 */
package net.dalmevia.android.clockworktomato.backup;

import android.content.Context;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Plain text files in UTF-8: folders, writing and reading.
 */
public final class FileHelper {

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first;
        // a plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes text to the file, replacing it, after making its parent folders; false on failure. */
    public static boolean writeText(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !ensureDirectory(parent.getAbsolutePath())) {
            Logger.warn("Cannot create folder %s", parent);
            return false;
        }
        Writer writer = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced rather
            // than appended to.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            Logger.warn("Cannot write %s: %s", path, e);
            return false;
        } finally {
            if (writer != null) {
                // The writer is closed on every path, and closing flushes the encoded text to the
                // file.
                try { writer.close(); } catch (IOException e) { /* ignored */ }
            }
        }
    }

    /** The whole text of the file, or null when it cannot be read. */
    public static String readText(String path) {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it also
            // ends in null.
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The bundled contributors list (res/raw/contributors.csv), or null when it cannot be read. */
    public static String readText(Context context) {
        try {
            return readStream(context.getResources().openRawResource(R.raw.contributors));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream and, with a non-empty buffer, never 0, so
            // the loop ends only at the end of the data.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once, after all reads, so a multi-byte character split across
            // two reads is still decoded whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
