// Stand-in for the Wearable data item API (com.google.android.gms.wearable.DataApi) of Google Play
// services (not to be had here).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DataApi {

	interface DataItemResult extends Result {
	}

	PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);
}
