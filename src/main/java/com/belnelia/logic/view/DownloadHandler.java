/*
 * Web view download listener for the landing activity that passes only the url to
 * AdUtils.startDownload, with the activity as context; user agent, disposition, mime type and
 * length are ignored.
 */
package com.belnelia.logic.view;

import com.tencent.smtt.sdk.DownloadListener;
import com.belnelia.ad.click.AdUtils;

/**
 * A download started from the landing page goes to the SDK's apk download.
 */
class DownloadHandler implements DownloadListener {
		final HmActivity activity;
		DownloadHandler(HmActivity instance) {
			activity = instance;
		}
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			AdUtils.startDownload(activity, url);
		}
	}
