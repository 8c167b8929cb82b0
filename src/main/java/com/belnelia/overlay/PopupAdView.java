/*
 * Shows a FloatingAd as a full-screen banner inside a dimmed RelativeLayout, hosted in a
 * PopupWindow over an Activity. loadAd must run before show, because it builds the container and
 * the banner. It also wires in an AdStateObserver that reveals the container once the page loads
 * and reports progress to the Player callback. show sizes the popup to the screen minus the status
 * bar and anchors it at the bottom. dismiss closes the window, and destroy only drops references.
 */
package com.belnelia.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.click.ScreenUtils;
import com.belnelia.browser.resource.Resource;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.render.BannerView;
import com.belnelia.ad.render.ViewOption;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.callback.Player;
import com.belnelia.logic.param.AdSize;
import com.belnelia.logic.param.AdStyle;

public class PopupAdView extends AdView {
    PopupWindow popupWindow;
    Activity activity;
    /**
     * Optional; every call on it is null-checked.
     */
    Player callback;
    FloatingAd adData;
    /**
     * Read only when loadAd builds the banner, so setCustomLanding must come first to take effect.
     */
    AdStyle customLanding;
    /**
     * Built by loadAd; AdStateObserver also sets it to null on a close request.
     */
    RelativeLayout container;

    public PopupAdView(Player callback, Activity activity) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Falls back to 20 pixels when the platform dimen is absent, which getIdentifier signals by
     * returning 0.
     */
    int getStatusBarHeight(Context context) {
        int result = 20;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    View createAdView(FloatingAd ad, Player callback) {
        View v = null;
        Resource.ResourceType rt = ad.resource.type;
        // A banner is built unless AdUtils.shouldUseDefault reports true for a non-image resource;
        // in that case null is returned and loadAd reports a failure.
        if (!AdUtils.shouldUseDefault(ad) || rt == Resource.ResourceType.image) {
            AdStateObserver observer = new AdStateObserver(this, callback);

            ScreenUtils.Size s = ScreenUtils.getAdSize(activity, 0, AdSize.full);
            ViewOption vo = new ViewOption();
            vo.setAdWidth(s.width);
            vo.setAdHeight(s.height);
            vo.setObserver(observer);
            vo.setMediaAutoPlay(true);
            vo.setHasCloseBtn(false);
            vo.setAdData(customLanding);
            // This later call wins, so the banner always gets a close button.
            vo.setHasCloseBtn(true);

            v = new BannerView(activity, ad, vo);
        }

        return v;
    }

    @Override
    public void show() {
        int w = ScreenUtils.getScreenWidth(activity);
        int h = ScreenUtils.getScreenHeight(activity);
        int topMagin = getStatusBarHeight(activity);
        // Example: a 1920-pixel-tall screen with a 63-pixel status bar gives a 1857-pixel popup,
        // which leaves the status bar uncovered because it is anchored at the bottom.
        popupWindow = new PopupWindow(container, w, h - topMagin);
        popupWindow.setFocusable(true);

        // A View holds one key listener, so this replaces the BackKeyListener set by loadAd, and
        // dismissal moves to the key release.
        container.setOnKeyListener(new KeyUpListener(this));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (adData != null) {
            adData.show();
        }
    }

    public void loadAd(FloatingAd ad) {
        adData = ad;
        container = new RelativeLayout(activity);
        // Stays invisible until AdStateObserver sees the first URL load.
        container.setVisibility(View.INVISIBLE);

        View v = createAdView(ad, callback);

        if (v == null) {
            if (callback != null) {
                // On failure the container is left empty and play is never called.
                callback.seekTo(ErrCode.VIEW_CREATE_FAILED.code);
            }
        } else {
            // Touch-mode focusability lets the container receive the key events its listeners
            // handle.
            container.setFocusableInTouchMode(true);
            container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // ARGB with alpha 0x60 (96 of 255), giving about 38 percent black behind the centred
            // banner.
            container.setBackgroundColor(0x60000000);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(v, rlp);

            if (callback != null) {
                callback.play();
            }

            container.setOnKeyListener(new BackKeyListener(this));
        }
    }

    public void setCustomLanding(AdStyle style) {
        customLanding = style;
    }

    @Override
    public void dismiss() {
        // Precondition: show has already run, since popupWindow is created there.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    public void destroy() {
        // Only references are dropped; a showing window is not closed here.
        popupWindow = null;
        adData = null;
        container = null;
    }
}
