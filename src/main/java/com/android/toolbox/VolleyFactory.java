/*
 * Builds and starts a Volley RequestQueue that caches into a "volley" folder in the app cache
 * directory and sends its requests through OkHttpStack.
 */
package com.android.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import okhttp3.OkHttpClient;

import java.io.File;

public class VolleyFactory {

    /**
     * 创建新的请求处理队列实例
     */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new OkHttpStack(new OkHttpClient())));
        // start() launches the dispatchers, so the returned queue accepts work at once.
        queue.start();
        return queue;
    }
}
