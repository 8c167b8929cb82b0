/*
 * Builds a floating ad banner whose content view is chosen by the ad resource type, then stacks a
 * close view, an ad label and a footer on top of it. Close requests from the close view or the
 * back key go to observers as PageEvent.REQUEST_CLOSE. The first update() call starts a one-shot
 * timer that reveals the close view after settings.forceShowTime milliseconds. A border is drawn
 * only while a banner with a click target holds focus.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Observable;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.core.CloseIcon;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.browser.resource.Resource;
import com.belnelia.ad.render.template.BaseAdView;
import com.belnelia.ad.render.template.CardAdView;
import com.belnelia.ad.render.template.ImageAdView;
import com.belnelia.ad.render.template.WebAdView;

public class BannerView extends BaseAdLayout{

	/**
	 * Display options: hasCloseBtn decides whether a close view exists at all, and forceShowTime
	 * (ms) delays its reveal.
	 */
	ViewOption settings;
	View closeButton;
	private Context context;
	private FloatingAd config;
	BaseAdView contentView;
	private View footerView;
	
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True when a non-opt banner's config is already ready at construction; a hidden banner never
	 * schedules the close-view reveal.
	 */
	boolean hidden = false;
	private boolean focused = false;
	private boolean ready = false;
	private Runnable showRunnable = new BannerShowRunnable(this);
	/**
	 * Guards update() so the reveal timer is scheduled at most once, even when it ends up not
	 * being posted.
	 */
	private boolean timerStarted = false;

	public BannerView(Context context, FloatingAd config, ViewOption otps) {
		super(context);
		this.setVisibility(View.VISIBLE);
		this.config = config;
		this.context = context;
		this.settings = otps;

		// Opt banners always start GONE; others start GONE only when config.isReady() is true.
		if (!otps.isOpt()) {
			this.hidden = this.config.isReady();
			setHideOnLoad(!hidden? View.VISIBLE: View.GONE);
		} else {
			setHideOnLoad(View.GONE);
		}
		super.setListener(otps.observer);
		initialize();

		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		setBackgroundColor(0x50000000);
	}

	private void initialize() {
		if (this.config == null) {
			this.config = new FloatingAd();
		}
		setFocusable(true);
		// setupContent either returns true or throws, so ready is true whenever construction
		// finishes.
		this.ready = setupContent();
	}

	private void drawBorder(Canvas canvas, Rect padding) {
		Paint paint = new Paint();
		Path trackPath = new Path();

		paint.setAntiAlias(true);
		paint.setColor(0xFFEE7F27);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setPathEffect(new CornerPathEffect(1));

		// With focus off the path is emptied, so the draw call still runs but paints nothing.
		final RectF smallChartFrame = new RectF(padding);
		trackPath.addRoundRect(smallChartFrame, 1, 1, Path.Direction.CW);
		if (!focused) {
			trackPath.reset();
		}
		canvas.drawPath(trackPath, paint);
	}

	private void addCloseButton(View theRoot) {
		this.closeButton = AdUtils.createCloseIcon(this.context, CloseIcon.getCloseIcon(),
		        this.hasAttachment(), theRoot);
		this.closeButton.setOnClickListener(new BannerCloseListener(this));
		this.addView(this.closeButton);
	}

	private boolean setupContent() {
		String content = this.config.resource.content;
		Resource.ResourceType type = this.config.resource.type;
		// Any type other than h5, image or imageAndText leaves contentView null and ends
		// construction with a RuntimeException.
		if (type == Resource.ResourceType.h5) {
			this.contentView = new WebAdView(this.context);
		} else if (type == Resource.ResourceType.image) {
			this.contentView = new ImageAdView(this.context);
		} else if (type == Resource.ResourceType.imageAndText) {
			this.contentView = new CardAdView(this.context);
		}
		
		if (contentView == null) {
			throw new RuntimeException("cant create View");
		}
		
		this.contentView.setAd(this.config);
		this.contentView.bind(this.settings);
		// The content must be added before the close view, label and footer, because those are
		// created against the content view and later children draw above it.
		this.contentView.getView().setId(11);
		addView(this.contentView.getView());
		if (this.settings.hasCloseBtn) {
			addCloseButton(this.contentView.getView());
		}
		addFloatView(this.contentView.getView());
		addFooter(type);
		return true;
	}

	private boolean hasAttachment() {
		return this.config.target != null;
	}

	public void addFloatView(View target) {
		View footButton = AdView.createAdLabel(this.context, target);
		footButton.setId(10);
		addView(footButton);
	}

	public void addFooter(Resource.ResourceType type) {
		this.footerView = AdView.createImageView(this.context,
		        this.contentView.getView(), this.config.getSessionToken());
		if (this.footerView != null) {
			addView(footerView);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The rectangle is derived from size minus padding; e.g. 200x100 with padding 10 on every
		// side gives (10, 10, 180, 80). Drawing after super.dispatchDraw puts the border over the
		// children.
		Rect padding = new Rect(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingLeft() - getPaddingRight(), getHeight()
				- getPaddingTop() - getPaddingBottom());
		 drawBorder(canvas, padding);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the key-down half of a back press notifies, so one press sends a single close
			// request; the event still goes on to the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.notifyObservers(PageEvent.REQUEST_CLOSE);
			}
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

		// Focus is tracked only for banners with a click target, so banners without one never draw
		// the border.
		if (this.hasAttachment()) {
			this.focused = gainFocus;
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// The flag is set even when the banner is hidden or not visible, so a later update cannot
		// post the reveal.
		if (!timerStarted && this.settings.forceShowTime > 0) {
			timerStarted = true;
			if (!this.hidden && getVisibility() == View.VISIBLE) {
				handler.postDelayed(showRunnable, this.settings.forceShowTime);
			}
		}
	}
}
