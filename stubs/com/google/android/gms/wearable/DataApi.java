/*
 * Declares only putDataItem; DataItemResult here lacks the library's getDataItem.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** Stand-in for Play services' DataApi (not served here): puts data items into the data layer. */
public interface DataApi {

    /** Stand-in for DataApi.DataItemResult: the answer to putDataItem. */
    interface DataItemResult extends Result {
    }

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);
}
