package com.e.a;

/**
 * Stand-in for NoHttp's Headers (not served): the response headers handed to a download listener,
 * kept as okhttp3's.
 */
public class g_2 {
    public final okhttp3.Headers headers;

    public g_2(okhttp3.Headers headers) {
        this.headers = headers;
    }
}
