/*
 * Final registration page: shows the new account and password, a QR image and a description with a
 * coloured middle part. The QR image address comes from the cached channel config when one exists;
 * otherwise the config is requested from the server, cached on success, and the image is set from
 * the reply. setAccountInfo picks the button label, and a tap sends that label text to
 * RegisterActivity.handleStep(4, ...), so the label itself tells the activity which action
 * follows.
 */
package com.selravan.kids.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.activities.RegisterActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.QueryChannelConfigParams;
import com.selravan.kids.network.socket.response.QueryChannelConfigResult;
import com.selravan.kids.view.BasePage;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegisterStep4View extends BasePage implements View.OnClickListener {

    private TextView usernameTv, passwordTv, describeTv;
    SimpleDraweeView qrImageView;
    View wxGgLayout;
    private Button nextButton;
    AppConfigCache channelConfigStore;
    Uri qrImageUri;

    public RegisterStep4View(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.pager_register_step4, null);
        nextButton = (Button) view.findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        channelConfigStore = new AppConfigCache();
        wxGgLayout = view.findViewById(R.id.wx_gg_ll);
        usernameTv = (TextView) view.findViewById(R.id.register_username_tv);
        passwordTv = (TextView) view.findViewById(R.id.register_password_tv);
        qrImageView = (SimpleDraweeView) view.findViewById(R.id.qr_image_view);
        // With a cached config no request is made, and an empty twocodepic leaves the image unset.
        if (channelConfigStore.getChannelConfig() != null) {

            if (!TextUtils.isEmpty(channelConfigStore.getChannelConfig().twocodepic)) {
                qrImageUri = Uri.parse(channelConfigStore.getChannelConfig().twocodepic);
                qrImageView.setImageURI(qrImageUri);
            }
        } else {
            QueryChannelConfigParams params = new QueryChannelConfigParams();
            new BasePresenter().loadDataFromServer(new SocketRequest(params,
                    new NetworkListener() {
                        public void handleChannelConfig(final QueryChannelConfigResult result) {
                            // Only a zero result code is stored in the cache and used for the
                            // image; any other code leaves both untouched.
                            if (result.code == 0) {
                                new AppConfigCache().setChannelConfig(result);
                                if (!TextUtils.isEmpty(result.result.twocodepic)) {

                                    qrImageUri = Uri.parse(result.result.twocodepic);
                                    qrImageView.setImageURI(qrImageUri);


                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            // The cast requires the request to deliver a QueryChannelConfigResult;
                            // any other type throws ClassCastException.
                            handleChannelConfig((QueryChannelConfigResult) object);
                        }
                    }));
        }

        describeTv = (TextView) view.findViewById(R.id.describe_tv);
        // Only the second string sits inside the font tag, so Html.fromHtml renders it in that
        // colour between the uncoloured first and third parts.
        String describe = context.getString(R.string.wx_gg_decribe_tv_1) + "<font color=\"#86c610\">"
                + context.getString(R.string.wx_gg_decribe_tv_2) + "</font>" +context.getString(R.string.wx_gg_decribe_tv_3);
        describeTv.setText(Html.fromHtml(describe));
        return view;
    }

    public void setAccountInfo(String watchName, String account, String password) {
        context.obtainStyledAttributes(new int[]{
                R.attr.bg_add_watch_btn_big_1, R.attr.bg_add_watch_btn_big_2});
        // The add-watch label is used only when watchName exactly equals
        // RegisterActivity.addWatchHint; every other value selects the open-app label.
        if (RegisterActivity.addWatchHint.equals(watchName)) {
            nextButton.setText(RegisterActivity.addWatchHint);

        } else {
            nextButton.setText(RegisterActivity.openAppHint);
        }
        // Each line is the localized prefix followed directly by the value, for example the
        // account prefix plus "alice".
        usernameTv.setText(context.getString(R.string.your_account) + account);
        passwordTv.setText(context.getString(R.string.your_password) + password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step_btn:
                ((RegisterActivity) context).handleStep(4, nextButton.getText().toString());
                break;
            default:
                break;
        }
    }
}
