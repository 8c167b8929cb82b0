/*
 * Lets the user choose one of four notification modes, and offers a row that opens
 * WXGGDisplayActivity_. onCreate builds the title bar, creates the AppConfigCache, shows the saved
 * mode and only then registers the change listener. From then on each change of the radio group
 * writes that mode through AppConfigCache. The extra row and two title rows are hidden depending
 * on a comparison of two build labels.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen with four radio choices, stored as the strings "1" to "4" through AppConfigCache's
 * notification-mode accessors.
 */
public class NotifycationSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Created in onCreate, so it is null before that and must not be used earlier.
     */
    private AppConfigCache settings;
    private RadioGroup notifyGroup;

    /**
     * Maps the stored "1" to "4" onto its radio button. A switch on a null String throws
     * NullPointerException, so getNotificationMode must not return null. Any other value leaves
     * the id at 0.
     */
    private void restoreSelection() {

        int viewIdTochekced = 0;
        String notificationMode = settings.getNotificationMode();

        switch (notificationMode) {
            case "1":
                viewIdTochekced = R.id.notify_radioBtn1;
                break;
            case "2":
                viewIdTochekced = R.id.notify_radioBtn2;
                break;
            case "3":
                viewIdTochekced = R.id.notify_radioBtn3;
                break;
            case "4":
                viewIdTochekced = R.id.notify_radioBtn4;
                break;
        }

        // No change listener is registered yet at this point, so marking the saved mode does not
        // write it back to settings.
        notifyGroup.check(viewIdTochekced);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifycation_setting);
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.notification_panel);
        TextView terminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalNameTv.setVisibility(View.VISIBLE);
        terminalNameTv.setText(getString(R.string.notification_panel));
        // A new cache object is made each time the screen is created, and the saved mode is read
        // from it straight away.
        settings = new AppConfigCache();
        notifyGroup = (RadioGroup) findViewById(R.id.notify_detail_group);
        restoreSelection();
        // Registered after restoreSelection so that only the user's own choices are saved.
        notifyGroup.setOnCheckedChangeListener(this);
        // This activity is the click handler, and onClick acts only on this row's id.
        findViewById(R.id.wx_gg_rl).setOnClickListener(this);
        // These entries are shown only when the two build labels match
        if (!"Northwind-Northwind".equals("Maplecrest-Maplecrest")) {
            findViewById(R.id.wx_gg_title_rl).setVisibility(View.GONE);
            findViewById(R.id.wx_gg_rl).setVisibility(View.GONE);
            findViewById(R.id.phone_notify_set_title_rl).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the four button ids stores its digit; any other id stores nothing and leaves the
        // saved mode as it was.
        switch (checkedId) {
            case R.id.notify_radioBtn1:
                settings.setNotificationMode("1");
                break;
            case R.id.notify_radioBtn2:
                settings.setNotificationMode("2");
                break;
            case R.id.notify_radioBtn3:
                settings.setNotificationMode("3");
                break;
            case R.id.notify_radioBtn4:
                settings.setNotificationMode("4");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // For this row the other screen is opened first and then the analytics event is logged
        // with this activity as context.
        switch (v.getId()) {
            case R.id.wx_gg_rl:
                openWxGgDisplay();
                MobclickAgent.onEvent(this, "NotifycationSettingAct_wx_gg");
                break;
        }

    }

    /**
     * Package-private, and uses BaseActivity's openActivity to start the display screen.
     */
    void openWxGgDisplay() {
        openActivity(WXGGDisplayActivity_.class);
    }
}
