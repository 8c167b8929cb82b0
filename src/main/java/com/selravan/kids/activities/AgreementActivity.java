/*
 * Shows an agreement page in a WebView, picking one of three bundled HTML assets by the device
 * locale, under a title bar whose back icon closes the screen. onCreate sets the layout, then
 * initViews must bind the WebView before loadAgreement uses it.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	
	WebView webView;
	
	private void initViews(){
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		TextView titleTv = (TextView) findViewById(R.id.title_bar_title_tv);
		titleTv.setText(getString(R.string.about_install_permission));
		TextView titleTerminal = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		titleTerminal.setVisibility(View.VISIBLE);
		titleTerminal.setText(getString(R.string.about_install_permission));
		webView = (WebView) findViewById(R.id.agreement_webview);
	}
	
	/**
	 * Only an exact zh_CN locale gets the simplified page. Any other Chinese locale, such as zh_TW
	 * or a plain zh with no country, gets the traditional page, and every other language gets
	 * English.
	 */
	private void loadAgreement(){
		
		Locale currentLocale = getResources().getConfiguration().locale;
		
		if (Locale.SIMPLIFIED_CHINESE.equals(currentLocale)){//中文简体
			webView.loadUrl("file:///android_asset/agreement.html");
			return;
		}
		
		String currentLanguage = currentLocale.getLanguage();
		if ("zh".equals(currentLanguage)){//非中文简体
			webView.loadUrl("file:///android_asset/agreement_tradition.html");
		}else{
			webView.loadUrl("file:///android_asset/agreement_english.html");
		}
	}
	
	/**
	 * Only the back icon registers this listener, so any click logs the event and closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(this,"agreementAct_back");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initViews();
		loadAgreement();
	}

}
