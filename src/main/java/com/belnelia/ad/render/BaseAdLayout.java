/*
 * A RelativeLayout base for ad views that observes its own page events. On the first FAILED or
 * FIRST_URL_LOADED event it reveals itself with a white background, but only if the hide-on-load
 * state is VISIBLE.
 */
package com.belnelia.ad.render;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import java.util.Observable;
import java.util.Observer;

import com.belnelia.logic.plugin.SdkConfig;
import com.belnelia.browser.resource.PageEvent;

public class BaseAdLayout extends RelativeLayout implements Observer {
	private Observer selfObserver;
	Observer listener;
	/**
	 * Starts as GONE. Integer.MIN_VALUE marks the first page result as already handled, so later
	 * events change nothing.
	 */
	private int visibilityState = GONE;

	public BaseAdLayout(Context context) {
		super(context);
		initObserver();
	}

	public void setHideOnLoad(int state) {
		visibilityState = state;
	}

	/**
	 * The external listener is told first, then this view's own update.
	 */
	void notifyObservers(Object o) {
		if (listener != null) {
			listener.update(null, o);
		}
		if (selfObserver != null) {
			selfObserver.update(null, o);
		}
	}

	public void setListener(Observer listener) {
		this.listener = listener;
	}

	void initObserver() {
		SdkConfig.getSharedInstance();
		setVisibility(GONE);
		selfObserver = this;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (visibilityState != Integer.MIN_VALUE
				&& (data == PageEvent.FAILED || data == PageEvent.FIRST_URL_LOADED)) {
			if (visibilityState == VISIBLE) {
				setVisibility(VISIBLE);
				setBackgroundColor(Color.WHITE);
			}
			visibilityState = Integer.MIN_VALUE;
		}
	}
}
