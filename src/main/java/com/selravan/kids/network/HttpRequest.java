/*
 * Volley request that posts BasicParams to the serviceapi endpoint named in server_config and
 * turns the binary reply into the params' response class. The body comes from getJson (the params
 * as Gson JSON) and getFile through MultipartPayload, and the headers carry cmd and version.
 * parseNetworkResponse decodes the bytes with EntityDecoder, then deliverResponse or deliverError
 * passes the outcome to the NetworkListener. onFinish drops the listener, so nothing is delivered
 * once the request has completed.
 */
package com.selravan.kids.network;

import app.util.GsonHolder;

import com.android.toolbox.MultipartPayload;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.http.request.BasicParams;
import com.selravan.kids.network.http.response.BasicResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest<T extends BasicResult> extends Request<T> implements MultipartPayload {

    private NetworkListener<T> mListener;
    private final BasicParams params;

    public HttpRequest(BasicParams params, NetworkListener<T> listener) {
        // Method 1 is Volley's POST. The URL is fixed when the request is built.
        super(1, serviceUrl(), null);
        mListener = listener;
        this.params = params;
        // Replies are never cached, which matches the null cache entry passed to Response.success
        // below.
        setShouldCache(false);
    }

    private static String serviceUrl() {
        ServerAddress server = new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint();
        return "http://" + server.ip + ":" + server.httpPort + "/serviceapi";
    }

    @Override
    public void deliverError(VolleyError error) {
        // The listener is null after onFinish, which is why both delivery methods check it.
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onSuccess(response);
        }
    }

    @Override
    public File getFile() {
        return params.getFile();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("cmd", this.params.getCmd());
        params.put("version", this.params.getVersion());
        params.put("licence", "YOUR_LICENCE_KEY");
        return params;
    }

    @Override
    public String getJson() {
        return GsonHolder.getGson().toJson(params);
    }

    @Override
    protected void onFinish() {
        mListener = null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only status 200 is decoded; any other status becomes a NetworkError. With state code 0,
        // the JSON is parsed into getResponsePojo and the decoded file is attached, unless the
        // pojo is BasicResult itself. Otherwise a body such as {"code":5} is built from the state
        // code, so the listener still gets a typed result carrying the code.
        Response result;
        BasicResult t;
        if (response.statusCode == 200) {
            EntityDecoder decoder;
            try {
                decoder = new EntityDecoder().decode(response.data);
                if (decoder.stateCode == 0) {
                    if (params.getResponsePojo() != BasicResult.class) {
                        t = (BasicResult) GsonHolder.getGson().fromJson(decoder.json, params.getResponsePojo());
                        t.file = decoder.file;
                    } else {
                        t = (BasicResult) GsonHolder.getGson().fromJson(String.format("{\"code\":%d}", decoder.stateCode), params.getResponsePojo());
                    }
                } else {
                    t = (BasicResult) GsonHolder.getGson().fromJson(String.format("{\"code\":%d}", decoder.stateCode), params.getResponsePojo());
                }
                result = Response.success((T) t, null);
            } catch (ParseError e) {
                e.printStackTrace();
                result = Response.error(e);
            }
        } else {
            result = Response.error(new NetworkError());
        }
        return result;
    }
}
