/**
 * Stand-in for the Dropbox Core Java client (not served here): the file calls of the API, served
 * by a folder on this machine that stands for the user's cloud folder. The folder is named by the
 * system property "dropbox.standin.dir", by default "dropbox-standin" under the app's files.
 * Paths are relative to it; a missing path answers DropboxServerException 404 as the server does.
 */
package com.dropbox.client2;

import android.content.Context;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class DropboxAPI {

    /** Metadata of a file */
    public static class Entry {
        public long bytes;
        public String modified;
        public boolean isDeleted;
        public String path;

        /**
         * Filled from the local file only. There is no rev, isDir or contents as the library's
         * Entry has, and isDeleted is always false.
         */
        Entry(String path, File file) {
            this.path = path;
            this.bytes = file.length();
            this.modified = RESTUtility.formatDate(new Date(file.lastModified()));
            this.isDeleted = false;
        }
    }

    /** A downloaded file */
    public static class DropboxFileInfo {
        private final Entry metadata;

        DropboxFileInfo(Entry metadata) {
            this.metadata = metadata;
        }

        public Entry getMetadata() {
            return metadata;
        }
    }

    /** Told about the bytes sent or received */
    public static abstract class ProgressListener {
        public abstract void onProgress(long bytes, long total);
    }

    private final AndroidAuthSession session;

    public DropboxAPI(AndroidAuthSession session) {
        this.session = session;
    }

    public AndroidAuthSession getSession() {
        return session;
    }

    /** @return the folder standing for the cloud folder */
    static File root() throws DropboxException {
        String dir = System.getProperty("dropbox.standin.dir");
        if (dir != null) {
            return new File(dir);
        }
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new File(app.getFilesDir(), "dropbox-standin");
        } catch (Exception e) {
            throw new DropboxException(e);
        }
    }

    private File file(String path) throws DropboxException {
        // An unlinked session gives DropboxServerException 401 here; the library throws
        // DropboxUnlinkedException before sending anything.
        if (!session.isLinked()) {
            throw new DropboxServerException(401, "Unauthorized");
        }
        return new File(root(), path);
    }

    /**
     * fileLimit, hash, list and rev are ignored, so there is no folder listing and no 304 for a
     * matching hash as the server gives.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        File f = file(path);
        if (!f.exists()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Not Found");
        }
        return new Entry(path, f);
    }

    public Entry putFileOverwrite(String path, InputStream is, long length,
            ProgressListener listener) throws DropboxException {
        return write(path, file(path), is, length, listener);
    }

    /**
     * Uploads a new file. If the path is taken and parentRev is not the current version, the
     * server keeps both: the new file is stored as "name (1).ext".
     */
    public Entry putFile(String path, InputStream is, long length, String parentRev,
            ProgressListener listener) throws DropboxException {
        File f = file(path);
        if (f.exists() && parentRev == null) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            // Only " (1)" is tried: if that name is taken too, it is overwritten, whereas the
            // server counts on to (2) and beyond.
            name = dot < 0 ? name + " (1)" : name.substring(0, dot) + " (1)" + name.substring(dot);
            path = path.substring(0, path.length() - f.getName().length()) + name;
            f = new File(f.getParentFile(), name);
        }
        return write(path, f, is, length, listener);
    }

    public DropboxFileInfo getFile(String path, String rev, OutputStream os,
            ProgressListener listener) throws DropboxException {
        File f = file(path);
        if (!f.exists()) {
            throw new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Not Found");
        }
        try {
            copy(new FileInputStream(f), os, f.length(), listener, true);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new DropboxFileInfo(new Entry(path, f));
    }

    private static Entry write(String path, File f, InputStream is, long length,
            ProgressListener listener) throws DropboxException {
        try {
            f.getParentFile().mkdirs();
            copy(is, new FileOutputStream(f), length, listener, false);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return new Entry(path, f);
    }

    private static void copy(InputStream in, OutputStream out, long total,
            ProgressListener listener, boolean closeInput) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    // Called after every buffer read, with none of the interval throttling that
                    // the library's progressInterval applies.
                    listener.onProgress(done, total);
                }
            }
            out.flush();
        } finally {
            if (closeInput) {
                in.close();
            } else {
                out.close();
            }
        }
    }
}
