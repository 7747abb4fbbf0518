/*
 * Lacks the library's getUri, setUrgent and createWithAutoAppendedId.
 */
package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' PutDataMapRequest (not served here): builds a PutDataRequest from
 * a path and a data map.
 */
public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        PutDataRequest request = PutDataRequest.create(path);
        request.dataMap.putAll(dataMap);
        return request;
    }
}
