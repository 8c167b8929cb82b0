/*
 * Builds a started Volley RequestQueue whose network is SocketHttpStack, with a disk cache under
 * the app cache directory.
 */
package com.android.volley.socket;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class StackFactory {
    public static String filesPath = "/data/data/com.example.app/files";

    /**
     * 创建新的请求处理队列实例
     */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), createStack(context));
        queue.start();
        return queue;
    }

    public static SocketHttpStack createStack(Context context) {
        // Overwrites the static default with this context's files directory, so later readers of
        // filesPath see the real path.
        filesPath = context.getFilesDir().getPath();
        // ServerConfig reads this file for the server endpoint.
        return new SocketHttpStack(filesPath + "/server_config");
    }

}
