/*
 * Adapter from the download queue's listener to NetClient.DownloadListener. Each event is
 * forwarded only when a listener was given, so a null listener turns every callback into a no-op.
 */
package com.belnelia.net;

import com.e.a.d.DownloadListener;
import com.e.a.g_2;

/**
 * Hands the download queue's events on to the caller's NetClient.DownloadListener, if there is one.
 */
class DownloadCallback implements DownloadListener {
    final NetClient client;
    final NetClient.DownloadListener listener;
    final String path;

    /**
     * The path is fixed here and is what the success callback later reports.
     */
    DownloadCallback(NetClient client, NetClient.DownloadListener listener, String path) {
        this.client = client;
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        if (listener != null) {
            listener.onFailure(what, exception);
        }
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, g_2 responseHeaders, long allCount) {
        if (listener != null) {
            listener.onFinish(what, isResume, rangeSize, responseHeaders, allCount);
        }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        if (listener != null) {
            listener.onProgress(what, progress, fileCount, speed);
        }
    }

    @Override
    public void onFinish(int what, String filePath) {
        if (listener != null) {
            // Reports the path given at construction rather than the filePath the queue passes in.
            listener.onSuccess(what, path);
        }
    }
}
