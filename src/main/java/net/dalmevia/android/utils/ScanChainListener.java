package net.dalmevia.android.utils;

import android.net.Uri;

/**
 * Handler for asynchronous chained scans.
 */
public interface ScanChainListener {

    /**
     * This method will be called when a scan current scan item
     * completes.
     *
     * @param type    of scanned file
     * @param mp3     path of the scanned file
     * @param mediaid mediaId to create the content uri
     */
    public void onFileScanned(String type, String mp3, Uri mediaid);

    /**
     * This method will be called when the whole scan chain completes
     */
    public void onChainComplete();
}
