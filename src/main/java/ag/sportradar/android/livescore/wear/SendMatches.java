/*
 * Background thread that publishes a list of matches to the wearable data layer as one urgent data
 * item at /sr_match_list, holding one converted DataMap per match under matches plus a send
 * timestamp. Like SendMatchDetails it blocks on await, so it belongs off the main thread.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendMatches extends Thread {

    private static final String PATH_MATCH = "/sr_match_list/sr_match";
    private static final String PATH_MATCHES = "/sr_match_list";
    private static final String WEAR_MATCHES = "matches";
    private static final String WEAR_TIMESTAMP = "timestamp";

    private List<SRMatchBase> matches;
    private GoogleApiClient googleApiClient;
    private Context context;

    public SendMatches(GoogleApiClient googleApiClient, List<SRMatchBase> matches, Context context) {
        this.matches = matches;
        this.googleApiClient = googleApiClient;
        this.context = context;
    }

    @Override
    public void run() {

        ArrayList<DataMap> matchList = new ArrayList<>();
        // A null list still publishes an item, with an empty matches array.
        if (matches != null) {
            for (SRMatchBase match : matches) {
                // Each per-match request only supplies a fresh DataMap for the converter; it is
                // never put.
                PutDataMapRequest matchDataMapRequest = PutDataMapRequest.create(PATH_MATCH);
                DataMap matchDataMap = WearModelConverter.convertToWearMatch(match, matchDataMapRequest.getDataMap(), context);
                matchList.add(matchDataMap);
            }
        }

        PutDataMapRequest dataMapRequest = PutDataMapRequest.create(PATH_MATCHES);
        DataMap dataMap = dataMapRequest.getDataMap();
        dataMap.putDataMapArrayList(WEAR_MATCHES, matchList);
        // As in SendMatchDetails, the timestamp makes each put differ from the previous item.
        dataMap.putLong(WEAR_TIMESTAMP, new Date().getTime());

        PutDataRequest request = dataMapRequest.asPutDataRequest();
        request.setUrgent();
        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(googleApiClient, request).await();
        if (result.getStatus().isSuccess()) {

        }
    }
}
