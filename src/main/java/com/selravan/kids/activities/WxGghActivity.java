/*
 * Shows a QR code image to scan, plus a notice line whose middle part is coloured. The image is
 * first taken from the channel config cached in AppConfigCache. A socket request then fetches
 * fresh channel config. On code 0 the response is cached and its twocodepic URL replaces the
 * image. Request errors are ignored, so any cached image stays. The title text is written into
 * both the title view and the terminal-name view, whose icon is hidden.
 */
package com.selravan.kids.activities;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.QueryChannelConfigParams;
import com.selravan.kids.network.socket.response.QueryChannelConfigResult;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wx_ggh)
public class WxGghActivity extends BaseActivity {

    @ViewById(R.id.scan_qr_notice_tv)
    TextView scanNoticeTv;
    @ViewById(R.id.title_bar_title_tv)
    TextView titleTv;
    @ViewById(R.id.qr_image_view)
    SimpleDraweeView qrImageView;
    Uri qrUri;
    AppConfigCache channelInfoStore;
    BasePresenter qrPresenter;

    @AfterViews
    void initViews() {
        titleTv.setText(getString(R.string.wx_gg_title_tv));


        // This local shadows the titleTv field; it is the terminal-name view in the title bar,
        // reused to show the same title text.
        TextView titleTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);

        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        titleTv.setVisibility(View.VISIBLE);

        titleTv.setText(getString(R.string.wx_gg_title_tv));


        channelInfoStore = new AppConfigCache();
        // With no cached config or an empty twocodepic, the image stays unset until the server
        // reply arrives.
        if(channelInfoStore.getChannelConfig() != null) {
            String qrUrl = channelInfoStore.getChannelConfig().twocodepic;
            if(!TextUtils.isEmpty(qrUrl)) {
                qrUri = Uri.parse(qrUrl);
                qrImageView.setImageURI(qrUri);
            }
        }

        QueryChannelConfigParams params = new QueryChannelConfigParams();
        qrPresenter = new BasePresenter();
        // onError is left empty, so a failed request changes nothing on screen.
        qrPresenter.loadDataFromServer(new SocketRequest(params, new NetworkListener<QueryChannelConfigResult>() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(QueryChannelConfigResult response) {
                // Only code 0 is treated as success; any other code leaves the cache and image
                // untouched.
                if(response.code == 0) {
                    // The response goes into the cache that the startup branch reads, so the next
                    // visit can show the image before the request returns.
                    new AppConfigCache().setChannelConfig(response);
                    if(!TextUtils.isEmpty(response.result.twocodepic)) {
                        qrUri = Uri.parse(response.result.twocodepic);
                        qrImageView.setImageURI(qrUri);
                    }
                }
            }
        }));

        String string1 = getString(R.string.wx_gg_decribe_tv_1);
        String string2 = getString(R.string.wx_gg_decribe_tv_2);
        String string3 = getString(R.string.wx_gg_decribe_tv_4);
        // Builds HTML from three resource strings with the middle one wrapped in a green font tag.
        // Html.fromHtml then turns that into styled text.
        String orderId = string1 + "<font color=\"#86c610\">" + string2 + "</font>" + string3;
        scanNoticeTv.setText(Html.fromHtml(orderId));
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }
}
