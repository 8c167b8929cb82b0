/*
 * Handles AdLoader messages on the main looper. MSG_REQUEST either starts a request or, while the
 * ad manager state code is 0, switches to polling with MSG_CHECK_INIT every 100 ms, bounded by a
 * MSG_TIMEOUT. MSG_TIMEOUT cancels pending requests and polls, fails the request with TIMEOUT, and
 * marks the loader timed out. Every message is ignored after destroy.
 */
package com.belnelia.ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnelia.adcore.AdManager;
import com.belnelia.ad.model.AdBase;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.a.NetworkUtil;

class LoaderHandler extends Handler {
    final AdLoader loader;

    LoaderHandler(AdLoader loader, Looper looper) {

        super(looper);
        this.loader = loader;
    }

    public void handleMessage(Message message) {
        if (loader.destroyed) {
            return;
        }
        switch (message.what) {
            case AdLoader.MSG_REQUEST:
                // A state code of 0 is treated as not ready: polling runs every 100 ms, with the
                // loader's timeout as the upper bound.
                if (AdManager.getInstance().getState().code == 0) {
                    loader.handler.sendEmptyMessageDelayed(AdLoader.MSG_CHECK_INIT, 100);
                    loader.handler.sendEmptyMessageDelayed(AdLoader.MSG_TIMEOUT, loader.getTimeout());
                    return;
                }
                // When the network check blocks ads, the request fails at once with NOT_WIFI
                // through onAdResult, which also schedules the next attempt.
                if (NetworkUtil.isAdsBlockedOnMobile(loader.context)) {
                    loader.adInfo.assignFrom(ErrCode.NOT_WIFI);
                    loader.onAdResult((AdBase) null);
                    break;
                } else {
                    loader.request();
                    break;
                }
            case AdLoader.MSG_TIMEOUT:
                loader.handler.removeMessages(AdLoader.MSG_REQUEST);
                loader.handler.removeMessages(AdLoader.MSG_CHECK_INIT);
                // onAdResult must run before timedOut is set, or it would drop this TIMEOUT result
                // itself.
                loader.requestSerial = -1;
                loader.adInfo.assignFrom(ErrCode.TIMEOUT.format(loader.getTimeout() + ""));
                loader.onAdResult((AdBase) null);
                loader.timedOut = true;
                break;
            case AdLoader.MSG_CHECK_INIT:
                // Removing before reposting keeps only one poll message queued.
                if (AdManager.getInstance().getState().code == 0) {
                    loader.handler.removeMessages(AdLoader.MSG_CHECK_INIT);
                    loader.handler.sendEmptyMessageDelayed(AdLoader.MSG_CHECK_INIT, 100);
                    return;
                }
                if (NetworkUtil.isAdsBlockedOnMobile(loader.context)) {
                    loader.handler.removeMessages(AdLoader.MSG_TIMEOUT);
                    loader.adInfo.assignFrom(ErrCode.NOT_WIFI);
                    loader.onAdResult((AdBase) null);
                    break;
                }
                loader.request();
                break;
            default:
                break;
        }
    }
}
