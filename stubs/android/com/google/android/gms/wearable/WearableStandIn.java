// Stand-in for the paired watch and the Wearable data layer between it and the phone (Google Play
// services and a watch are not to be had here). It is the one connected node; it keeps the data
// items and messages the app puts (readable with getDataItem / getMessages) and delivers the
// watch's messages to the app's WearableListenerService (messageIntent / deliverMessage).
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WearableStandIn {

	public static final String NODE_ID = "stand-in-watch";
	public static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
	static final String EXTRA_PATH = "stand_in_wearable_path";
	static final String EXTRA_DATA = "stand_in_wearable_data";

	/**
	 * A message the app sent to the watch.
	 */
	public static final class Message {
		public final String nodeId;
		public final String path;
		public final byte[] data;

		Message(String nodeId, String path, byte[] data) {
			this.nodeId = nodeId;
			this.path = path;
			this.data = data;
		}

		public String getText() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	private static final Map<String, DataMap> dataItems = new ConcurrentHashMap<>();
	private static final List<Message> messages = new CopyOnWriteArrayList<>();
	private static volatile boolean watchConnected = true;

	private static final Node WATCH = new Node() {
		@Override
		public String getId() {
			return NODE_ID;
		}
	};

	private WearableStandIn() {
	}

	static Status putDataItem(GoogleApiClient client, PutDataRequest request) {
		if (client == null || !client.isConnected()) {
			return Status.NOT_CONNECTED;
		}
		dataItems.put(request.getPath(), request.getDataMap());
		return Status.SUCCESS;
	}

	static List<Node> getConnectedNodes() {
		return watchConnected ? Collections.singletonList(WATCH) : new ArrayList<Node>();
	}

	static Status sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		if (client == null || !client.isConnected() || !watchConnected || !NODE_ID.equals(nodeId)) {
			return Status.NOT_CONNECTED;
		}
		messages.add(new Message(nodeId, path, data));
		return Status.SUCCESS;
	}

	/**
	 * The data item last put on the path, or null.
	 */
	public static DataMap getDataItem(String path) {
		return dataItems.get(path);
	}

	/**
	 * The messages the app sent to the watch, oldest first.
	 */
	public static List<Message> getMessages() {
		return new ArrayList<>(messages);
	}

	/**
	 * Whether the watch is paired and in reach (it is by default).
	 */
	public static void setWatchConnected(boolean connected) {
		watchConnected = connected;
	}

	/**
	 * Forgets the data items and messages and pairs the watch again.
	 */
	public static void reset() {
		dataItems.clear();
		messages.clear();
		watchConnected = true;
	}

	/**
	 * The intent the data layer starts the app's listener service with to deliver a watch message.
	 */
	public static Intent messageIntent(Context context, String path, String text) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED, Uri.parse("wear://" + NODE_ID + path));
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_DATA, text.getBytes(StandardCharsets.UTF_8));
		return intent;
	}

	/**
	 * Sends a watch message to the app's listener service declared for it; false when the app
	 * declares none.
	 */
	public static boolean deliverMessage(Context context, String path, String text) {
		Intent intent = messageIntent(context, path, text);
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return false;
		}
		intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
		return context.startService(intent) != null;
	}
}
