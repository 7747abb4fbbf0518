/*
 * Items are keyed by path alone and held in memory, whereas library data items are keyed by a
 * node-and-path URI and persist.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Play services stand-in (not served here; no such class in Play services): the data
 * layer that the watch would read, kept in this process. A put keeps the item's data map under
 * its path (a later put to the same path replaces it) and answers with a success status.
 */
public final class LocalDataLayer implements DataApi {
    private static final Map<String, DataMap> items = new LinkedHashMap<String, DataMap>();

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        synchronized (items) {
            items.put(request.getPath(), request.dataMap);
        }
        final Status status = new Status(0, "SUCCESS");
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /** The data map last put under path, or null. */
    public static DataMap getDataMap(String path) {
        synchronized (items) {
            return items.get(path);
        }
    }
}
