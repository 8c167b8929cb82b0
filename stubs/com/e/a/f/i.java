package com.e.a.f;

import com.e.a.g.f;
import com.e.a.g.h;
import com.e.a.q;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for NoHttp's Request (not served): url, method, parameters, headers and an optional body,
 * turned into an okhttp3 request. As in NoHttp, the parameters go into the query string when the
 * method takes no body or a body of its own is set, else into a form body.
 */
public abstract class i<T> {
    public final String url;
    final q method;
    final h<String, Object> params = new h<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body;
    String contentType;
    /**
     * Set by a(a_2), but the request queue never reads it.
     */
    public a_2 cacheMode = a_2.DEFAULT;

    protected i(String url, q method) {
        this.url = url;
        this.method = method;
    }

    /** the parsed body of a response */
    public abstract T parse(byte[] data);

    /** getRequestMethod */
    public q b() {
        return method;
    }

    /** add(Map) */
    public void a(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.a(entry.getKey(), entry.getValue());
        }
    }

    /** add(key, value) */
    public void a(String key, String value) {
        params.a(key, value);
    }

    /** getParamKeyValues */
    public h<String, Object> n() {
        return params;
    }

    /** setDefineRequestBody */
    public void a(InputStream input, String type) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
            contentType = type;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            f.a(input);
        }
    }

    /** setUserAgent */
    public void d(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    /** addHeader */
    public void b(String key, String value) {
        // Replaces an earlier value of the same key, while NoHttp's addHeader adds another.
        headers.put(key, value);
    }

    /** setCacheMode */
    public void a(a_2 mode) {
        cacheMode = mode;
    }

    public Request build() throws UnsupportedEncodingException {
        boolean inQuery = !method.allowBody() || body != null;
        StringBuilder query = new StringBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // Every value is sent as text; NoHttp's file parameters and multipart bodies have no
        // counterpart here.
        for (String key : params.m()) {
            List<Object> values = params.e(key);
            for (Object value : values) {
                String v = value == null ? "" : value.toString();
                if (inQuery) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                            .append('=').append(URLEncoder.encode(v, "UTF-8"));
                } else {
                    form.add(key, v);
                }
            }
        }
        String target = url;
        if (query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        RequestBody requestBody = null;
        if (method.allowBody()) {
            requestBody = body != null ? RequestBody.create(contentType == null ? null : MediaType.parse(contentType), body) : form.build();
        }
        Request.Builder builder = new Request.Builder().url(target).method(method.name(), requestBody);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
