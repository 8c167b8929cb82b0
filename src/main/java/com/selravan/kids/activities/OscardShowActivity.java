/*
 * Shows one AR card product for the terminal passed in as an extra, fills in its price or purchase
 * state and a four-column grid of preview pictures, and lets the user either pay or send the card
 * to the terminal. init must run after the views are bound: showProductInfo creates the adapter
 * before loadPictures can fill it. Alipay reports an order id straight to its callback. WeChat
 * only stores a pending order id, which is settled later by a StringMessage on EventBus or by a
 * server re-check in onRestart. Every successful path ends in markPurchased, and the EventBus
 * registration made in init is undone in onDestroy.
 */
package com.selravan.kids.activities;

import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.oscard.ImageAdapter;
import com.selravan.kids.mvp.pay.PayManager;
import com.selravan.kids.mvp.pay.PayTypePopup;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.OscardPictureDownParams;
import com.selravan.kids.network.socket.request.OscardPicturesParams;
import com.selravan.kids.network.socket.request.OscardProductsParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.OscardPicturesResult;
import com.selravan.kids.network.socket.response.OscardPicturesResult.Pic;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_oscard_show)
public class OscardShowActivity extends BaseActivity {
     @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @Extra("product")
    OscardProductsResult.Product product;

    @ViewById(R.id.cover_simpleDraweeView)
    SimpleDraweeView coverView;

    @ViewById(R.id.name_tv)
    TextView nameView;

    @ViewById(R.id.state_tv)
    TextView stateView;

    @ViewById(R.id.download_count_tv)
    TextView downloadCountView;

    @ViewById(R.id.size_tv)
    TextView sizeView;

    @ViewById(R.id.recyclerview)
    RecyclerView recyclerView;

    @ViewById(R.id.download_btn)
    Button downloadButton;

    /**
     * Supplies the user key and user id sent with every request on this screen.
     */
    AppConfigCache session;
    BasePresenter presenter;

    /**
     * Grid gap in pixels, converted from 8dp in init.
     */
    int itemSpacing;
    /**
     * Stays false unless showProductInfo finds a product that is neither free nor bought, and
     * markPurchased sets it back to false.
     */
    boolean needsPayment;

    ImageAdapter adapter;

    @AfterViews
    void init() {
        itemSpacing = DensityUtil.dpToPx(this, 8.0F);
        session = new AppConfigCache();
        presenter = new BasePresenter();
        UserTerminalCache displayInfo = new UserTerminalCache(terminal.userterminalid);
        initTitleBar(displayInfo.getTerminalInfo(), terminal.terminalid, terminal.userterminalid, "AR卡片");
        showProductInfo();
        loadPictures();
        EventBus.getDefault().register(this);
    }

    /**
     * Switches the screen to the bought state after a payment succeeds. It records the order id on
     * the product so that a later download click sends it in OscardPictureDownParams. It then
     * posts the changed product on EventBus for other subscribers. The post does not reach this
     * activity's onEvent, which only takes StringMessage.
     */
    private void markPurchased(String orderid){
        stateView.setText("已购");
        downloadButton.setText("下载到手表");
        downloadButton.setBackgroundResource(R.drawable.bg_oscard_download);
        needsPayment = false;
        product.orderid = orderid;
        product.ifbuy = "1";
        EventBus.getDefault().post(product);
    }

