package net.dalmevia.android.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

import net.dalmevia.android.libs.logging.Logger;

/**
 * Wrapper helper for the multi-files scanning.
 */
public final class MediaScanChain implements MediaScannerConnection.MediaScannerConnectionClient {

    // [async-client] members
    // chain of scanFiles
    public final ArrayList mediaQueue;
    /**
     * Position in mediaQueue of the next entry to scan; it moves by 3, one entry per file.
     */
    public int queueIndex = 0;

    // defered scan procedure
    public final MediaScannerConnection connection;
    public final ScanChainListener listener;

    /**
     * The scanner is not connected here; scanning begins from onMediaScannerConnected once a
     * connection exists.
     */
    public MediaScanChain(Context context, ScanChainListener listener) {
        this.listener = listener;
        this.mediaQueue = new ArrayList();
        this.connection = new MediaScannerConnection(context, this);
    }

    /**
     * Files are scanned one at a time; the next scan starts only when the previous one reports
     * completion.
     */
    private void scanNext() {
        if (queueIndex < mediaQueue.size()) {
            String path = (String) mediaQueue.get(queueIndex);
            String type = (String) mediaQueue.get(queueIndex + 1);
            Logger.debug("MSCR::chainScans() index:%d, file:%s", queueIndex, path);
            connection.scanFile(path, type);
            queueIndex += 3;
        } else {
            Logger.debug("MSCR::chainScans() (* end *)");
            // Reached after the last entry, or at once for an empty list: disconnect, then notify
            // once.
            connection.disconnect();

            if (listener != null) {
                listener.onChainComplete();
            }
        }
    }


    // ***
    // *** MediaScanner.MediaScannerConnectionClient
    // *** Implementation
    // ***

    @Override
    public final void onMediaScannerConnected() {
        Logger.debug("MSCR::onMediaScannerConnected()");
        scanNext();
    }

    @Override
    public final void onScanCompleted(String mediaPath, Uri uri) {
        // mediaQueue is read as groups of three with the path first; the first group with a matching
        // path wins, so duplicate paths always map to it.
        int len = mediaQueue.size() / 3;
        int found_idx = -1;
        for (int i = 0; i < len; i++) {
            String ap = (String) mediaQueue.get(3 * i);
            if (ap.equals(mediaPath)) {
                found_idx = 3 * i;
                break;
            }
        }
        Logger.debug("MSCR::onScanCompleted() mediaPath:%s, found_idx:%d", mediaPath, found_idx);
        if (found_idx != -1) {
            String type = (String) mediaQueue.get(found_idx + 2);
            if (listener != null) {
                listener.onFileScanned(type, mediaPath, uri);
            }

            // auto scan next
            scanNext();
        } else {
            // An unknown path ends the whole chain early and the remaining files are not scanned.
            Logger.warn("MSCR::onScanCompleted() ERROR: media not found in arraylist ?!!!!? %s", mediaPath);
            connection.disconnect();

            if (listener != null) {
                listener.onChainComplete();
            }
        }
    }


}
