/*
 * Shows a QR code for the current terminal's imei, together with the terminal's avatar and name.
 * Once the annotated views are bound, loadData reads the terminal from BaseActivity and pulls the
 * user-terminal info and the terminal config from their local caches. It then hands off to
 * showQrCode, which fills the views. No network request is made here, so everything shown comes
 * from what the caches already hold.
 */
package com.selravan.kids.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.CircleImageView;
import com.selravan.kids.xsl.R;

import app.qrcode.QrCodeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.pager_qrcode)
public class QrCodeActivity extends BaseActivity {
    @ViewById(R.id.qrcode_iv)
    ImageView qrCodeImage;
    @ViewById(R.id.center_head_iv)
    CircleImageView headImage;
    @ViewById(R.id.big_terminal_name_tv)
    TextView bigNameText;
    @ViewById(R.id.small_terminal_name_tv)
    TextView smallNameText;
    @ViewById(R.id.qrcode_tv)
    TextView qrCodeText;
    @ViewById(R.id.title_bar_title_tv)
    TextView titleText;
    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView titleBarNameText;

    QueryUserTerminalInfoResult.Data userTerminalInfo;
    TerminallistResult.Terminal terminal;

    private String imei;

    @AfterViews
    void loadData() {
        terminal = getCurrentTerminal();
        UserTerminalCache terminalCache = new UserTerminalCache(terminal.userterminalid);
        userTerminalInfo = terminalCache.getTerminalInfo();
        TerminalSettingsCache tsc = new TerminalSettingsCache(terminal.terminalid);
        TerminalConfigResult.Data config = tsc.getTerminalConfig();
        imei = config.imei;
        showQrCode();
    }


    private void showQrCode() {
        initTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.q_r_qrcode_title));
        Bitmap bitmap = AvatarImageLoader.loadAvatar(this,terminal.terminalid,terminal.userterminalid,userTerminalInfo.gender);
        headImage.setImageBitmap(bitmap);
        bigNameText.setText(userTerminalInfo.name);
        smallNameText.setText("");
        // With an empty or null imei, the QR image and the code text are left as the layout has
        // them.
        if (!TextUtils.isEmpty(imei)) {
            try {
                Bitmap qrCode = QrCodeUtil.createQrCodeBitmap(imei);
                qrCodeImage.setBackgroundDrawable(new BitmapDrawable(qrCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A 15-character imei is labelled with WID:, and any other length with CID:. For
            // example, a 12-character value shows as CID: followed by the value.
            if (imei.length() == 15) {
                qrCodeText.setText("WID:" + imei);
            } else {
                qrCodeText.setText("CID:" + imei);
            }
        }
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClicked(){
        finish();
    }
}