    private void showPictures(List<Pic> pics) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Pic pic : pics) {
            Uri uri = Uri.parse(pic.picurl);
            uris.add(uri);
        }
        // The adapter must already exist here, so showProductInfo has to run before any picture
        // result arrives.
        adapter.setUris(uris);
    }

    private void showProductInfo() {
        coverView.setImageURI(Uri.parse(product.producturl));
        // Free is checked before bought, so a free product keeps the free label even if ifbuy is
        // also "1".
        if("1".equals(product.iffree)) {
            stateView.setText("免费");
            downloadButton.setText("下载AR卡片到手表");
            downloadButton.setBackgroundResource(R.drawable.oscard_download_btn);
        } else if("1".equals(product.ifbuy)) {
            stateView.setText("已购");
            downloadButton.setText("下载AR卡片到手表");
            downloadButton.setBackgroundResource(R.drawable.oscard_download_btn);
        } else {
            stateView.setText(product.money + "￥");
            // product.money must parse as a float, or Float.parseFloat throws; for example "12.5"
            // is shown on the button as ￥12.50.
            float price = Float.parseFloat(product.money);
            downloadButton.setText(String.format("快速支付（￥%.2f），快乐学习", price));
            downloadButton.setBackgroundResource(R.drawable.oscard_pay_btn);
            needsPayment = true;
        }
        nameView.setText(product.productname);
        downloadCountView.setText(product.productdownnum + "次下载");
        sizeView.setText("共" + product.productsize + "K");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
                // Column index in the four-wide grid: the first column gets only a right gap, the
                // last only a left gap, and the middle two get both, while every cell gets a top
                // gap. For example, position 5 is column 1 and gets itemSpacing on left, right and
                // top.
                int span = pos % 4;
                if(span == 0) {
                    outRect.set(0, itemSpacing, itemSpacing, 0);
                } else if(span == 3) {
                    outRect.set(itemSpacing, itemSpacing, 0, 0);
                } else {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
                }
            }
        });
        adapter = new ImageAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks the server for the product's preview pictures. Network errors are ignored, and a
     * non-zero code or an empty list leaves the grid empty.
     */
    private void loadPictures() {
        OscardPicturesParams params = new OscardPicturesParams(session.getUserKey(), session.getUserId(), terminal.terminalid, product.productpayid);
        SocketRequest request = new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                onPicturesLoaded((OscardPicturesResult) o);
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
            }

            public void onPicturesLoaded(OscardPicturesResult result) {
                if(result.code == 0) {
                    List<Pic> data = result.result;
                    if(data != null && !data.isEmpty()) {
                        showPictures(data);
                    }
                }
            }
        });
        presenter.loadDataFromServer(request);
    }

    /**
     * Built on the first paid click and reused afterwards, so its price text is set only once.
     */
    private PayTypePopup payDialog;

    @Click(R.id.download_btn)
    void onDownloadClick() {
        // Unpaid products open the payment popup; otherwise a download request carrying the stored
        // order id is sent.
        if(needsPayment) {
            if(payDialog == null) {
                payDialog = PayTypePopup.create(this);
                payDialog.setCallback(new PayTypePopup.PayCallback() {
                    @Override
                    public void onAlipay() {
                        payByAlipay();
                        MobclickAgent.onEvent(OscardShowActivity.this, "OscardShowAct_alipay");
                    }

                    @Override
                    public void onWxpay() {
                        payByWechat();
                        MobclickAgent.onEvent(OscardShowActivity.this, "OscardShowAct_wxpay");
                    }
                });
                payDialog.setPrice(String.format("￥%s元", product.money));
            }
            payDialog.show(this);
        } else {
            // The button stays disabled while the request is in flight and is re-enabled on both
            // success and error, which blocks duplicate sends.
            downloadButton.setEnabled(false);
            OscardPictureDownParams params = new OscardPictureDownParams(session.getUserKey(), session.getUserId(), terminal.terminalid, product.productpayid, product.orderid);
            SocketRequest request = new SocketRequest(params, new NetworkListener() {
                @Override
                public void onSuccess(Object o) {
                    onDownloadResult((BasicResult) o);
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    downloadButton.setEnabled(true);
                }

                public void onDownloadResult(BasicResult result) {
                    downloadButton.setEnabled(true);
                    if(result.code == 0) {
                        ToastUtil.show(getApplicationContext(), "手表下载AR卡片进行中，请注意查看...");
                    }
                    // The analytics event is logged for every server reply, while the toast
                    // appears only when code is 0.
                    MobclickAgent.onEvent(OscardShowActivity.this, "OscardShowAct_download");
                }
            });
            presenter.loadDataFromServer(request);
        }
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the presenter stops, so no late payment message reaches a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        presenter.onStop();
        super.onDestroy();
    }

    /**
     * Set only by a WeChat payment that has started; a non-null value means the outcome is still
     * unknown.
     */
    private String pendingOrderId;

    /**
     * The button is re-enabled as soon as the callback fires, and a null order id leaves the
     * product unpaid.
     */
    private void payByAlipay() {
        downloadButton.setEnabled(false);
        PayManager.payAlipay(this, session.getUserKey(), session.getUserId(), terminal.terminalid, product.productpayid).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                downloadButton.setEnabled(true);
                if(s != null) {
                    markPurchased(s);
                }
            }
        });
    }

    /**
     * Unlike Alipay, a non-null order id keeps the button disabled until onEvent or the onRestart
     * check settles the order.
     */
    private void payByWechat() {
        downloadButton.setEnabled(false);
        PayManager.payWechat(this, session.getUserKey(), session.getUserId(), terminal.terminalid, product.productpayid).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if(s != null) {
                    pendingOrderId = s;
                } else {
                    downloadButton.setEnabled(true);
                }
            }
        });
    }

    // Payment result broadcast: "22" marks the pending order as paid, "23" drops it
    public void onEvent(StringMessage message) {
        // Messages are ignored when no WeChat order is pending, and any value other than the two
        // checked leaves the order pending.
        if(pendingOrderId != null) {
            if("23".equals(message.msg)) {
                downloadButton.setEnabled(true);
                pendingOrderId = null;
            } else if("22".equals(message.msg)) {
                markPurchased(pendingOrderId);
                downloadButton.setEnabled(true);
                pendingOrderId = null;
            }
        }
    }

    @Override
    protected void onRestart() {
        if(pendingOrderId != null) {
            checkPurchaseStatus();
        }
        super.onRestart();
    }

    /**
     * Fetches the terminal's whole product list and walks each group's productpay list for the
     * entry with this screen's productpayid. If the server marks it as bought, markPurchased runs
     * with the pending order id. The loop variable hides the product field, so the field is
     * reached through OscardShowActivity.this.
     */
    private void checkPurchaseStatus() {
        OscardProductsParams params = new OscardProductsParams(session.getUserKey(), session.getUserId(), terminal.terminalid);
        SocketRequest request = new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                onProductsLoaded((OscardProductsResult) o);
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {

            }

            public void onProductsLoaded(OscardProductsResult result) {
                if(result.code == 0){
                    List<OscardProductsResult.Data> list = result.result;
                    if(list != null && !list.isEmpty()) {
                        for(OscardProductsResult.Data data : list) {
                            List<OscardProductsResult.Product> products = data.productpay;
                            for(OscardProductsResult.Product product : products) {
                                if(OscardShowActivity.this.product.productpayid.equals(product.productpayid)) {
                                    if("1".equals(product.ifbuy)) {
                                        markPurchased(pendingOrderId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        presenter.loadDataFromServer(request);
    }
}
