/*
 * Routes a WebPopup's download request to AdUtils.downloadUri with the popup's request, then
 * closes the popup.
 */
package com.belnelia.ad.render;

import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;
import com.belnelia.ad.click.AdUtils;
import com.belnelia.browser.resource.PageEvent;

/**
 * A download started from the landing page goes to the SDK's apk download, and the page closes.
 */
class PopupDownloadListener implements DownloadListener {
    final WebPopup popup;

    PopupDownloadListener(WebPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Observers hear START_DOWNLOAD before the download begins and before the popup closes.
        popup.observable.notifyObservers(PageEvent.START_DOWNLOAD);
        AdUtils.downloadUri(popup.context, Uri.parse(url), popup.request);
        popup.close(false);
    }
}
