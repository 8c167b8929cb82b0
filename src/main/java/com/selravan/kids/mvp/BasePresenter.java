/*
 * Sends Volley requests through one of two application queues and tags each request with this
 * presenter, so onStop cancels everything it queued. When there is no network, the request is not
 * queued; it gets a NoConnectionError delivered straight to it.
 */
package com.selravan.kids.mvp;

import app.util.SocketClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.SocketRequest;

public class BasePresenter {

	/**
	 * Each queue is fetched from MyApplication on the first connected request of its kind. Until
	 * then it is null, and onStop skips it.
	 */
	private RequestQueue httpRequestQueue;
	private RequestQueue socketRequestQueue;
	
	public void loadDataFromServer(Request request){
		if(SocketClient.isNetworkConnected(MyApplication.getInstance())){
			if(httpRequestQueue == null)
				httpRequestQueue = MyApplication.getInstance().getRequestQueue();
			request.setTag(this);
			httpRequestQueue.add(request);
		}else{
			VolleyError error = new NoConnectionError();
			request.deliverError(error);
		}		
	}
	
	public void loadDataFromServer(SocketRequest request){
		if(SocketClient.isNetworkConnected(MyApplication.getInstance())){
			if(socketRequestQueue == null)
				socketRequestQueue = MyApplication.getInstance().getImageQueue();
			request.setTag(this);
			socketRequestQueue.add(request);
		}else{
			VolleyError error = new NoConnectionError();
			request.deliverError(error);
		}	
	}
	
	public void onStop(){
		if(httpRequestQueue != null)
			httpRequestQueue.cancelAll(this);
		if(socketRequestQueue != null)
			socketRequestQueue.cancelAll(this);
	}
}
