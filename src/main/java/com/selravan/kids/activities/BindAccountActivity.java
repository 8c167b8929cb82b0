/*
 * Read-only screen that shows the bound account saved in AppConfigCache under a fixed title bar;
 * its back icon and its submit button both just close it.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_bind_account)
public class BindAccountActivity extends BaseActivity {

    private AppConfigCache accountModel;

    @ViewById(R.id.account_tv)
    TextView accountTv;

    @AfterViews
    void init() {
        TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
        title.setText(getString(R.string.system_settings));

        TextView terminalNameText = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        // The terminal icon is hidden and the name slot is reused to carry the fixed label set
        // below.
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalNameText.setVisibility(View.VISIBLE);
        terminalNameText.setText("绑定信息");

        // Shows the account stored in AppConfigCache. The screen is read-only.
        accountModel = new AppConfigCache();
        accountTv.setText(accountModel.getAccount());
    }

    /**
     * Both ids share this one handler, so submitting saves nothing and only finishes.
     */
    @Click({R.id.title_bar_left_iv, R.id.submit_btn})
    void onBackClick() {
        finish();
    }

}
