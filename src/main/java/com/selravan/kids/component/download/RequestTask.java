/*
 * Runs one socket request synchronously through a stack created when the task is built, and turns
 * the outcome into a status code.
 */
package com.selravan.kids.component.download;

import android.content.Context;

import app.util.SocketClient;

import com.android.volley.VolleyError;
import com.android.volley.socket.StackFactory;
import com.android.volley.socket.SocketHttpStack;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;

public class RequestTask implements Job{

	private Context context;
	private final BasicParams request;
	private final SocketHttpStack queue;
	
	public RequestTask(Context context, BasicParams request) {
		this.request = request;
		this.context = context;
		queue = StackFactory.createStack(context);
	}
	
	@Override
	public int run() {
		// 100 is kept when there is no network, so nothing is sent, and also when performRequest
		// throws a VolleyError. Success gives 200 and any other exception gives 500.
		int code = 100;
		if (SocketClient.isNetworkConnected(context)) {
			try {
				queue.performRequest(new SocketRequest(request, null));
				code = 200;
			} catch (VolleyError e1) {
			} catch (Exception e2) {
				code = 500;
			}
		}
		return code;
	}

}
