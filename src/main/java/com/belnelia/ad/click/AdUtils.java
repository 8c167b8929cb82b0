/*
 * Static helpers behind ad clicks and ad views. Clicks go through parseSchemeUrl and isApkOrMarket
 * to choose an action, then into openExternal and the web popup or activity for pages,
 * launchTarget for apps, and downloadUri or startDownload for apk files. The download helpers
 * cache files under AdManager's cache directory, using names from buildFileName. The class also
 * builds the close icon and the countdown skip label, checks WebView pages, and keeps a static
 * sdkState read by getSdkState.
 */
package com.belnelia.ad.click;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.belnelia.adcore.AdExecutor;
import com.belnelia.adcore.AdManager;
import com.belnelia.browser.resource.PageEvent;
import com.belnelia.browser.resource.Resource;
import com.belnelia.browser.resource.Target;
import com.belnelia.a.b.e.a.model.SspLoader;
import com.belnelia.ad.model.AdBase;
import com.belnelia.ad.model.FloatingAd;
import com.belnelia.net.Logger;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.sysinfo.AppEnv;
import com.belnelia.ad.render.WebPopup;
import com.belnelia.logic.callback.ViewProvider;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.view.HmActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class AdUtils {
	/**
	 * Starts negative; getSdkState queues a check while it stays negative and returns it directly
	 * once it holds 2.
	 */
	static int sdkState = -1;

	public static View createCloseIcon(Context context, byte[] icon, boolean visible, View bottomView) {
		Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
		// Falls back to a platform drawable when the bytes don't decode.
		if(bmp == null){
			bmp = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_notification_clear_all);
		}

		ImageView img = new ImageView(context);
		img.setImageBitmap(bmp);
		// Icon edge in pixels from the screen width: a 1080 px wide screen gives 1080 / 16 + 15 =
		// 82.
		int size = ScreenUtils.getScreenWidth(context) / 16 + 15;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		// A view with id 0 cannot anchor the rules, so the icon then sits at the parent's right
		// edge; otherwise it overlaps the top right corner of bottomView.
		if(bottomView != null && bottomView.getId() != 0){
			params.addRule(RelativeLayout.ALIGN_TOP, bottomView.getId());
			params.addRule(RelativeLayout.ALIGN_RIGHT, bottomView.getId());
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return img;
	}

	public static ViewProvider createSkipView(Context context) {
		return new CountdownView(context);
	}

	public static Map<String, String> toMap(JSONObject obj) {
		// Null input gives null rather than an empty map; optString turns every value into its
		// string form.
		Map<String, String> m = null;
		if (obj != null) {
			m = new HashMap<String, String>();
			Iterator<String> it = obj.keys();
			String key;
			while (it.hasNext()) {
				key = it.next();
				m.put(key, obj.optString(key));
			}
		}
		return m;
	}

	public static void downloadUri(Context context, Uri uri, AdBase adItem) {
		if(adItem!=null){
			Logger.debugLog("excuteMethodDownload : " + adItem.aliasProvider);
			String uriStr = uri.toString();
			// Ads loaded through SspLoader download on AdExecutor; all others use the cached file
			// path scheme below.
			if(adItem.aliasProvider instanceof SspLoader){
				executeDownloadTask(context, uri, adItem);
			}else{
				String savePath = AdManager.getInstance().getCacheDir().getAbsolutePath() + AdUtils.buildFileName(uriStr, "apk");
				// A finished apk already at the final path is installed at once and counted
				// through download(); otherwise the apk is fetched to a .tmp path and
				// ApkRenameListener receives both paths.
				if(new File(savePath).exists() && NetClient.getInstance().isDownloadFinished(uriStr)){
					adItem.download();
	    			AppEnv.installApk(context, Uri.fromFile(new File(savePath)));
				}else{
			   		String tmpSavePath = AdManager.getInstance().getCacheDir().getAbsolutePath() + AdUtils.buildFileName(uriStr, "tmp");
		    		NetClient.getInstance().downloadApk(uriStr, tmpSavePath, new ApkRenameListener(adItem, tmpSavePath, savePath, context));
				}
			}
		}
	}

	public static void launchTarget(Context context, Target targetInfo) {
		String path = targetInfo.protocol;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The protocol decides the kind: market links open directly, a .apk path installs a local
		// file, and anything else is taken as a package name.
		if (path.contains("market://")) {
			intent.setData(Uri.parse(path));
		} else if (path.contains(".apk")) {
			File file = new File(path);
			// A missing file starts a download from extra to the protocol path and ends the click;
			// a file still downloading shows a toast instead of being installed.
			if (!file.exists()) {
				NetClient.getInstance().startDownload(targetInfo.extra, targetInfo.protocol);
				return;
			}

			if(!NetClient.getInstance().isDownloadFinished(targetInfo.extra)){
				Logger.showToast(context, "apk正在下载中");
				return;
			}
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		} else {
			// Yields null when no launchable package has that name, which is logged below.
			intent = context.getPackageManager().getLaunchIntentForPackage(path);
		}

		if (intent != null) {
			context.startActivity(intent);
		} else {
			Logger.errorLog("intent is null");
		}
	}

	public static void startDownload(Context context, String url) {
		// Unlike downloadUri, this always downloads again without checking for a cached apk.
		String savePath = AdManager.getInstance().getCacheDir().getAbsolutePath() + AdUtils.buildFileName(url, "apk");
		Logger.showToast(context, "开始下载");
    	String tmpSavePath = AdManager.getInstance().getCacheDir().getAbsolutePath() + AdUtils.buildFileName(url, "tmp");
		NetClient.getInstance().downloadApk(url, tmpSavePath, new FileRenameListener(tmpSavePath, savePath, context));
    }

	public static void openWebPopup(Context context, String url, AdBase adItem, Observable observable, AdStyle style) {
		// openExternal returns 0 for http and https urls and -1 when the system can't open the
		// url, so only those reach the popup; 1 means the url was already handed off.
		if (openExternal(context, url) <= 0) {
			observable.notifyObservers(PageEvent.BROWSER_OPENED);
			WebPopup builder = new WebPopup(context, adItem);
			builder.setObservable(observable);
			builder.setStyle(style);
			builder.show(url);
		}
	}

	/**
	 * Observer variant: registers the observer on the popup itself and sends no BROWSER_OPENED
	 * event.
	 */
	public static void openWebPopup(Context context, String url, AdBase adItem, Observer observer, AdStyle style) {
		if (openExternal(context, url) <= 0) {
			WebPopup builder = new WebPopup(context, adItem);
			builder.addObserver(observer);
			builder.setStyle(style);
			builder.show(url);
		}
	}

	public static void openHmActivity(Context context, String url, AdStyle style) {
		if (openExternal(context, url) <= 0) {
			Intent intent = new Intent(context, HmActivity.class);
			intent.putExtra("url", url);
			// Without a style the activity receives only the url.
			if(style != null){
				intent.putExtra("titleBgColor", style.getTitleBgColor());
				intent.putExtra("titleColor", style.getTitleColor());
				intent.putExtra("closeBtn", style.getCloseBtn());
				intent.putExtra("closeBtnPlacement", style.getCloseBtnPlacement());
			}
			context.startActivity(intent);
		}
	}

	public static void setRequiresUserGesture(WebView webView, boolean b) {
		webView.getSettings().setMediaPlaybackRequiresUserGesture(b);
	}

	public static boolean isNotFoundPage(WebView _view) {
		boolean result = false;
		String title = _view.getTitle();
		if (title != null) {
			// A title of exactly the literal text null also counts as a missing page.
			if (title.equals("找不到网页") || title.equals("null")) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isPlainHttp(final WebView _view, String url) {
		boolean result = false;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			result = true;

			// An http(s) url counts as plain only when the hit test finds nothing under the touch;
			// any known hit type, such as a link or image, turns the result back to false.
			WebView.HitTestResult t = _view.getHitTestResult();
			if (t != null) {
				if (t.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
					result = false;
				}
			}
		}
		return result;
	}

	// True when the popup has no view for the ad's resource type (BannerView draws h5, image and imageAndText).
	public static boolean shouldUseDefault(FloatingAd ad) {
		Resource.ResourceType type = ad.resource.type;
		return type != Resource.ResourceType.h5 && type != Resource.ResourceType.image
				&& type != Resource.ResourceType.imageAndText;
	}

	public static boolean isInterceptedAd(final AdBase adItem) {
		return false;
	}

	public static String[] parseSchemeUrl(String protocol) {
		String[] urlInfo;
		if (protocol.startsWith("sms://")) {
			protocol = protocol.substring("sms://".length());
			urlInfo = protocol.replaceAll("%2D", " ").split("/");
			urlInfo[0] = "smsto:" + urlInfo[0];
		} else if (protocol.startsWith("call://")) {
			protocol = protocol.substring("call://".length());
			urlInfo = protocol.split("/");
			urlInfo[0] = "tel:" + urlInfo[0];
		} else if (protocol.startsWith("gps://")) {
			protocol = protocol.substring("gps://".length());
			urlInfo = protocol.split("/");
			urlInfo[0] = "geo:" + urlInfo[0];
		} else if (protocol.startsWith("email://")) {
			protocol = protocol.substring("email://".length());
			urlInfo = protocol.split("/");
			urlInfo[0] = "mailto:" + urlInfo[0];
		} else {
			urlInfo = new String[] { protocol };
		}
		return urlInfo;
	}
	
	// Opens non-http urls through the system; returns 1 on success, -1 on failure, 0 if not handled.
	public static final int openExternal(Context context, String url) {
		int type = 0;
		if (!StringUtils.isEmpty(url)){ 
			// Lowercased only for the scheme test; the original url is parsed into the intent.
			String trimUrl = url.toLowerCase();
			if (!(trimUrl.startsWith("http://") || trimUrl.startsWith("https://"))) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
					type = 1;
				} catch (Exception e) {
					e.printStackTrace();
					type = -1;
				}
			}
		}
		return type;
	}
	
	private static String getSkipLabel(){
		return "跳过广告";
	}

	/**
	 * A name "game.apk" gives the stem "game", so "game.apk" or "game.tmp"; a name with no dot
	 * past its first character keeps the decimal hash code of the name as the stem. The final and
	 * temporary paths therefore share one stem.
	 */
	private static String buildFileName(String url, String subffix){
		String zn = StringUtils.getFileName(url);
		String filename = String.valueOf(zn.hashCode());
		int dot = zn.lastIndexOf('.');
		if (dot > 0) {
			zn = zn.substring(0, dot);
		}

		// Everything up to the last slash is dropped, so only the last path segment remains.
		int slash = zn.lastIndexOf('/');

		if (dot > 0) {
			filename = zn.substring(slash + 1);
		}

	    filename += "." + subffix;
		return filename;
	}

	private static void executeDownloadTask(Context context, Uri uri, AdBase adItem){
		ApkDownloadTask downloadTask = new ApkDownloadTask(uri, context, adItem);
    	AdExecutor.getInstance().execute(downloadTask);
	}

	public static class CountdownView implements ViewProvider {
		Context context;
		TextView label;

		public CountdownView(Context context) {
			this.context = context;
			label = new TextView(context);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			label.setTextColor(0xFFFFFFFF);
			label.setGravity(Gravity.CENTER);
			GradientDrawable mGroupDrawable = new GradientDrawable();
			mGroupDrawable.setCornerRadius(20);
			mGroupDrawable.setColor(0x88333333);
			mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
			label.setBackground(mGroupDrawable);
			label.setPadding(25, 25, 25, 25);
			// Minimum width of 80 dp, converted to pixels with the screen density.
			int minWidth = (int)(ScreenUtils.getScreenDensity(context) * 80);
			label.setMinWidth(minWidth);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.topMargin = 25;
			params.rightMargin = 25;
			label.setLayoutParams(params);
			// Hidden until the first setDuration call.
			label.setVisibility(TextView.GONE);
		}

		@Override
		public View getView() {
			return label;
		}

		@Override
		public void setDuration(long duration) {
			if (label.getVisibility() == TextView.GONE) {
				label.setVisibility(TextView.VISIBLE);
			}
			// duration is in milliseconds and truncates to whole seconds, so 4999 shows 4 before
			// the skip label.
			label.setText((duration / 1000) + " | " + getSkipLabel());
		}
	};

	public static boolean isMiniQbAvailable(Context context) {
		// Counts as available when QbSdk reports a non-empty mini browser version.
		return !StringUtils.isEmpty(QbSdk.getMiniQBVersion(context));
	}

	public static int getSdkState(Context context) {
		int state;
		// Returns 2 only when sdkState already holds it. Otherwise it queues ConnectivityCheckTask
		// while sdkState is still negative, and answers 1 on API level 21 or newer, else 0.
		if (sdkState == 2) {
			state = sdkState;
		} else {
			if(sdkState < 0){
				AdExecutor.getInstance().execute(new ConnectivityCheckTask(context));
			}
			state = Build.VERSION.SDK_INT >= 21 ? 1 : 0;
		}
		return state;
	}

	public static void openViewIntent(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// SINGLE_TOP reuses the top activity when it matches; a failure to start is printed
			// and ignored.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isApkOrMarket(Context context, String url) {
		boolean result = false;
		if(url == null)return result;
        String trimUrl = url.toLowerCase();
        int slash = trimUrl.indexOf('?');
        if(slash > 0){
        	trimUrl = trimUrl.substring(0, slash);
        }

        if(trimUrl.contains(".apk")){
        	result = true;
        }else if(trimUrl.startsWith("market:")){
        	result = true;
        }
        return result;
	}
}
