/*
 * About screen. onCreate inflates activity_about; initTitleBar finds the views and sets this
 * activity as their click listener; initVersionInfo then fills in the version text, decides
 * whether the agreement row is hidden or clickable, and creates the presenter. onClick dispatches
 * by view id and logs a MobclickAgent event for each tap. checkUpdate needs mounted external
 * storage, sends a GetNewAppParams socket request through the presenter, and then either offers an
 * UpdateAppDialog or shows a toast. Confirming the dialog starts DownloadAppIntentService with the
 * returned url.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.view.dialog.UpdateAppDialog;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.ToastUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initTitleBar, which must run before initVersionInfo reads it.
     */
    private View agreementLayout;
    private TextView versionText;

    /**
     * Sliding window holding the last five big-icon tap times, oldest at index 0. A zero means
     * that slot has no tap yet.
     */
    private long[] clickTimes = new long[5];
    /**
     * Created only in initVersionInfo, so checkUpdate depends on onCreate having finished.
     */
    BasePresenter presenter;

    private void showUpdateDialog(final GetNewAppResult result) {
        // result.result.url is read when the user confirms, not when the dialog opens. Cancelling
        // does nothing.
        UpdateAppDialog dialog = new UpdateAppDialog(this, result, new UpdateAppDialog.UpdateAppListener() {

            @Override
            public void onUpdateConfirmed() {
                Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
                intent.putExtra("url", result.result.url);
                startService(intent);
            }

            @Override
            public void onUpdateCancelled() {

            }
        });
        dialog.show();
    }

    private void initVersionInfo() {
        // The shown version is the prefix resource followed by a fixed string.
        versionText.setText(getString(R.string.version_prefix) + "3.1.3");
        // Every condition compares two fixed literals, and no pair is equal. Only the final else
        // runs, so the agreement row becomes clickable.
        if ("中性长连接-在哪儿".equals("示例品牌-示例品牌"))  {
            agreementLayout.setVisibility(View.GONE);
        } else if ("示例公司甲_示例产品甲".equals("示例品牌-示例品牌")) {
            agreementLayout.setVisibility(View.GONE);
        } else if ("示例公司乙_示例产品乙".equals("示例品牌-示例品牌")) {
            agreementLayout.setVisibility(View.GONE);
        } else if ("中性-手表".equals("示例品牌-示例品牌")) {
            agreementLayout.setVisibility(View.GONE);
        }else if ("示例公司丙_示例产品丙".equals("示例品牌-示例品牌")) {
            agreementLayout.setVisibility(View.GONE);
        } else if ("示例公司丁-示例产品丁".equals("示例品牌-示例品牌")) {
            agreementLayout.setVisibility(View.GONE);
        } else {
            agreementLayout.setOnClickListener(this);
        }
        presenter = new BasePresenter();
    }

    private void initTitleBar() {
        this.findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.about_title));

        TextView titleText = (TextView) this.findViewById(R.id.title_bar_terminal_name_tv);
        View titleIcon = this.findViewById(R.id.title_bar_terminal_icon_iv);
        titleIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.about_title));

        agreementLayout = this.findViewById(R.id.about_agreement_layout);
        this.findViewById(R.id.about_suggestionfeedback_layout).setOnClickListener(this);
        versionText = (TextView) this.findViewById(R.id.version_tv);

        this.findViewById(R.id.big_icon_iv).setOnClickListener(this);
        this.findViewById(R.id.check_update_rl).setOnClickListener(this);
        this.findViewById(R.id.scan_download_rl).setOnClickListener(this);
    }

    private void showAgreementPopup() {
        View view = getLayoutInflater().inflate(R.layout.popwindow_agreement, null);
        WebView webview = (WebView) view.findViewById(R.id.agreement_webview);
        // Loads an HTML file bundled in the app's assets folder.
        webview.loadUrl("file:///android_asset/" + "VsersionDesc.html");
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Shown centered over the window's root view with no offset.
        popupWindow.showAtLocation(this.getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run before initVersionInfo, which uses versionText and agreementLayout.
        initTitleBar();
        initVersionInfo();
    }

    void checkUpdate() {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage, the check stops with a toast before any loading
        // indicator or request.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(getApplicationContext(), R.string.check_sdcard);
            return;
        }
        showLoading();
        presenter.loadDataFromServer(new SocketRequest(new GetNewAppParams(1, String.valueOf(31030), "示例品牌-示例品牌"), new NetworkListener<GetNewAppResult>() {

            public void handleResult(GetNewAppResult result) {
                hideLoading();
                // Only code 0 is handled. Any other code hides the loading indicator and shows
                // nothing further.
                if (result.code == 0) {
                    if (result.result.url != null) {
                        showUpdateDialog(result);
                    } else {
                        ToastUtil.show(getApplication(), getString(R.string.about_have_update));
                    }
                }
            }

            @Override
            public void onSuccess(GetNewAppResult result) {
                handleResult(result);
            }

            @Override
            public void onError(VolleyError error) {
                // A network error hides the loading indicator and shows the no-connection toast.
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }

        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_agreement_layout:
                MobclickAgent.onEvent(this, "about_agreement");
                openActivity(AgreementActivity.class);
                break;

            case R.id.about_suggestionfeedback_layout:
                MobclickAgent.onEvent(this, "about_suggestionfeedback");
                openActivity(FeedbackActivity.class);
                break;

            case R.id.title_bar_left_iv:
                MobclickAgent.onEvent(this, "about_title_bar_left");
                finish();
                break;

            case R.id.big_icon_iv:
                MobclickAgent.onEvent(this, "about_version_introduction");
                // Five taps within one second open the version description
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // Example: taps at uptime 0, 200, 400, 600 and 800 ms leave clickTimes[0] at 0,
                // and 0 < 800 - 1000 is false, so the popup opens. If the fifth tap comes at 1200
                // ms, 0 < 200 is true and nothing happens.
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] < SystemClock.uptimeMillis() - 1000) {
                } else {
                    showAgreementPopup();
                    // Clearing the window means the next popup needs five fresh taps.
                    clickTimes = new long[5];
                }
                break;

            case R.id.check_update_rl:
                MobclickAgent.onEvent(this, "about_check_update");
                checkUpdate();
                break;

            case R.id.scan_download_rl:
                MobclickAgent.onEvent(this, "about_scan_download");
                openActivity(ShareAppActivity.class);
                break;

            default:
                break;
        }
    }
}
