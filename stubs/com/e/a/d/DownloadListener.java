package com.e.a.d;

import com.e.a.g_2;

/**
 * Stand-in for NoHttp's download.DownloadListener (not served; its obfuscated name does not appear in
 * the code). Called on the main thread.
 */
public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, g_2 responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    /**
     * NoHttp's listener also has onCancel; this stub can't cancel and leaves it out.
     */
    void onFinish(int what, String filePath);
}
