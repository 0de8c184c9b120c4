/*
 * Background thread that publishes one match's details to the wearable data layer: the converted
 * detail map is nested under the key match in a data item at /sr_match, together with a send
 * timestamp, and the put is marked urgent. run blocks on await until the put finishes, so it
 * belongs off the main thread.
 */
package ag.sportradar.android.livescore.wear;

import ag.sportradar.sdk.models.SRMatchBase;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

/**
 * Thread for sending information on single match
 */
public class SendMatchDetails extends Thread {

    private static final String PATH_MATCH = "/sr_match";
    private static final String PATH_MATCH_DETAILS = "/sr_match_details";
    private static final String WEAR_MATCH = "match";
    private static final String WEAR_TIMESTAMP = "timestamp";

    private SRMatchBase match;
    private GoogleApiClient googleApiClient;
    private Context context;

    public SendMatchDetails(GoogleApiClient googleApiClient, SRMatchBase match, Context context) {
        this.match = match;
        this.googleApiClient = googleApiClient;
        this.context = context;
    }

    @Override
    public void run() {

        // This request only supplies an empty DataMap for the converter to fill; it is never put
        // itself.
        PutDataMapRequest matchDataMapRequest = PutDataMapRequest.create(PATH_MATCH_DETAILS);
        DataMap matchDataMap = WearModelConverter.convertToWearMatchDetails(match, matchDataMapRequest.getDataMap(), context);

        PutDataMapRequest dataMapRequest = PutDataMapRequest.create(PATH_MATCH);
        DataMap dataMap = dataMapRequest.getDataMap();
        dataMap.putDataMap(WEAR_MATCH, matchDataMap);
        // The current time makes each put differ from the last one even when the match data is
        // unchanged.
        dataMap.putLong(WEAR_TIMESTAMP, new Date().getTime());

        PutDataRequest request = dataMapRequest.asPutDataRequest();
        request.setUrgent();
        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(googleApiClient, request).await();
        if (result.getStatus().isSuccess()) {

        }
    }
}
