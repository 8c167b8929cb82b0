/*
 * Runs one request over its own socket: it connects to the endpoint from the server_config file,
 * sends the request and hands reading to a SocketReader on another thread. It then ticks the
 * shared RequestCallback once a second, sending the keep-alive payload every 25 ticks, until the
 * countdown expires. It finally marks the callback timed out and closes the socket, which ends the
 * reader's blocking read. A failed connect reports code 1 and ends without starting a reader.
 */
package com.selravan.kids.mvp.socket;

import android.os.SystemClock;

import app.util.Logger;

import com.android.volley.socket.DnsCache;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.ServerConfig;
import com.android.volley.socket.SocketConnection;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.LocationResult;

import java.io.IOException;
import java.net.Socket;

public class SocketClient implements Runnable {
	private Socket socket;
	private RequestCallback callback;
	private String requestMessage;
	private String alivePackage;

	public SocketClient(String requestMessage, RequestCallback callback, String alivePackage) {
		this.callback = callback;
		this.requestMessage = requestMessage;
		this.alivePackage = alivePackage;
	}

	private void notifyResult(int resultCode, LocationResult.Data result) {
		if (callback!=null) {
			callback.onResult(resultCode, result);
		}
	}
	
	private void sendMessage(String outMsg) {
		Logger.getSecondInstance().log(outMsg);
		
		try {
			SocketConnection.writeFrame(this.socket, outMsg.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write expires the countdown, so the loop in run stops at its next tick.
			callback.expire();
		}
	}
	
	private boolean connect() {
		try {
			ServerAddress endpoint = new ServerConfig(MyApplication.getInstance().getFilesDir() + "/" + "server_config").getEndpoint();
			// The host goes through DnsCache before the socket opens; any failure here is printed
			// and reported as false.
			socket = new Socket(DnsCache.resolve(endpoint.host), endpoint.port);
			socket.setKeepAlive(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private void closeSocket() {
		if (this.socket != null) {
			try {
				if (!this.socket.isClosed()) {
					this.socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The field is cleared even when close throws.
				this.socket = null;
			}
		}
	}
	
	@Override
	public void run() {
		if (!connect()) {
			notifyResult(1, null);
			return;
		}
		
		sendMessage(requestMessage);
		
		// Read responses from the server on another thread
		app.util.SocketClient.execute(new SocketReader(socket, callback));
		
		int counter = 0;
		// With the default countdown of 10 the loop ends before the 25th tick, so the keep-alive
		// is only sent after extend() adds time.
		while (!callback.tick()) {
			SystemClock.sleep(1000L);
			counter += 1;
			// Send alive package
			if (counter % 25 == 0) {
				sendMessage(alivePackage);
			}
		}

		// Timeout
		callback.timedOut = true;
		closeSocket();
	}
}
