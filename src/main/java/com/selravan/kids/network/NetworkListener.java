/*
 * Callback pair that HttpRequest uses to report a parsed result or a Volley error.
 */
package com.selravan.kids.network;

import com.android.volley.VolleyError;

public interface NetworkListener<T> {
    public void onSuccess(T t);

    public void onError(VolleyError volleyError);
}
