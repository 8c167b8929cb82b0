/*
 * Runs a BasicParams command through Volley: getBody serializes the params to JSON as the request
 * body, parseNetworkResponse decodes the reply JSON into the type named by
 * params.getResponsePojo(), and the deliver methods pass the outcome to a NetworkListener, which
 * onFinish then drops.
 */
package com.selravan.kids.network;

import app.util.GsonHolder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.response.BasicResult;

public class SocketRequest<T extends BasicResult> extends Request<T> {

    private final BasicParams params;
    private NetworkListener<T> mListener;

    public SocketRequest(BasicParams params, NetworkListener<T> mListener) {
        // Method 0 with an empty URL and a null Volley error listener; errors reach the caller
        // only through the overridden deliverError.
        super(0, "", null);
        this.mListener = mListener;
        this.params = params;
        setShouldCache(false);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mListener != null)
            mListener.onError(error);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null)
            mListener.onSuccess(response);
    }

    @Override
    public byte[] getBody() {
        String jsonRequestString = GsonHolder.getGson().toJson(params);
        return jsonRequestString.getBytes();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        mListener = null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data);
        // Once onFinish has cleared the listener, the body is not decoded and an error response is
        // returned instead.
        if (mListener != null) {
            return Response.success(GsonHolder.getGson().fromJson(json, params.getResponsePojo()), null);
        } else {
            return Response.error(new VolleyError("没有注册Listener"));
        }
    }
}
