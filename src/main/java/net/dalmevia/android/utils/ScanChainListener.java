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
     * @param mediaPath path of the scanned file
     * @param uri       the content uri of the scanned file
     */
    public void onFileScanned(String type, String mediaPath, Uri uri);

    /**
     * This method will be called when the whole scan chain completes
     */
    public void onChainComplete();
}
