/*
 * Runs on the banner's main-thread handler after the forced show time and makes the close view
 * visible; it does nothing when the banner was built without one.
 */
package com.belnelia.ad.render;

import android.view.View;

class BannerShowRunnable implements Runnable {
	
	final BannerView view;
	
	BannerShowRunnable(BannerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (this.view.closeButton != null) {
			this.view.closeButton.setVisibility(View.VISIBLE);
		}
	}
	
}
