/*
 * Shows the app's download link as a QR code. onCreate builds the presenter and binds the title
 * bar and content views, then asks the server for the download URL under a fixed name. The views
 * must be bound first because the reply handler writes to them. A failed call, a nonzero code or
 * an empty URL each show the in-progress text in place of the app name.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetDownloadUrlParams;
import com.selravan.kids.network.socket.response.GetDownloadUrlResult;
import com.selravan.kids.xsl.R;
import com.google.zxing.WriterException;

import app.qrcode.QrCodeUtil;

/**
 * 分享应用 界面
 */
public class ShareAppActivity extends BaseActivity implements View.OnClickListener {

	private BasePresenter presenter;
	TextView appNameTextView;
	ImageView qrCodeImageView;
	TextView descTextView;

	/**
	 * 加载下载链接
	 */
	private void loadDownloadUrl() {
		GetDownloadUrlParams downloadUrlParams = new GetDownloadUrlParams("喜书郎-喜书郎");

		presenter.loadDataFromServer(new SocketRequest(downloadUrlParams, new NetworkListener() {

			public void onResult(GetDownloadUrlResult result) {

				if (result.code == 0) {
					// Code 0 with an empty URL is handled like a failure and shows the in-progress
					// text.
					if (TextUtils.isEmpty(result.result.url)) {
						appNameTextView.setText(getString(R.string.in_progress));
					} else {
						appNameTextView.setText(getResources().getString(R.string.app_name));
						descTextView.setText(getResources().getString(R.string.scan_for_download));
						// A WriterException from the QR encoder is only printed, which leaves the
						// image view empty while the name and hint text are already set.
						try {
							qrCodeImageView.setImageBitmap(QrCodeUtil.createQrCodeBitmap(result.result.url));
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
				} else {
					appNameTextView.setText(getString(R.string.in_progress));
				}
			}

			@Override
			public void onError(VolleyError error) {
				appNameTextView.setText(getString(R.string.in_progress));
			}

			@Override
			public void onSuccess(Object o) {
				onResult((GetDownloadUrlResult) o);
			}
		}));
	}

	private void initViews() {
		// The back icon uses this activity as its listener, and onClick finishes on any click, so
		// every view registered with this listener closes the screen.
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(getResources()
				.getString(R.string
				.share_app_act_title));
		TextView terminal_name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		// The terminal icon is hidden and the terminal-name slot is reused to show the screen
		// title.
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		terminal_name.setVisibility(View.VISIBLE);
		terminal_name.setText(getString(R.string.share_app_act_title));

		appNameTextView = (TextView) findViewById(R.id.app_name_tv);
		descTextView = (TextView) findViewById(R.id.desc_tv);
		qrCodeImageView = (ImageView) findViewById(R.id.qrcode_iv);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		presenter = new BasePresenter();
		initViews();
		loadDownloadUrl();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onStop();
	}
}
