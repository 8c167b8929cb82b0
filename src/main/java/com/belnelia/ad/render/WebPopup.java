/*
 * Shows an ad landing page in a dimmed full-screen dialog, with a title bar (progress spinner,
 * page title, close view) above a WebView. show builds the dialog once and loads URLs through
 * loadRequest, which applies the request's User-Agent and header extras; PopupWebViewClient,
 * PopupChromeClient and the listener feed page events back into the shared fields. Events go out
 * through observable. close either hides the dialog behind a follow-up view and dismisses it later
 * through dismissHandler, or dismisses at once, and dismissal destroys the WebView.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.adcore.AdManager;
import com.belnelia.ad.core.CloseIcon;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.ShowRule;
import com.belnelia.net.Logger;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.plugin.SharedStateHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class WebPopup {

    Context context;
    ShowRule adInfo;
    AdDialog dialog;

    AdWebView webView;
    String currentUrl;
    ProgressBar progressBar;
    boolean pageLoading = false;

    AdBase request;
    TextView titleView;
    AdStyle style;
    /**
     * Screen density used to turn dp into pixels, e.g. 25 dp is 75 px at density 3.
     */
    float density = 1.0f;
    /**
     * Set by PopupCallback the first time a page finishes, so the click is reported once.
     */
    boolean clicked;
    protected WebEventListener listener;
    ViewGroup contentLayout;
    /**
     * java.util.Observable only notifies after setChanged, so this override makes every
     * notifyObservers call reach its observers.
     */
    Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    /**
     * Set when a navigation targets something other than plain HTTP; it makes close(true) dismiss
     * directly.
     */
    boolean closing = false;
    /**
     * -1 is idle. close sets 0 when it shows the follow-up view, and PopupCallback moves it
     * through 1 to 2 while sending the report URLs, so they go out once.
     */
    int closeState = -1;
    Handler dismissHandler = new PopupDismissHandler(this);
    long dismissTime;

    public WebPopup(Context context, AdBase request,
            WebEventListener webEventListener) {
        this.context = context;
        this.request = request;
        this.listener = webEventListener;
        density = context.getResources().getDisplayMetrics().density;
    }

    public WebPopup(Context context, AdBase request) {
        // A PopupCallback cannot be passed into this(...) because this is not usable there, so the
        // default listener is set afterwards.
        this(context, request, null);
        this.listener = new PopupCallback(this);
    }

    private ViewGroup buildTitleBar() {
        RelativeLayout infoLayout = new RelativeLayout(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setId(10);

        // The progress bar is a 25 dp square, right-aligned and vertically centred.
        int buttonSize = Math.round(25 * density);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(buttonSize,
                buttonSize);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        progressParams.setMargins(0, 0, 2, 0);
        infoLayout.addView(progressBar, progressParams);

        // 裁剪文字，大于一行，显示省略号
        titleView = new TextView(context);
        // 显示为大号字体
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        int padding = Math.round(20 * density);
        titleView.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The style's title colour replaces the white set above.
        if (style != null) {
            titleView.setTextColor(style.getTitleColor());
        } else {
            titleView.setTextColor(Color.WHITE);
        }
        infoLayout.addView(titleView, lp);

        // 添加工具栏，主要是使用关闭按钮
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        View delImageView = null;
        // A style close drawable goes on the left for placement 1 and on the right otherwise;
        // without one, the default close icon goes on the right.
        if (style != null && style.getCloseBtn() > 0) {
            ImageView view = new ImageView(context);
            view.setImageResource(style.getCloseBtn());
            if (style.getCloseBtnPlacement() == 1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            delImageView = view;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            delImageView = AdUtils.createCloseIcon(context, CloseIcon.getCloseIcon(),
                    false, null);
        }

        infoLayout.addView(delImageView, lp);
        delImageView.setOnClickListener(new PopupCloseListener(this));
        return infoLayout;
    }

    private void setDialogShown(AdDialog window, boolean remove) {
        if (window != null) {
            window.dismissAd(remove);
        }
    }

    private void loadRequest(String url, AdBase request) {
        // A User-Agent extra replaces the WebView's user agent for this and every later load.
        if (request.extras.containsKey("User-Agent")) {
            String ua = request.extras.get("User-Agent");
            this.webView.getSettings().setUserAgentString(ua);
        }

        // With a bundle extra only the X-Requested-With header is sent; otherwise every extra,
        // User-Agent included, goes as a request header.
        if (request.extras.containsKey("bundle")) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("X-Requested-With", request.extras.get("bundle"));
            webView.setOptBundle(request.extras.get("bundle"));
            webView.loadUrl(url, header);
        } else {
            this.webView.loadUrl(url, request.extras);
        }
    }

    private ViewGroup buildContentLayout() {
        RelativeLayout vLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp;
        vLayout.setBackgroundColor(0xfffefefe);
        // buildTitleBar reads style, so the shared fallback must be set before it runs.
        if (style == null) {
            style = SharedStateHolder.sharedState;
        }

        ViewGroup titleBar = buildTitleBar();
        titleBar.setId(1);

        // With a style the bar is 52 dp high. Otherwise its height comes from the dark_header
        // drawable, e.g. intrinsic 60 px at density 2 gives 80 px, and the bar is left out if that
        // drawable is null.
        if (style != null) {
            titleBar.setBackgroundColor(style.getTitleBgColor());
            int titleHeight = (int) (52 * density);
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            vLayout.addView(titleBar, lp);
        } else {
            Drawable titleBarBackground = context.getResources()
                    .getDrawable(android.R.drawable.dark_header);
            titleBar.setBackgroundDrawable(titleBarBackground);
            if (titleBarBackground != null) {
                int titleHeight = Math.round(titleBarBackground.getIntrinsicHeight() / 1.5f * density);
                lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                vLayout.addView(titleBar, lp);
            }
        }

        // The listener is also handed to the WebView as its load state listener, alongside the
        // PopupWebViewClient that calls it.
        webView = new AdWebView(context);
        webView.setLoadStateListener(listener);
        webView.setWebViewClient(new PopupWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        AdUtils.setRequiresUserGesture(webView, true);
        webView.setWebChromeClient(new PopupChromeClient(this));
        webView.setDownloadListener(new PopupDownloadListener(this));

        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills the space below the view with id 1, the title bar.
        fillParams.addRule(RelativeLayout.BELOW, titleBar.getId());

        contentLayout = vLayout;
        vLayout.addView(webView, fillParams);
        vLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        return vLayout;
    }

    final void loadUrl(String url) {
        loadRequest(url, request);
    }

    public void setStyle(AdStyle style) {
        this.style = style;
    }

    public void show(String url) {
        // The dialog and its content are built once; later calls reuse them and skip the listener
        // setup.
        if (dialog == null) {
            this.dialog = new AdDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            final float dimFactor = 0.5f;
            WindowManager.LayoutParams lp = this.dialog.getWindow()
                    .getAttributes();
            lp.dimAmount = dimFactor;
            this.dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_APPLICATION);
            // The SDK string is parsed as an int, the accelerated-window flag is set from level 11
            // up, and a parse failure just skips it.
            try {
                int androidVersion = Integer.parseInt(Build.VERSION.SDK);
                if (androidVersion >= 11) {
                    this.dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
            } catch (Exception e) {
            }
            this.dialog.setContainer(buildContentLayout());
            // Ad type codes "1" and "2" tag the dialog and take their duration from the matching
            // page config; other codes set neither.
            if ("1".equals(request.getAdTypeCode())) {
                this.dialog.setUrl("1");
                //获取模版1时间
                this.dialog.setDuration(AdManager.getInstance().getConfig().pageOne.duration);
            } else if ("2".equals(request.getAdTypeCode())) {
                this.dialog.setUrl("2");
                //获取模版2时间
                this.dialog.setDuration(AdManager.getInstance().getConfig().pageTwo.duration);
            }
            this.dialog
                    .setOnDismissListener(new PopupDismissListener(this));
            this.dialog.showContent();
            this.dialog
                    .setOnKeyListener(new PopupKeyListener(this));
        }

        // A call while the dialog is showing changes nothing, so its URL is not loaded.
        if (!dialog.isShowing()) {
            this.dialog.show();
            loadUrl(url);
            this.currentUrl = url;
        }
    }

    public void setObservable(Observable observable) {
        // A null argument keeps the current observable. A replacement must call setChanged itself
        // for notifications to reach observers, and observers added earlier stay on the old one.
        if (observable != null) {
            this.observable = observable;
        }
    }

    public void addObserver(Observer observer) {
        if (observer != null)
            observable.addObserver(observer);
    }

    /**
     * userAction marks closes from the close view or back key; any other close always dismisses at
     * once.
     */
    public void close(boolean userAction) {
        boolean closeSelf = false;

        if (adInfo != null) {
            // Without adInfo, closeSelf stays false and the dialog is dismissed directly.
            closeSelf = adInfo.shouldShow();
        }

        Logger.debugLog("closeSelf = " + closeSelf + "," + closing);
        if (userAction && !closing && closeSelf && dialog != null) {
            dismissTime = System.currentTimeMillis();
            // hide rather than dismiss keeps the WebView alive for the follow-up view. The dismiss
            // handler dismisses the dialog after getRate() seconds, e.g. 1.5 gives 1500 ms.
            dialog.hide();
            closeState = 0;
            
            adInfo.createView(webView).show();
            this.dismissHandler.sendEmptyMessageDelayed(0, (long)(adInfo.getRate() * 1000));
        } else {
            setDialogShown(this.dialog, false);
        }
    }

}
