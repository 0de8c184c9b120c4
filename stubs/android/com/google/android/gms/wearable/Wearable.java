// Stand-in for the entry point of the Wearable data layer (com.google.android.gms.wearable.Wearable)
// of Google Play services (not to be had here). Its APIs act on the one stand-in watch
// (WearableStandIn), which keeps what the app puts and sends so it can be read back.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class Wearable {

	public static final Api API = new Api("Wearable.API");

	public static final DataApi DataApi = new DataApi() {
		@Override
		public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
			final Status status = WearableStandIn.putDataItem(client, request);
			return new PendingResult<DataApi.DataItemResult>(new DataApi.DataItemResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	};

	public static final NodeApi NodeApi = new NodeApi() {
		@Override
		public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
			final List<Node> nodes = client != null && client.isConnected() ? WearableStandIn.getConnectedNodes() : new ArrayList<Node>();
			final Status status = client != null && client.isConnected() ? Status.SUCCESS : Status.NOT_CONNECTED;
			return new PendingResult<NodeApi.GetConnectedNodesResult>(new NodeApi.GetConnectedNodesResult() {
				@Override
				public List<Node> getNodes() {
					return nodes;
				}

				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	};

	public static final MessageApi MessageApi = new MessageApi() {
		@Override
		public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
			final Status status = WearableStandIn.sendMessage(client, nodeId, path, data);
			return new PendingResult<MessageApi.SendMessageResult>(new MessageApi.SendMessageResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}
	};

	private Wearable() {
	}
}
