/*
 * Shows a full-screen ad inside a parent ViewGroup for a minimum time. The constructor builds a
 * root layout, adds h5, image or card content, an ad label and a countdown or preset view, then
 * attaches the root, optionally animating its appearance. startTimer sets the end time and posts
 * tick message 0 to CountdownHandler, and hasTimeLeft compares the clock with that end time and
 * refreshes the countdown view. finish reports completion to the controller at most once, and
 * release drops references and pending ticks.
 */
package com.belnelia.ad.render;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.net.NetClient;
import com.belnelia.browser.resource.Resource.ResourceType;
import com.belnelia.ad.render.template.CardAdView;
import com.belnelia.logic.callback.Controller;
import com.belnelia.logic.callback.ViewProvider;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.param.AdStyle;

public class TimedOverlay {

	View presetView;
	Activity activity;
	Controller callback;
	Animator animator;
	FloatingAd adInfo;
	RelativeLayout rootLayout;
	int width;
	int height;
	int backgroundColor;
	boolean loaded = false;
	/**
	 * Requested minimum display time in ms; startTimer raises anything below 2000 to 2000.
	 */
	int minDuration;

	AdStyle adSettings;
	
	/**
	 * Timer handler
	 */
	Handler handler = new CountdownHandler(this);
	
	/**
	 * may be couldn't close immediately
	 */
	long endTime;
	boolean closed = false;
	View.OnTouchListener touchListener = new AdTouchListener2(this);
	ViewGroup parent;
	/**
	 * True only when the locale language ends with "zh" and the country is CN, matched in any
	 * letter case for the country.
	 */
	boolean chinese;
	ViewProvider countdown;

	public TimedOverlay(ViewGroup parent, Controller callback, View presetView,
	        Activity activity, Animator animator, FloatingAd adInfo, int width,
	        int height, int minDuration) {
		this.width = width;
		this.height = height;
		this.animator = animator;
		this.presetView = presetView;
		this.parent = parent;
		this.callback = callback;
		this.activity = activity;
		this.adInfo = adInfo;
		this.minDuration = minDuration;
		Locale local = this.activity.getResources().getConfiguration().locale;
		this.chinese = local.getLanguage().endsWith("zh")
		        && local.getCountry().equalsIgnoreCase("CN");

		createRoot();

		// The transition is set on the parent before the root is attached at the end, so the
		// APPEARING animator plays when the root is added.
		if (animator != null) {
			LayoutTransition mTransitioner = new LayoutTransition();
			mTransitioner.setAnimator(LayoutTransition.APPEARING, animator);
			this.parent.setLayoutTransition(mTransitioner);
		}
		createContent();
		addCloseButton();
		addTimerView();

		// attach to root
		attachToParent();
	}

	/**
	 * 打开广告链接
	 * 
	 * @param url
	 */
	final void openUrl(String url) {
		// 如果应用已有apk,直接打开应用
		if (AdUtils.isApkOrMarket(activity, url)) {
			// APK or market links go to AdUtils.downloadUri with the ad; other URLs open in an
			// activity styled by adSettings, which stays null until setAdSettings is called.
			AdUtils.downloadUri(activity, Uri.parse(url), adInfo);
		} else {
			AdUtils.openHmActivity(activity, url, adSettings);
		}
	}

	/**
	 * skip feature
	 */
	final void finish() {
		// closed makes finish idempotent, so callback.start() runs only on the first call.
		if (!closed) {
			closed = true;
			if (callback != null) {
				callback.start();
			}
		}
	}

