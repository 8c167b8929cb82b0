/*
 * Acts only on onSuccess of a NetClient download. The temporary file is renamed to the destination
 * path and, only if renameTo succeeds, passed to AppEnv.installApk as a file URI. The progress,
 * finish and failure callbacks do nothing.
 */
package com.belnelia.ad.click;

import android.content.Context;
import android.net.Uri;

import com.belnelia.net.NetClient;
import com.belnelia.sysinfo.AppEnv;
import com.e.a.g_2;

import java.io.File;

/**
 * Once the download is complete, renames the .tmp file to its .apk name and installs it.
 */
class FileRenameListener implements NetClient.DownloadListener {
    final String tmpPath;
    final String destPath;
    final Context context;

    FileRenameListener(String tmpPath, String destPath, Context context) {
        this.tmpPath = tmpPath;
        this.destPath = destPath;
        this.context = context;
    }

    @Override
    public void onProgress(int what, int percent, long total, long completed) {
    }

    @Override
    public void onSuccess(int what, String filename) {
        File dest = new File(destPath);
        // Nothing is installed when renameTo reports failure. The filename argument goes unused;
        // the paths given to the constructor decide which files are touched.
        if (new File(tmpPath).renameTo(dest)) {
            AppEnv.installApk(context, Uri.fromFile(dest));
        }
    }

    @Override
    public void onFinish(int what, boolean ok, long spentTimeMillis, g_2 response, long range) {
    }

    @Override
    public void onFailure(int what, Exception ex) {
    }
}
