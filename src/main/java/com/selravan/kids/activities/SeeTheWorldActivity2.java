/*
 * Hosts three fragment pages, in order XiMaLaYaFragment, AQYFragment and WeChatColumnFragment, in
 * a ViewPager with one tab button per page and a two-part source credit underneath. init decides
 * isXmlyFirst from the Android version and CPU string, builds the fragment list and then calls
 * setupViewPager, whose page listener keeps button selection and credit text in step with the
 * visible page, while the buttons move the pager. A hidden WebView is loaded in init, consulted by
 * the back key and destroyed in onDestroy. onKeyDown consumes every key, stepping the music volume
 * for the volume keys.
 */
package com.selravan.kids.activities;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.mvp.seetheworld.AQYFragment;
import com.selravan.kids.mvp.seetheworld.MyFragmentPageAdapter;
import com.selravan.kids.mvp.seetheworld.WeChatColumnFragment;
import com.selravan.kids.mvp.seetheworld.XiMaLaYaFragment;
import com.selravan.kids.xsl.R;
import com.selravan.kids.home.TerminalStateManager;
import app.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 增加喜马拉雅、爱奇艺、微信公众号。
 */
@EActivity(R.layout.activity_see_the_world2)
public class SeeTheWorldActivity2 extends BaseActivity {

    @ViewById(R.id.view_pager)
    ViewPager viewPager;

    @ViewById(R.id.xmly_ibtn)
    ImageButton xmlyButton;

    @ViewById(R.id.aqy_ibtn)
    ImageButton aqyButton;

    @ViewById(R.id.wechat_ibtn)
    ImageButton wechatButton;

    @ViewById(R.id.title_bar_title_tv)
    TextView titleTv;

    @ViewById(R.id.copyright_part1)
    TextView copyrightPart1Tv;

    @ViewById(R.id.copyright_part2)
    TextView copyrightPart2Tv;

    @ViewById(R.id.xmly_rl)
    RelativeLayout xmlyLayout;

    @ViewById(R.id.webview)
    WebView webView;

    /**
     * The list index equals the page position; 0, 1 and 2 are the positions the listener and click
     * handlers use.
     */
    List<Fragment> fragments;

    // 为 true 时第一页显示懒人听书的版权信息（Android 5 以上且 CPU 为 AArch64）
    private boolean isXmlyFirst = false;

