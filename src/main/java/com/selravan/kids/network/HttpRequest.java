package com.selravan.kids.network;

import app.util.GsonHolder;

import com.android.toolbox.c_2;
import com.android.a.i;
import com.android.a.j;
import com.android.a.l;
import com.android.a.n;
import com.android.a.p;
import com.android.a.u;
import com.selravan.kids.network.http.request.BasicParams;
import com.selravan.kids.network.http.response.BasicResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest<T extends BasicResult> extends n<T> implements c_2 {

    private NetworkListener<T> mListener;
    private final BasicParams params;

    public HttpRequest(BasicParams params, NetworkListener<T> listener) {
        super(1, "http://203.0.113.10/serviceapi", null);
        mListener = listener;
        this.params = params;
        setShouldCache(false);
    }

    @Override
    public void deliverError(u error) {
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
    protected p<T> parseNetworkResponse(j response) {
        p result;
        BasicResult t;
        if (response.a == 200) {
            EntityDecoder decoder;
            try {
                decoder = new EntityDecoder().decode(response.b);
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
                result = p.a(t, null);
            } catch (l e) {
                e.printStackTrace();
                result = p.a(e);
            }
        } else {
            result = p.a(new i());
        }
        return result;
    }
}
