/*
 * Edits the four values used to check a watch's phone bill: two SMS fields and two number fields,
 * each capped at 11 characters. init reads the current terminal, then runs setupTitleBar and
 * setupViews. setupViews creates a CheckBillPresenter, registers this screen as its SimInfoView
 * listener and sends requestBillSms, after which showSimInfo may refill the fields. Submitting
 * checks that no field is empty, keeps the four texts in fields and calls requestSimInfo; the four
 * getters hand those texts back, and showSaveSuccess toasts and closes. onDestroy unregisters the
 * listener.
 */
package com.selravan.kids.activities;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.checkbill.CheckBillPresenter;
import com.selravan.kids.mvp.checkbill.SimInfoView;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_checkbill_setting)
public class CheckBillSettingsActivity extends BaseActivity implements SimInfoView {

    UserTerminalCache terminalModel;

    TerminallistResult.Terminal terminal;


    @ViewById(R.id.checkbill_h_sms_edt)
    EditText highSmsEdit;

    @ViewById(R.id.checkbill_l_sms_edt)
    EditText lowSmsEdit;

    @ViewById(R.id.mobile_operators_h_num_edt)
    EditText highNumEdit;

    @ViewById(R.id.mobile_operators_l_num_edt)
    EditText lowNumEdit;

    @ViewById(R.id.watch_phone_num_tv)
    TextView watchPhoneNumTv;

    @ViewById(R.id.watch_phone_l_num_tv)
    TextView watchPhoneLNumTv;

    @ViewById(R.id.notice_three_tv)
    TextView noticeThreeTv;

    @ViewById(R.id.describe_tv_2)
    TextView describeTv;

    CheckBillPresenter presenter;

    private void setupViews() {
        QueryUserTerminalInfoResult.Data terminalInfo = terminalModel.getTerminalInfo();
        // Only the region code is compared, so zh_CN and en_CN get the domestic notice, while
        // zh_TW or en_US get the overseas one.
        String loc = Locale.getDefault().getCountry().toUpperCase(Locale.getDefault());
        if ("CN".equals(loc)) {
            describeTv.setText(getString(R.string.set_check_bill_notice_2));
        } else {
            describeTv.setText(getString(R.string.set_check_bill_notice_oversea_2));
        }
        // LengthFilter truncates typed or pasted text, so a 12-digit paste keeps its first 11
        // characters.
        highSmsEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        lowSmsEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        highNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        lowNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // Needs terminal to be set by init; replies come back through the SimInfoView methods of
        // this activity.
        presenter = new CheckBillPresenter(this, terminal.terminalid, null);
        presenter.setSimListener(this);
        presenter.requestBillSms();

        watchPhoneNumTv.setText(terminalInfo.mobile);
        watchPhoneLNumTv.setText(terminalInfo.mobile);
        String num = getString(R.string.set_check_bill_notice_1) + terminalInfo.mobile;
        noticeThreeTv.setText(num);

        // All four inputs start empty; showSimInfo is what fills them with stored values.
        highSmsEdit.setText("");
        lowSmsEdit.setText("");
        highNumEdit.setText("");
        lowNumEdit.setText("");
    }

    private void setupTitleBar() {
        // Reads terminal info from a new cache for the same userterminalid, then overwrites the
        // terminal name label with the screen title.
        QueryUserTerminalInfoResult.Data terminalInfo = new UserTerminalCache(terminal.userterminalid).getTerminalInfo();
        initTitleBar(terminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.b_set_check_bill_title));

        TextView titleText = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        titleText.setText(R.string.b_set_check_bill_title);
    }

    @Click({R.id.title_bar_left_iv, R.id.title_bar_title_tv})
    void onBackClick() {
        MobclickAgent.onEvent(this,"SetCheckBillSettingsAct_back");
        finish();
    }


    /**
     * Texts captured by the last submit; they stay null until the first submit.
     */
    private String highSms;
    private String lowSms;
    private String highNum;
    private String lowNum;

    @Override
    public void showSimInfo(GetQuerySIMInfoWayResult info) {
        // All five reply values must be non-null; if any is missing, none of the fields or labels
        // change.
        if (info.result.cxye != null &&
                info.result.cxll != null &&
                info.result.number != null &&
                info.result.phone != null &&
                info.result.numberll != null) {

            highSmsEdit.setText(info.result.cxye);
            lowSmsEdit.setText(info.result.cxll);
            if (info.result.cxye != null) {
                // Puts the cursor after the loaded text in the first field.
                highSmsEdit.setSelection(info.result.cxye.length());
            }
            highNumEdit.setText(info.result.number);
            lowNumEdit.setText(info.result.numberll);
            watchPhoneNumTv.setText(info.result.phone);
            watchPhoneLNumTv.setText(info.result.phone);

            String num = getString(R.string.set_check_bill_notice_1) + info.result.phone;
            noticeThreeTv.setText(num);
        }
    }

    @Click(R.id.submit_btn)
    void onSubmitClick() {
        highSms = highSmsEdit.getText().toString();
        lowSms = lowSmsEdit.getText().toString();
        highNum = highNumEdit.getText().toString();
        lowNum = lowNumEdit.getText().toString();

        // Any empty field shows a prompt and returns without a request, though the texts are
        // already stored in the fields above.
        if (highSms == null ||
                lowSms == null ||
                highNum == null ||
                highNum == null ||
                highSms.equals("") ||
                lowSms.equals("") ||
                highNum.equals("") ||
                lowNum.equals("")) {

            ToastUtil.show(this, getString(R.string.set_info_promote));
            return;
        }

        // Sends the save request; the getters below are how this view exposes the stored texts to
        // a SimInfoView caller.
        presenter.requestSimInfo();
        MobclickAgent.onEvent(this,"SetCheckBillSettingsAct_submit");
    }

    @AfterViews
    void init() {
        // terminal must be set first, because both setup methods read its ids.
        terminal = getCurrentTerminal();
        terminalModel = new UserTerminalCache(terminal.userterminalid);
        setupTitleBar();
        setupViews();
    }

    @Override
    public void showSaveSuccess() {
        ToastUtil.show(this, getString(R.string.set_check_bill_done));
        finish();
    }

    /**
     * The four getters map fields in order: getSimNumber to highSms, getSimImsi to lowSms,
     * getSimCarrier to highNum and getSimIccid to lowNum, each giving an empty string before the
     * first submit.
     */
    @Override
    public String getSimNumber() {
        if (highSms != null) {
            return highSms;
        }
        return "";
    }

    @Override
    public String getSimImsi() {
        if (lowSms != null) {
            return lowSms;
        }
        return "";
    }

    @Override
    public String getSimCarrier() {
        if (highNum != null) {
            if (highNum != null) {
                return highNum;
            }
            return "";
        }

        return "";
    }

    @Override
    public String getSimIccid() {
        if (lowNum != null) {
            if (lowNum != null) {
                return lowNum;
            }
            return "";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener registered in setupViews.
        presenter.unbindSimListener();
    }
}
