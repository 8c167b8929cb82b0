package com.e.a.f;

import android.os.Handler;
import android.os.Looper;

import com.e.a.m;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for NoHttp's RequestQueue (not served; its obfuscated name does not appear in the code):
 * runs a request on okhttp3's dispatcher and tells the listener, if any, on the main thread.
 */
public class RequestQueue {
    final Handler main = new Handler(Looper.getMainLooper());

    /** add */
    public <T> void a(final int what, final i<T> request, final g<T> listener) {
        try {
            // cacheMode is never read: unlike NoHttp, no response is stored in or served from
            // CacheStore, whatever the mode.
            m.client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(what, listener, new l<T>(false, null, -1, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        T result = response.isSuccessful() && response.body() != null ? request.parse(response.body().bytes()) : null;
                        deliver(what, listener, new l<T>(result != null, result, response.code(), null));
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            deliver(what, listener, new l<T>(false, null, -1, e));
        }
    }

    <T> void deliver(final int what, final g<T> listener, final l<T> response) {
        if (listener == null) {
            return;
        }
        // NoHttp also calls onStart before and onFinish after; this listener has only these two
        // callbacks.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.b()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
            }
        });
    }
}