	private void createRoot() {
		this.rootLayout = new DetachAwareLayout(this, activity);
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void createContent() {
		ResourceType type = adInfo.resource.type;

		View view = null;

		if (type == ResourceType.h5) {
			AdWebView webView = new AdWebView(activity, null);
			webView.setId(101);
			webView.setSourcePlatform(this.adInfo.aliasProvider);
			webView.setWebViewClient(new UrlInterceptClient(this));
			// Ads with a click target get the shared touch listener; others get TouchFlagListener.
			if (hasClickAction()) {
				webView.setOnTouchListener(touchListener);
			} else {
				webView.setOnTouchListener(new TouchFlagListener(this));
			}
			String source = adInfo.resource.content;
			String lower = source.toLowerCase();
			// Content starting with http: or https: in any case is loaded as a URL; anything else
			// is treated as inline HTML with an empty base URL.
			if (lower.startsWith("https:") || lower.startsWith("http:")) {
				webView.loadUrl(source);
			} else {
				webView.loadDataWithBaseURL("", source, "text/html", "UTF-8",
				        null);
			}

			view = webView;
		} else if (type == ResourceType.image) {
			ImageView imageView = new ImageView(activity);
			imageView.setId(101);
			Bitmap bitmap = NetClient.getInstance().getCachedBitmap(
			        adInfo.resource.content);
			if (bitmap == null) {
				throw new RuntimeException("cant create bitmap");
			}

			// The top-left pixel colour becomes the root background, so areas the image does not
			// cover match its edge.
			this.backgroundColor = bitmap.getPixel(0, 0);
			imageView.setImageBitmap(bitmap);

			// getDuration() picks the scale: 2 crops, 1 stretches, and any other value fits
			// inside.
			if (adInfo.getDuration() == 2) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else if (adInfo.getDuration() == 1) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			// With no overlay size the image fills the parent. With a size and a value other than
			// 1 or 2, it is scaled to fit that size, keeps its aspect ratio and is centred with
			// margins: a 400x200 bitmap in 1080x1920 gives ratios 9.6 and 2.7, so 1080x540 with
			// margins 0 and 690.
			if (this.width == 0 || this.height == 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(lp);
			} else if (adInfo.getDuration() == 2) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(lp);
			} else if (adInfo.getDuration() == 1) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(lp);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				float heightRatio = height / (float) bitmap.getHeight();
				float widthRatio = width / (float) bitmap.getWidth();
				float ratio = Math.min(heightRatio, widthRatio);
				int finalWidth = (int) (bitmap.getWidth() * ratio);
				int finalHeight = (int) (bitmap.getHeight() * ratio);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
				lp.leftMargin = (width - finalWidth) / 2;
				lp.topMargin = (height - finalHeight) / 2;
				imageView.setLayoutParams(lp);
			}

			imageView.setOnTouchListener(touchListener);
			view = imageView;

		} else if (type == ResourceType.imageAndText) {
			CardAdView adView = new CardAdView(activity);
			adView.setAd(this.adInfo);
			adView.bind(new ViewOption());
			view = adView.getView();
			view.setOnTouchListener(touchListener);
		}

		// background color
		this.rootLayout.setBackgroundColor(backgroundColor);
		// When no content view was built, the controller is told ErrCode.NO_CONTENT.code through
		// setVolume and the root stays without content.
		if (view != null) {
			this.rootLayout.addView(view);
		} else {
			if (callback != null)
				callback.setVolume(ErrCode.NO_CONTENT.code);
		}
	}

	private void addCloseButton() {
		// The view from AdView.createAdLabel gets id 100 and sits at the bottom right of the root.
		View button = AdView.createAdLabel(activity, null);
		button.setId(100);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.rootLayout.addView(button, lp);
	}

	private boolean hasClickAction() {
		return adInfo.target != null;
	}

	private void attachToParent() {
		this.parent.addView(this.rootLayout);
	}

	private void addTimerView() {
		View view;
		// Without a preset view, the skip view from AdUtils keeps its own layout params; a preset
		// view is pinned to the top right.
		if (null == this.presetView) {
			this.countdown = AdUtils.createSkipView(activity);
			view = countdown.getView();
			this.rootLayout.addView(view);
		} else {
			view = this.presetView;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view.setLayoutParams(lp);
			this.rootLayout.addView(view);
		}
		// ClickReloadListener is attached only when a controller exists.
		if (callback != null) {
			view.setOnClickListener(new ClickReloadListener(this));
		}
	}
	
	final void cancelTimeout() {
		handler.removeMessages(0);
	}
	
	final boolean hasTimeLeft() {
		boolean result = true;
		// Remaining time is endTime minus now. The countdown is given it in both branches, and
		// false is returned once the end time has passed.
		if (this.endTime <= System.currentTimeMillis()) {
			result = false;
			if (this.countdown != null)
				this.countdown.setDuration(this.endTime - System.currentTimeMillis());
		} else {
			if (this.countdown != null)
				this.countdown.setDuration(endTime - System.currentTimeMillis());
		}
		return result;
	}
	
	/**
	 * Afterwards the handler field is null, so startTimer and cancelTimeout would throw; pending
	 * tick messages are removed before it is cleared.
	 */
	final void release() {
		this.activity = null;
		this.adInfo = null;
		this.touchListener = null;
		if (this.countdown != null) {
			this.countdown = null;
		}
		this.rootLayout = null;
		handler.removeMessages(0);
		handler = null;
	}

	public void startTimer() {
		long curSys = System.currentTimeMillis();
		// E.g. minDuration 1500 shows the ad for 2000 ms and 5000 for 5000 ms; the first tick
		// follows after 10 ms.
		this.endTime = (this.minDuration >= 2000 ? this.minDuration : 2000)
		        + curSys;
		handler.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * 广告的所有设置
	 * 
	 * @param adSettings
	 */
	public void setAdSettings(AdStyle adSettings) {
		this.adSettings = adSettings;
	}
}
