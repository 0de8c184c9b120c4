/*
 * Background thread that sends one text message on a given path to every connected wearable node,
 * waiting for each send in turn; with no connected node nothing is sent.
 */
package ag.sportradar.android.livescore.wear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

/**
 * Thread for sending message
 */
public class SendMessage extends Thread {

    /**
     * Path and payloads used for replies and error reports to the wearable.
     */
    public static final String PATH_RESPONSE = "/rpc_response";
    public static final String RESPONSE_NETWORK_ERROR = "networkError";
    public static final String RESPONSE_GENERAL_ERROR = "generalError";

    private String path, message;
    private GoogleApiClient googleApiClient;

    public SendMessage(String path, String message, GoogleApiClient googleApiClient) {
        this.path = path;
        this.message = message;
        this.googleApiClient = googleApiClient;
    }

    @Override
    public void run() {
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();

        for (Node node : nodes.getNodes()) {
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path,
                    message.getBytes()).await();
            if (result.getStatus().isSuccess()) {

            }
        }
    }
}
