/*
 * Reads framed JSON replies on the socket that SocketClient opened and turns each into a callback
 * result. Code 101 marks an intermediate result, 200 a final result, 102 a final error state, 1 a
 * failed read and 2 a read ended by the timeout. Final results expire the shared countdown, which
 * also stops SocketClient's tick loop. Replies with a non-zero code or an unknown state are
 * skipped.
 */
package com.selravan.kids.mvp.socket;

import app.util.GsonHolder;

import com.android.volley.socket.SocketConnection;
import com.selravan.kids.network.socket.response.LocationActiveResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.google.gson.Gson;

import java.net.Socket;

public class SocketReader implements Runnable {
	private Socket socket;
	private RequestCallback callback;
	private Gson gson;

	public SocketReader(Socket socket, RequestCallback callback) {
		this.socket = socket;
		this.callback = callback;
	}

	private String readMessage() {
		String string = null;
		try {
			// A read error is printed and yields null, which run treats as the end of the
			// connection.
			string = new String(SocketConnection.readFrame(socket));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (string != null && !string.startsWith("{")) {
			// Missing outer braces are added, so a frame such as "code":0} becomes {"code":0}.
			string = "{" + string;
		}
		if (string != null && !string.endsWith("}")) {
			string += "}";
		}
		return string;
	}

	private void deliver(int statusCode, LocationResult.Data data, boolean completed) {
		if (completed) {
			// Expiring before onResult lets the sender's loop end at its next tick.
			callback.expire();
		}
		callback.onResult(statusCode, data);
	}

	@Override
	public void run() {
		gson = GsonHolder.getGson();
		
		// Checked only between reads; a blocked read ends when SocketClient closes the socket.
		while (callback.getCountdown() > 0) {
			String message = readMessage();
			if (message == null) {
				// timedOut is set by SocketClient just before it closes the socket, which tells a
				// timeout apart from a broken connection.
				if (!callback.timedOut) {
					// Read failed, report a network error
					callback.onResult(1, null);
					callback.expire();
				} else {
					// Timeout, report a timeout error
					callback.onResult(2, null);
				}
				break;
			}
			
			LocationActiveResult response = gson.fromJson(message, LocationActiveResult.class);
			if (response.code != 0) {
				continue;
			}
			switch (response.result.state) {
			// Intermediate result, keep waiting for more responses
			case 2:
				deliver(101, response.result.content, false);
				continue;
				
			// Complete response has been received
			case 0:
			case 1:
				deliver(200, response.result.content, true);
				break;
				
			// Complete response has been received, but is an error
			case 3:
			case 4:
			case 5:
				deliver(102, null, true);
				break;
			
			default:
				continue;
			}
			// The break statements inside the switch leave only the switch; this one ends the loop
			// after a final state.
			break;
		}
	}
}