    private void setupViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(fm,
                fragments);
        viewPager.setAdapter(adapter);
        // The page listener is attached only afterwards, so the first page's button and credit are
        // set by hand here.
        viewPager.setCurrentItem(0);
        xmlyButton.setSelected(true);
        if(isXmlyFirst){
            showLazyBookCopyright();
        }else{
            showXimalayaCopyright();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0's credit depends on isXmlyFirst, and every position other than 0 or 1 is
                // treated as the WeChat page.
                if (position == 0 && isXmlyFirst) {
                    xmlyButton.setSelected(true);
                    aqyButton.setSelected(false);
                    wechatButton.setSelected(false);
                    showLazyBookCopyright();
                } else if(position == 0){
                    xmlyButton.setSelected(true);
                    aqyButton.setSelected(false);
                    wechatButton.setSelected(false);
                    showXimalayaCopyright();
                } else if (position == 1) {
                    xmlyButton.setSelected(false);
                    aqyButton.setSelected(true);
                    wechatButton.setSelected(false);
                    showAiqiyiCopyright();
                } else {
                    xmlyButton.setSelected(false);
                    aqyButton.setSelected(false);
                    wechatButton.setSelected(true);
                    showWechatCopyright();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    private void setupTitleBar() {
        TextView terminalNameText = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalNameText.setVisibility(View.VISIBLE);
        // getImeiOne picks which of the two title strings names this screen.
        if (TerminalStateManager.getInstance().getImeiOne()) {
            terminalNameText.setText(getString(R.string.tk_title_old));
        } else {
            terminalNameText.setText(getString(R.string.tk_title_child));
        }
    }

    /**
     * Each show method writes a fixed prefix and source name into the two credit views.
     */
    private void showXimalayaCopyright() {
        copyrightPart1Tv.setText("听一听资源来自于");
        copyrightPart2Tv.setText("喜马拉雅FM");
    }

    private void showLazyBookCopyright() {
        copyrightPart1Tv.setText("听一听资源来自于");
        copyrightPart2Tv.setText("懒人听书");
    }

    private void showAiqiyiCopyright() {
        copyrightPart1Tv.setText("看一看资源来自于");
        copyrightPart2Tv.setText("爱奇艺");
    }

    private void showWechatCopyright() {
        copyrightPart1Tv.setText("微信公众号栏目来自于");
        copyrightPart2Tv.setText("西瓜皮云平台");
    }

    @AfterViews
    void init() {
        String cpu = DeviceInfo.readCpuInfo();
        String androidVersion = DeviceInfo.getAndroidVersion();
        webView.getSettings().setJavaScriptEnabled(true);

        // Only the leading digits of the version are parsed, so "7.1.1" gives 7 and "10" gives 10.
        // It must start with a digit, or parseInt throws. The single & evaluates both sides, so cpu must not be null
        // even when the version test fails.
        if(androidVersion!=null && !androidVersion.isEmpty() && Integer.parseInt(androidVersion.split("\\D")[0])>=5 & cpu.startsWith("AArch64")){
            // With version "8.0.0" and a cpu string starting "AArch64" this branch runs; "4.4.2",
            // or a cpu string starting lower-case "aarch64", takes the else branch.
            isXmlyFirst = true;
        }else{
            isXmlyFirst = false;
        }
        copyrightPart1Tv.setVisibility(View.VISIBLE);
        copyrightPart2Tv.setVisibility(View.VISIBLE);
        xmlyLayout.setVisibility(View.VISIBLE);
        // The page is loaded but the view is hidden, so it stays out of sight while still holding
        // the history the back key checks.
        webView.loadUrl("http://portal.example/wechat/find/find.html");
        webView.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(new XiMaLaYaFragment());
        fragments.add(new AQYFragment());
        fragments.add(new WeChatColumnFragment());

        // setupViewPager must follow the fragment list and the isXmlyFirst decision, both of which
        // it reads.
        setupViewPager();
        setupTitleBar();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
        // The analytics event is sent after finish(), which only schedules the close.
        MobclickAgent.onEvent(this,"SeeTheWroldAct2_back");
    }

    @Click(R.id.xmly_ibtn)
    void onXmlyClick() {
        // When the page changes, the page listener sets the same buttons again and updates the
        // credit text; these click handlers never change the credit themselves.
        viewPager.setCurrentItem(0);
        xmlyButton.setSelected(true);
        aqyButton.setSelected(false);
        wechatButton.setSelected(false);
        MobclickAgent.onEvent(this,"SeeTheWroldAct2_xmly");
    }

    @Click(R.id.aqy_ibtn)
    void onAqyClick() {
        xmlyButton.setSelected(false);
        aqyButton.setSelected(true);
        wechatButton.setSelected(false);
        // Same pattern as onXmlyClick, for page 1.
        viewPager.setCurrentItem(1);
        MobclickAgent.onEvent(this,"SeeTheWroldAct2_aqy");
    }

    @Click(R.id.wechat_ibtn)
    void onWechatClick() {
        xmlyButton.setSelected(false);
        aqyButton.setSelected(false);
        wechatButton.setSelected(true);
        // Same pattern, for page 2.
        viewPager.setCurrentItem(2);
        MobclickAgent.onEvent(this,"SeeTheWroldAct2_wechat");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        // The WebView is taken out of the R.id.root group before destroy() is called.
        root.removeView(webView);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //通过音量管理器对音量进行设置
        AudioManager audioManager = (AudioManager) this.getSystemService(
                Context.AUDIO_SERVICE);
        // Read once per key press; both volume branches step one unit from this value.
        int currentVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC); //获取当前的音量

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hidden WebView's history is used first; with none left, finish() runs and the
            // method still falls through to return true.
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // FLAG_SHOW_UI shows the system volume panel for each step.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1,
                    AudioManager.FLAG_SHOW_UI);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1,
                    AudioManager.FLAG_SHOW_UI);
        }
        // Every key, not only back and volume, is reported as handled, so none reaches the
        // superclass's default handling.
        return true;//屏蔽按键
    }
}
