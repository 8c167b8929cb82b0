/*
 * Callbacks for a banner ad's show, click, close and failure events.
 */
package com.belnelia.logic.callback;

public interface BannerListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code);
}
