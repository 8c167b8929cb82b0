/*
 * Builds a banner ad as a RelativeLayout. The constructor picks a content view by resource type
 * and stacks a close button, an optional extra image and an ad label over it. Close clicks and
 * timers send PageEvent.REQUEST_CLOSE through BaseAdLayout.notifyObservers, which reaches both the
 * option's observer and this view's own update. The first update, when a positive force-show time
 * is set, schedules either an automatic close request or the reveal of the close button. A border
 * driven by focus is drawn over the children.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.click.ScreenUtils;
import com.belnelia.ad.core.CloseIcon;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.browser.resource.Resource.ResourceType;
import com.belnelia.ad.render.template.BaseAdView;
import com.belnelia.ad.render.template.ContentAdView;
import com.belnelia.ad.render.template.FullImageAdView;
import com.belnelia.ad.render.template.WebAdView;

import java.util.Locale;
import java.util.Observable;

/**
 * banner广告的自定义view
 */
public class AdView extends BaseAdLayout {
    BaseAdView contentView;
    View closeView; // 广告关闭按钮
    private View extraView; // 二维码等额外view
    private View adMarkView; // 广告标识
    private Context context;
    private BannerAd adInfo;
    /**
     * True when the ad was already ready at construction; it is only set when the option is not
     * marked opt, and it selects the auto-close path in update.
     */
    boolean hidden;

    // 关闭按钮和广告标志的自定义显示方式
    ViewOption viewOption;

    /**
     * Created during field initialization, so it posts to the Looper of the thread that constructs
     * the view.
     */
    Handler  handler = new Handler();

