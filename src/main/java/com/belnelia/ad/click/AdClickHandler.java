/*
 * Turns a click on a banner, floating or native ad into an action. The constructor pulls the ad's
 * Target and caches its protocol as url, a display url and the method ordinal. replaceCoordinates
 * may then rewrite url with touch positions. click reports the display url to the ad and branches
 * on the method to open a web popup, start a download or launch an app. Observers registered
 * through addObserver receive page events from ClickNotifier, and the same notifier is handed to
 * the web popup.
 */
package com.belnelia.ad.click;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.belnelia.browser.resource.PageEvent;
import com.belnelia.browser.resource.Target;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.BannerAd;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.ad.model.NativeAd;
import com.belnelia.net.Logger;
import com.belnelia.net.StringUtils;
import com.belnelia.logic.param.AdStyle;

import java.util.Observable;
import java.util.Observer;

public class AdClickHandler {

	/**
	 * Ordinal of Target.Method; stays browser when the ad carries no target.
	 */
	int actionType;
	public String url;
	/**
	 * Reported to the ad on click: the target's extra when it is non-empty, otherwise the
	 * protocol.
	 */
	String displayUrl;
	public AdBase adItem;
	Target clickInfo;
	
	ClickNotifier notifier;
	AdStyle titleStyle;

	public AdClickHandler(AdBase adItem) {
		
		this.notifier = new ClickNotifier();
		this.actionType = Target.Method.browser.ordinal();
		
		Logger.debugLog("AdClickUtils : " + adItem);
		Target targetInfo = null;
		if (adItem instanceof BannerAd) {
			BannerAd ba = (BannerAd) adItem;
			targetInfo = ba.target;
		} else if (adItem instanceof FloatingAd) {
			FloatingAd fa = (FloatingAd) adItem;
			targetInfo = fa.target;
		} else if (adItem instanceof NativeAd) {
			NativeAd na = (NativeAd) adItem;
			targetInfo = na.target;
		}

		// url, clickInfo and adItem are set only here, so for any other AdBase type or a null
		// target url stays null and click does nothing; this is also why click can dereference
		// adItem once url is known.
		if (targetInfo != null) {
			if (StringUtils.isEmpty(targetInfo.extra)) {
				this.displayUrl = targetInfo.protocol;
			} else {
				this.displayUrl = targetInfo.extra;
			}
			this.url = targetInfo.protocol;
			this.actionType = targetInfo.method.ordinal();
			this.clickInfo = targetInfo;

			this.adItem = adItem;
		}
	}

	private void downloadFromUri(Context context, Uri uri) {
		AdUtils.downloadUri(context, uri, adItem);
	}

	private void openTarget(Context context, Target targetInfo) {
		AdUtils.launchTarget(context, targetInfo);
	}

	private void reportUrl(Context context, String url) {
		if (adItem != null) {
			adItem.onClick(url);
		}
	}

	private void openUrl(Context context, String url) {
		// isInterceptedAd as shown always returns false, so every url goes to the web popup.
		if (AdUtils.isInterceptedAd(adItem)) {
			this.notifier.notifyObservers(PageEvent.LEFT_APPLICATION);
			AdUtils.openViewIntent(context, url);
		} else {
			// notifier is a ClickNotifier, so the Observable overload runs and BROWSER_OPENED
			// reaches observers before the popup shows.
			AdUtils.openWebPopup(context, url, adItem, this.notifier, this.titleStyle);
		}
	}

	// Fills the touch coordinate placeholders (plain, encoded or double encoded) in the click url.
	public void replaceCoordinates(int x, int y, int width, int height) {
		// Only the first encoding found through down_x is handled, and the up pair is filled only
		// inside that branch; "...?dx=[down_x]&dy=[down_y]" with x 10 and y 20 becomes
		// "...?dx=10&dy=20". The up placeholders receive width and height as given.
		if (this.url != null) {
			if (this.url.contains("[down_x]")) {
				if (this.url.contains("[down_y]")) {
					this.url = this.url.replace("[down_x]", "" + x).replace("[down_y]", "" + y);
				}
				if (this.url.contains("[up_x]") && this.url.contains("[up_y]")) {
					this.url = this.url.replace("[up_x]", "" + width).replace("[up_y]", "" + height);
				}
			} else if (this.url.contains("%5Bdown_x%5D")) {
				if (this.url.contains("%5Bdown_y%5D")) {
					this.url = this.url.replace("%5Bdown_x%5D", "" + x).replace("%5Bdown_y%5D", "" + y);
				}
				if (this.url.contains("%5Bup_x%5D") && this.url.contains("%5Bup_y%5D")) {
					this.url = this.url.replace("%5Bup_x%5D", "" + width).replace("%5Bup_y%5D", "" + height);
				}
			} else if (this.url.contains("%255Bdown_x%255D")) {
				if (this.url.contains("%255Bdown_y%255D")) {
					this.url = this.url.replace("%255Bdown_x%255D", "" + x).replace("%255Bdown_y%255D", "" + y);
				}
				if (this.url.contains("%255Bup_x%255D") && this.url.contains("%255Bup_y%255D")) {
					this.url = this.url.replace("%255Bup_x%255D", "" + width).replace("%255Bup_y%255D", "" + height);
				}
			}
		}
	}

	public void setTitleStyle(AdStyle style) {
		this.titleStyle = style;
	}

	public void addObserver(Observer observer) {
		if (observer != null) {
			this.notifier.addObserver(observer);
		}
	}

	public boolean click(Context context) {
		boolean result = false;
		try {
			// A null context or a null or empty url returns false with nothing reported; result
			// becomes true only when the browser branch opens the url.
			if (context != null && url != null && !"".equals(url)) {
				String[] urlInfo = AdUtils.parseSchemeUrl(url);
				if (!StringUtils.isEmpty(urlInfo)) {
					// The click is reported before any action, including for methods whose branch
					// then does nothing.
					reportUrl(context, this.displayUrl);
					if (this.actionType == Target.Method.browser.ordinal()) {
						// Apk and market links are downloaded instead of shown, after
						// START_DOWNLOAD is sent and the activation is reported.
						if (AdUtils.isApkOrMarket(context, url)) {
							this.notifier.notifyObservers(PageEvent.START_DOWNLOAD);
							this.adItem.reportSysActivate(this.displayUrl);
							AdUtils.downloadUri(context, Uri.parse(url), adItem);
						} else {
							openUrl(context, url);
							result = true;
						}
					} else if (this.actionType == Target.Method.app.ordinal()) {
						openTarget(context, clickInfo);
					} else if (this.actionType == Target.Method.call.ordinal()) {
						;
					} else if (this.actionType == Target.Method.message.ordinal()) {
						;
					} else if (this.actionType == Target.Method.download.ordinal()) {
						// Uses the first part of the parsed url, which for a plain url is the
						// whole url.
						downloadFromUri(context, Uri.parse(urlInfo[0]));
					}
				}
			}
		} catch (Exception e) {
			// Any failure in a branch shows a short toast, is logged with the url, and leaves
			// result false.
			Toast.makeText(context, "未知异常！", Toast.LENGTH_SHORT).show();
			Logger.errorException("Ad click error:" + this.url, e);
		}
		return result;
	}

	class ClickNotifier extends Observable {
		@Override
		public void notifyObservers(Object arg) {
			// Observable only notifies after setChanged, so marking it changed on every call makes
			// each event reach every observer.
			super.setChanged();
			super.notifyObservers(arg);
		}
	}
}
