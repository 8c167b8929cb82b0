/*
 * Forwards a tap on the banner's close view to the banner's observers as PageEvent.REQUEST_CLOSE,
 * leaving the actual closing to whoever observes it.
 */
package com.belnelia.ad.render;

import android.view.View;

import com.belnelia.browser.resource.PageEvent;

class BannerCloseListener implements View.OnClickListener {
	
	final BannerView view;

	BannerCloseListener(BannerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		this.view.notifyObservers(PageEvent.REQUEST_CLOSE);
	}

}