    public AdView(Context context, BannerAd ad, ViewOption opt) {
        super(context);
        // BaseAdLayout's constructor leaves the view GONE; this shows it again. The hide-on-load
        // state then decides whether the first page result adds the reveal and white background.
        setVisibility(VISIBLE);
        hidden = false;

        adInfo = ad;
        this.context = context;
        viewOption = opt;

        if (!viewOption.isOpt) {
            // A ready ad sets the hide-on-load state to GONE, so BaseAdLayout skips its reveal and
            // white background on the first FIRST_URL_LOADED or FAILED event.
            hidden = adInfo.isReady();
            setHideOnLoad(hidden ? GONE : VISIBLE);
        }

        super.setListener(opt.observer);
        init();

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, opt.adHeight);
        rp.addRule(CENTER_IN_PARENT);
        setLayoutParams(rp);
    }

    /**
     * 广告标识:"AD",可自定义显示内容和样式；
     * 不希望显示可设置View.GONE
     *
     * @param context 上下文
     * @param close   关闭按钮
     * @return 文本
     */
    public static View createAdLabel(Context context, View close) {
        View adLabel;
        TextView label = new TextView(context);
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        // Only a Chinese-language locale with country CN gets the Chinese text; zh_TW, for
        // example, shows AD.
        if (locale.getLanguage().endsWith("zh") && locale.getCountry().equalsIgnoreCase("CN")) {
            label.setText("广告");
        } else {
            label.setText("AD");
        }
        label.setPadding(8, 3, 8, 3);
        label.setBackgroundColor(0xa0000000);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        label.setTextColor(Color.WHITE);
        LayoutParams rp;
        rp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With no close view, or one whose id is 0, the label sits at the parent's bottom-right;
        // otherwise its bottom and right edges align to the close view.
        if (close == null || close.getId() == 0) {
            rp.addRule(ALIGN_PARENT_RIGHT, TRUE);
            rp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        } else {
            rp.addRule(ALIGN_BOTTOM, close.getId());
            rp.addRule(ALIGN_RIGHT, close.getId());
        }
        rp.leftMargin = 2;
        rp.topMargin = 2;
        label.setLayoutParams(rp);
        adLabel = label;
        return adLabel;
    }

    /**
     *
     * @param context 上下文
     * @param close 关闭按钮
     * @param url 二维码图片URL
     * @return 如果url为空则返回空，否则返回二维码图片视图
     */
    public static View createImageView(Context context, View close, String url) {
        ImageView image;
        if (StringUtils.isEmpty(url)) {
            image = null;
        } else {
            image = new ImageView(context);
            Bitmap bmp = NetClient.getInstance().getCachedBitmap(url);
            image.setImageBitmap(bmp);

            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            if (null == close) {
                rp.addRule(ALIGN_PARENT_RIGHT);
                rp.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                rp.addRule(ALIGN_PARENT_BOTTOM);
                rp.addRule(ALIGN_PARENT_RIGHT);
                // When a close view is given, the image stays at the bottom-right but is raised by
                // the status bar height.
                rp.bottomMargin = ScreenUtils.getStatusBarHeight(context);
            }
            image.setLayoutParams(rp);
        }
        return image;
    }

    private void drawBorder(Canvas canvas, Rect r) {
        Paint paint = new Paint();
        Path path = new Path();
        paint.setAntiAlias(true);
        paint.setColor(0xffee7f27);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(0f);
        paint.setPathEffect(new CornerPathEffect(1f));
        path.addRoundRect(new RectF(r), 1, 1, Direction.CW);
        // Resetting the path makes drawPath draw nothing, so the border shows only while focused.
        // focused changes only for ads with a target.
        if (!focused) {
            path.reset();
        }
        canvas.drawPath(path, paint);
    }

    private void init() {
        if(adInfo==null){
            adInfo = new BannerAd();
        }

        setFocusable(true);
        setupViews();
    }

    /**
     * 添加广告内容控件、关闭按钮、二维码等额外视图和广告标识
     *
     * @return 总是返回true
     */
    private boolean setupViews() {
        String adContent = adInfo.resource.content;

        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        adMarkView = AdView.createAdLabel(context, null);
        // The session token is passed as the image url, so no extra view is added when it is
        // empty.
        extraView = AdView.createImageView(context, null, adInfo.getSessionToken());

        // h5 maps to WebAdView, image to FullImageAdView, and text or imageAndText to
        // ContentAdView. Any other type leaves contentView null, and the check below throws.
        if (adInfo.resource.type == ResourceType.h5) {
            contentView = new WebAdView(context);
        } else if (adInfo.resource.type == ResourceType.image) {
            contentView = new FullImageAdView(context);
        } else if (adInfo.resource.type == ResourceType.imageAndText || adInfo.resource.type == ResourceType.text) {
            contentView = new ContentAdView(context);
        }

        if (contentView == null) {
            throw new RuntimeException("empty contentView");
        }
        contentView.setAd(adInfo);
        contentView.bind(viewOption);
        // Children are added in drawing order: content at the bottom, then the close button and
        // the extra image, with the ad label on top.
        addView(contentView.getView());

        //初始化关闭按钮
        closeView = AdUtils.createCloseIcon(context, CloseIcon.getCloseIcon(), hasWidget(), contentView.getView());
        closeView.setOnClickListener(new CloseClickListener(this));
        closeView.setVisibility(viewOption.hasCloseBtn() ? VISIBLE : GONE);
        // This is 20 dp in pixels; density 2.0 gives a 40 px square anchored to the right edge.
        int size = (int) (20 * ScreenUtils.getScreenDensity(context));
        rp = new LayoutParams(size, size);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(closeView, rp);

        // 额外的二维码等组件
        if (extraView != null) {
            addView(extraView);
        }

        // 广告标识
        addView(adMarkView);
        return true;
    }


    private boolean hasWidget() {
        return (adInfo.target != null);
    }

    /**
     * show and hide only toggle the close button, not the ad view itself.
     */
    public void show() {
        closeView.setVisibility(VISIBLE);
    }

    public void hide() {
        closeView.setVisibility(GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Example: width 300 with left and right padding of 10 gives a rect from 10 to 280 across.
        // It is drawn after the children, so the border sits over the content.
        Rect r = new Rect(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingLeft() - getPaddingRight(), getHeight()
                - getPaddingTop() - getPaddingBottom());
        drawBorder(canvas, r);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A back key press goes to the content view and is still passed on to the
                    // superclass.
                    contentView
                        .onKeyEvent(event);
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus changes are ignored for ads without a target, so their border never appears.
        if (hasWidget()) {
            focused = gainFocus;
        }
    }

    /**
     * Makes sure the force-show timer is scheduled at most once per view.
     */
    private boolean triggered = false;
    /**
     * Runs ShowCloseRunnable when posted, which makes the close button visible.
     */
    private Runnable hideRunnable = new ShowCloseRunnable(this);
    private long startTime = 0;
    private boolean focused = false;

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);

        // Any event can start this, but only once; the default force-show time of -1 schedules
        // nothing. A hidden ad gets a close request after the time, and a visible one gets its
        // close button revealed. An ad that is neither hidden nor VISIBLE schedules nothing but
        // still counts as triggered.
        if (!triggered && viewOption.getForceShowTime() > 0) {
            triggered = true;
            if (hidden) {
                handler.postDelayed(new AutoCloseRunnable(this), viewOption.getForceShowTime());
            } else {
                if (getVisibility() == VISIBLE) {
                    handler.postDelayed(hideRunnable, viewOption.getForceShowTime());
                }
            }
        }
    }

}
