package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' PutDataRequest (not served here): a data item to put into the data
 * layer, its path and its data map.
 */
public class PutDataRequest {
    private final String path;
    final DataMap dataMap = new DataMap();

    private PutDataRequest(String path) {
        // Stores any path unchecked, unlike Play services, which rejects paths lacking a leading
        // slash.
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public String getPath() {
        return path;
    }
}
