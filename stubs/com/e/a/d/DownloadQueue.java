package com.e.a.d;

import android.os.Handler;
import android.os.Looper;

import com.e.a.g_2;
import com.e.a.m;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for NoHttp's DownloadQueue (not served; its obfuscated name does not appear in the code):
 * saves a url into the request's folder and file on a background thread, telling the listener on the
 * main thread.
 */
public class DownloadQueue {
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler main = new Handler(Looper.getMainLooper());

    /** add */
    public void a(final int what, final f request, final DownloadListener listener) {
        request.what = what;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(request.fileFolder, request.fileName);
                // Always a plain GET, whatever the request's method, and never resumed: the whole
                // body is fetched again and the file overwritten.
                try (Response response = m.client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    final long total = response.body().contentLength();
                    final g_2 headers = new g_2(response.headers());
                    post(new Runnable() {
                        public void run() {
                            // isResume is always false and rangeSize 0, since the range flag is
                            // not read, unlike NoHttp, which resumes a partial file.
                            listener.onStart(what, false, 0, headers, total);
                        }
                    });
                    file.getParentFile().mkdirs();
                    long done = 0;
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                        }
                    }
                    final long count = done;
                    request.finished = true;
                    post(new Runnable() {
                        public void run() {
                            // Progress comes only once, at 100 with speed 0, after the file is
                            // written; NoHttp reports it while downloading.
                            listener.onProgress(what, 100, count, 0);
                            listener.onFinish(what, request.fileFolder + File.separator + request.fileName);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    void post(Runnable r) {
        main.post(r);
    }
}
