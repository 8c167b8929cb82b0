/*
 * Builds location-active and time-sync requests as JSON and runs each on a new socket connection
 * through app.util.SocketClient. Without a network connection the callback gets code 1 at once on
 * the calling thread and no socket is opened.
 */
package com.selravan.kids.mvp.socket;

import app.util.GsonHolder;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.request.HeartParams;
import com.selravan.kids.network.socket.request.LocationActiveParams;
import com.selravan.kids.network.socket.request.SyncTimeParams;

public class LocationRequester {
	public static void sendLocationActive(RequestCallback callback, String userKey, String userId, String terminalId) {
		if (!app.util.SocketClient.isNetworkConnected(MyApplication.getInstance())) {
			// Code 1 here matches the connection-failure code SocketClient reports, so callers
			// handle both the same way.
			callback.onResult(1, null);
		} else {
			// The request and the keep-alive payload are both serialized up front. SocketClient
			// then sends them on an app.util.SocketClient thread.
			String requestMessage = GsonHolder.getGson().toJson(new LocationActiveParams(userKey, userId, terminalId));
			String alivePackage = GsonHolder.getGson().toJson(new HeartParams(userKey, userId));
			// The inner SocketClient is the Runnable in this package; app.util.SocketClient is
			// fully qualified because it is the separate class that runs it.
			app.util.SocketClient.execute(new SocketClient(requestMessage, callback, alivePackage));
		}
	}

	public static void sendSyncTime(RequestCallback callback, String userKey, String userId, String terminalId) {
		if (!app.util.SocketClient.isNetworkConnected(MyApplication.getInstance())) {
			callback.onResult(1, null);
		} else {
			String requestMessage = GsonHolder.getGson().toJson(new SyncTimeParams(userKey, userId, terminalId));
			String alivePackage = GsonHolder.getGson().toJson(new HeartParams(userKey, userId));
			app.util.SocketClient.execute(new SocketClient(requestMessage, callback, alivePackage));
		}
	}
}
