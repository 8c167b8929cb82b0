/*
 * Shows a dialog with two payment buttons and hands the user's choice to a PayCallback. Callers
 * get an instance from create, set the price text and the callback, then call show. A tap on
 * either button closes the dialog before calling back, so the callback runs with the dialog
 * already gone.
 */
package com.selravan.kids.mvp.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * Lets the user choose how to pay a price: Alipay or WeChat Pay.
 */
public class PayTypePopup {
    private final Dialog dialog;
    /**
     * Must be set before the user can tap a button, since both click handlers call it directly.
     */
    private PayCallback callback;

    public interface PayCallback {
        void onAlipay();

        void onWxpay();
    }

    private PayTypePopup(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.pop_pay_type);
        dialog.findViewById(R.id.pay_alipay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onAlipay();
            }
        });
        dialog.findViewById(R.id.pay_wxpay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onWxpay();
            }
        });
    }

    public static PayTypePopup create(Activity activity) {
        return new PayTypePopup(activity);
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void setPrice(String price) {
        ((TextView) dialog.findViewById(R.id.pay_price_tv)).setText(price);
    }

    public void show(Activity activity) {
        // Android rejects a dialog whose activity window is going away, so in that case nothing is
        // shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
