/*
 * Decodes a Volley response body as text in the platform charset, logs it, and maps it with Gson
 * onto the given class.
 */
package com.selravan.kids.network;

import app.util.GsonHolder;
import app.util.Logger;

import com.android.volley.NetworkResponse;

public class Parser {
    public static <T> T parse(NetworkResponse response, Class<T> t) {
        String str = new String(response.data);
        Logger.getSecondInstance().log(str);
        return GsonHolder.getGson().fromJson(str, t);
    }
}
