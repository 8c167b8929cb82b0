/*
 * Names the file by the URL's String hash and starts NetClient's download into a .tmp file in the
 * SDK cache directory. ApkRenameListener takes over from there: on success it reports the ad and
 * moves the file to its .apk name.
 */
package com.belnelia.ad.click;

import android.content.Context;
import android.net.Uri;

import com.belnelia.adcore.AdManager;
import com.belnelia.ad.model.AdBase;
import com.belnelia.net.Logger;
import com.belnelia.net.NetClient;

import java.io.File;

/**
 * Downloads the apk of an ssp ad into the SDK cache, reporting the download when it is complete.
 */
class ApkDownloadTask implements Runnable {
    final Uri uri;
    final Context context;
    final AdBase adItem;

    ApkDownloadTask(Uri uri, Context context, AdBase adItem) {
        this.uri = uri;
        this.context = context;
        this.adItem = adItem;
    }

    @Override
    public void run() {
        String url = uri.toString();
        File dir = AdManager.getInstance().getCacheDir();
        // Equal URLs always map to the same pair of file names.
        String name = String.valueOf(url.hashCode());
        String tmpPath = new File(dir, name + ".tmp").getAbsolutePath();
        String destPath = new File(dir, name + ".apk").getAbsolutePath();
        Logger.debugLog("ApkDownloadTask : " + url + " -> " + destPath);
        NetClient.getInstance().downloadApk(url, tmpPath, new ApkRenameListener(adItem, tmpPath, destPath, context));
    }
}
