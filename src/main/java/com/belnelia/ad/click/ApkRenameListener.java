package com.belnelia.ad.click;

import android.content.Context;

import com.belnelia.ad.model.AdBase;

/**
 * As FileRenameListener, and reports the ad's download before installing.
 */
class ApkRenameListener extends FileRenameListener {
    final AdBase adItem;

    ApkRenameListener(AdBase adItem, String tmpPath, String destPath, Context context) {
        super(tmpPath, destPath, context);
        this.adItem = adItem;
    }

    @Override
    public void onSuccess(int what, String filename) {
        // Reported before the rename, so the download is counted even if the rename or install
        // that follows does not happen.
        adItem.download();
        super.onSuccess(what, filename);
    }
}
