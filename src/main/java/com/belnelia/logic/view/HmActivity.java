/*
 * Shows a full-screen web page under a title bar that holds a loading spinner, the page title and
 * a close button. onCreate reads the URL and an optional title style from the launching intent,
 * falls back to a shared style holder, then builds the layout and loads the URL. The page-load and
 * chrome clients reach back into the package-visible progressBar and titleView fields to show or
 * hide the spinner and to set the title. The close button and the back key both finish the
 * activity.
 */
package com.belnelia.logic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.belnelia.logic.a.StatusReporter;
import com.belnelia.logic.plugin.SharedStateHolder;
import com.belnelia.logic.plugin.WebViewHelper;

public class HmActivity extends Activity {

	Context context;

	WebView webView;

	TextView titleView;

	ProgressBar progressBar ;

	/**
	 * Multiplier that turns dp sizes into pixels; it stays 1 until onCreate reads the display
	 * metrics, so the layout must be built after that.
	 */
	float density = 1;
	
	/**
	 * True when colours and close-button settings came from the intent or the shared holder; when
	 * false, the title text is white on the system dark header.
	 */
	boolean customTitleStyle =false;
	
	int titleBgColor,titleColor;
	
	/**
	 * closeBtnRes is used only when greater than zero; a closeBtnPlacement of 1 aligns the custom
	 * close image left, and any other value aligns it right.
	 */
	int closeBtnRes,closeBtnPlacement;
	
	/**
	 * Builds the bar's children in a RelativeLayout: a spinner pinned right, a centred title and a
	 * close button. It also stores progressBar and titleView so the web clients can update them
	 * later.
	 */
	private ViewGroup buildTitleBar() {
		RelativeLayout titleBar = new RelativeLayout(context);
		// 进度条
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setId(10);
		// 25 dp in pixels, for example 50 px at density 2.0.
		int p = Math.round(25 * density);
		LayoutParams params = new RelativeLayout.LayoutParams(p, p);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, 2, 0);
		titleBar.addView(progressBar, params);
		// 中心标题
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		if(customTitleStyle) {
			titleView.setTextColor(titleColor);
		} else {
			titleView.setTextColor(Color.WHITE);	
		}
		// 20 dp of side padding keeps ellipsized title text away from the bar edges.
		p = Math.round(20 * density);
		titleView.setPadding(p, 0, p, 0);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, params);
		// 关闭按钮
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin=(int)(15*density);

		View closeButton = null;

		// A custom image is used only when a custom style is active and a positive resource id was
		// given; otherwise the helper's button, or a text fallback, is placed on the right.
		if(customTitleStyle && closeBtnRes >0) {
			closeButton = new ImageView(this);
			((ImageView)closeButton).setImageResource(closeBtnRes);	
			if(closeBtnPlacement==1) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		} else {
			closeButton = WebViewHelper.createCloseButton(this);
			// When the helper returns no button, a rounded, translucent grey text label is used
			// instead.
			if(closeButton==null) {
				TextView textView = new TextView(this);
				textView.setText("关闭");
				GradientDrawable drawable = new GradientDrawable();
				drawable.setCornerRadius(20);
				drawable.setColor(0x88333333);
				drawable.setShape(GradientDrawable.RECTANGLE);
				textView.setBackground(drawable);
				textView.setPadding(25, 25, 25, 25);
				textView.setBackground(drawable);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				closeButton = textView;
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
		}
		if(closeButton!=null) {
			titleBar.addView(closeButton, params);
			closeButton.setOnClickListener(new CloseClickListener(this));
		}
		return titleBar;
	}

	/**
	 * Stacks the title bar, given id 1, above a web view that fills the rest of the screen; the
	 * web view refers to that id for its BELOW rule.
	 */
	private ViewGroup buildContentView() {
		RelativeLayout contentView = new RelativeLayout(context);
		contentView.setBackgroundColor(Color.WHITE);
		// 构造标题
		ViewGroup titleBar = buildTitleBar();
		titleBar.setId(1);
		// With a custom style, the bar has a fixed height of 52 dp in the chosen colour, for
		// example 156 px at density 3.0.
		if(customTitleStyle) {
			titleBar.setBackgroundColor(titleBgColor);
    		int p = (int)(52*density);//px
			LayoutParams params = new RelativeLayout.LayoutParams(
	    			ViewGroup.LayoutParams.MATCH_PARENT, 
	    			p);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			contentView.addView(titleBar, params);
    	} else {
    		// In the default style, the bar's height is two thirds of the header drawable's
    		// intrinsic height, scaled by density. For example, 60 becomes 40, then 80 px at
    		// density 2.0. If the drawable is null, the bar is never added.
    		Drawable d = context.getResources().getDrawable(
					android.R.drawable.dark_header);
			titleBar.setBackgroundDrawable(d);
			if (d != null) {
				float r = d.getIntrinsicHeight() / 1.5f;
				int p = Math.round(r * density);
				LayoutParams params = new RelativeLayout.LayoutParams(
		    			ViewGroup.LayoutParams.MATCH_PARENT, 
		    			p);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				contentView.addView(titleBar,params);
			}	
    	}
		
		// 构建主体
		webView = WebViewHelper.getWebView(this);
		// The helper's web view is preferred; a new one is created only when the helper returns
		// null.
		if (webView == null) {
			webView = new WebView(this);
		}
		// Attaches the clients that drive the spinner, the title text and downloads, then turns on
		// JavaScript, zoom and the wide viewport.
		webView.setWebViewClient(new PageLoadClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.setDownloadListener(new DownloadHandler(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, titleBar.getId());
		contentView.addView(webView,params);
		return contentView;
	}

	/**
	 * Order matters here: density and the style fields must be set before buildContentView reads
	 * them, and webView exists only after that call, so loadUrl comes last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		density = context.getResources().getDisplayMetrics().density;
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Intent extras win only if both titleBgColor and closeBtn are present. Otherwise the
		// shared holder's values are used, or else the defaults, with customTitleStyle left false.
		if(intent.hasExtra("titleBgColor")&&intent.hasExtra("closeBtn")) {
				//优先级最高，自己的配置
			customTitleStyle = true;
				titleBgColor=intent.getIntExtra("titleBgColor",0xFF18CBFD);
				titleColor = intent.getIntExtra("titleColor",0xFFF0F0F0);
				closeBtnRes=intent.getIntExtra("closeBtn",-1);
				closeBtnPlacement=intent.getIntExtra("closeBtnPlacement",1);
		}  else if(SharedStateHolder.sharedState!=null){
			customTitleStyle = true;
			titleBgColor =SharedStateHolder.sharedState.getTitleBgColor();
			titleColor = SharedStateHolder.sharedState.getTitleColor();
			closeBtnRes = SharedStateHolder.sharedState.getCloseBtn();
			closeBtnPlacement = SharedStateHolder.sharedState.getCloseBtnPlacement();
		}
		// When no style source was found, titleBgColor is still the int default 0 when it is
		// reported.
		StatusReporter.report(this,titleBgColor);
		setContentView(buildContentView());
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes the activity instead of going back in the web view's history;
		// every other key takes the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
