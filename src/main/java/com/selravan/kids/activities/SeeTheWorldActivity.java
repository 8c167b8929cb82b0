/*
 * Shows two fragment pages in a ViewPager, switched by swiping or by two buttons, and keeps the
 * two source-credit texts below in step with the visible page. initViews uses the Android version
 * and CPU text to decide which credit page 0 shows, loads and hides a WebView, builds the fragment
 * list and sets up the pager. Back and volume keys are handled in onKeyDown.
 */
package com.selravan.kids.activities;

import android.app.Service;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.seetheworld.AQYFragment;
import com.selravan.kids.mvp.seetheworld.MyFragmentPageAdapter;
import com.selravan.kids.mvp.seetheworld.XiMaLaYaFragment;
import com.selravan.kids.xsl.R;

import app.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 看一看
 */
@EActivity(R.layout.activity_see_the_world)
public class SeeTheWorldActivity extends BaseActivity {

    @ViewById(R.id.webview)
    WebView webView;
    List<Fragment> fragments;
    @ViewById(R.id.view_pager)
    ViewPager viewPager;
    @ViewById(R.id.xmly_ibtn)
    ImageButton xmlyButton;
    @ViewById(R.id.aqy_ibtn)
    ImageButton aqyButton;
    @ViewById(R.id.title_bar_title_tv)
    TextView titleText;
    @ViewById(R.id.copyright_part1)
    TextView copyrightText1;
    @ViewById(R.id.copyright_part2)
    TextView copyrightText2;
    @ViewById(R.id.xmly_rl)
    RelativeLayout xmlyLayout;
    /**
     * Selects the alternate credit text for page 0; it is set only in initViews, before setupPager
     * reads it.
     */
    private boolean useAltCopyright = false;
    private void setupPager() {
        FragmentManager fm = getSupportFragmentManager();
        // Page 0 starts selected with its button highlighted, and the listener then keeps both
        // buttons and the credit text in step with later page changes.
        MyFragmentPageAdapter myFragmentPageAdapter = new MyFragmentPageAdapter(fm, fragments);
        viewPager.setAdapter(myFragmentPageAdapter);
        viewPager.setCurrentItem(0);

        xmlyButton.setSelected(true);
        if (useAltCopyright == true) {
            showLazyCopyright();
        } else {
            showXimalayaCopyright();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int arg0) {}
            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override public void onPageSelected(int position) {

                // Index 0 is the first fragment and any other index the second, matching the order
                // in which initViews adds them.
                if (position == 0 && useAltCopyright == true) {
                    xmlyButton.setSelected(true);
                    aqyButton.setSelected(false);
                    showLazyCopyright();
                } else if (position == 0) {
                    xmlyButton.setSelected(true);
                    aqyButton.setSelected(false);
                    showXimalayaCopyright();
                } else {
                    xmlyButton.setSelected(false);
                    aqyButton.setSelected(true);
                    showAqyCopyright();
                }

            }
        });
    }

    private void updateTitle() {
        // Hides the terminal icon and shows a name text chosen by the terminal state manager's
        // flag.
        TextView tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);

        if (TerminalStateManager.getInstance().getImeiOne()) {
            tv.setText(getString(R.string.tk_title_old));
        } else {
            tv.setText(getString(R.string.tk_title_child));
        }
    }
    private void showXimalayaCopyright() {
        copyrightText1.setText("听一听资源来自于");
        copyrightText2.setText("喜马拉雅FM");
    }

    private void showLazyCopyright() {
        copyrightText1.setText("听一听资源来自于");
        copyrightText2.setText("懒人听书");
    }

    private void showAqyCopyright() {
        copyrightText1.setText("看一看资源来自于");
        copyrightText2.setText("爱奇艺");
    }
    @AfterViews
    void initViews() {

        // The CPU info text and the Android version string feed the check below.
        String processorInfo = DeviceInfo.readCpuInfo();
        String androidVersion = DeviceInfo.getAndroidVersion();

        WebSettings webSettings = webView.getSettings(); /* Web Javascript Settings */
        webSettings.setJavaScriptEnabled(true);         /* Web Content Javascript Support */


        // Only the leading digits of the version are parsed, so "8.1" reads as 8 and "10" as 10. A
        // non-digit first character throws NumberFormatException. The single & evaluates both sides.
        if ((androidVersion != null) && (androidVersion.isEmpty() == false) && (Integer.parseInt(androidVersion.split("\\D")[0]) >= 5
                & processorInfo.startsWith("AArch64")) == true) {
            // Example: version "8.1" with CPU text starting "AArch64" selects the alternate
            // credit, while version "4.4" or any other CPU text does not.
            useAltCopyright = true;
        } else {
            useAltCopyright = false;
        }

        copyrightText1.setVisibility(View.VISIBLE);
        copyrightText2.setVisibility(View.VISIBLE);
        xmlyLayout.setVisibility(View.VISIBLE);
        // The page loads into a WebView that is hidden at once; back presses still step through
        // its history in onKeyDown.
        webView.loadUrl("http://portal.example/wechat/find/find.html");
        webView.setVisibility(View.GONE);


        // The order matters: page 0 belongs to the first button and page 1 to the second.
        fragments = new ArrayList<Fragment>();
        fragments.add(new XiMaLaYaFragment());
        fragments.add(new AQYFragment());
        setupPager();
        updateTitle();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClicked() {
        finish();
        MobclickAgent.onEvent(this, "SeeTheWroldAct_back");
    }


    /**
     * Button state is also set here directly; the pager's listener does the same, and updates the
     * credit text, when the page actually changes.
     */
    @Click(R.id.xmly_ibtn)
    void onXmlyClicked() {
        MobclickAgent.onEvent(this, "SeeTheWroldAct_xmly");
        viewPager.setCurrentItem(0);
        xmlyButton.setSelected(true);
        aqyButton.setSelected(false);
    }

    @Click(R.id.aqy_ibtn)
    void onAqyClicked() {
        MobclickAgent.onEvent(this, "SeeTheWroldAct_aqy");
        xmlyButton.setSelected(false);
        aqyButton.setSelected(true);
        viewPager.setCurrentItem(1);
    }

    /**
     * The WebView is removed from the root layout before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup)findViewById(R.id.root)).removeView(webView);
        webView.destroy();
    }

    //监听手机上的音量键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns true, so none reaches default handling: back steps through WebView
        // history or finishes the activity, and the volume keys move the music stream up or down
        // one step with the system volume UI shown.
        AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        int currentStreamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreamVolume + 1,
                    AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreamVolume - 1,
                    AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }


}
