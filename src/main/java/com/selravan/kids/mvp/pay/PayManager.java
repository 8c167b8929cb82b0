/*
 * Turns a payment on one channel into an Observable. payAlipay and payWechat differ only in the
 * channel name they pass to pay, and pay wraps Payments.pay in fromCallable and then applies
 * ResultTransformer.
 */
package com.selravan.kids.mvp.pay;

import android.app.Activity;

import app.util.ResultTransformer;

import java.util.concurrent.Callable;

import rx.Observable;
import standin.billing.Payments;

/**
 * Pays for a product through Alipay or WeChat Pay; each Observable gives the order id of a
 * completed payment, or null when nothing was paid.
 */
public class PayManager {

    public static Observable<String> payAlipay(Activity activity, String userkey, String userid, String terminalid, String productpayid) {
        return pay("alipay", productpayid);
    }

    public static Observable<String> payWechat(Activity activity, String userkey, String userid, String terminalid, String productpayid) {
        return pay("wechat", productpayid);
    }

    private static Observable<String> pay(final String channel, final String productpayid) {
        // fromCallable defers the payment until subscription, so building the Observable pays
        // nothing, and each new subscriber starts a payment of its own.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return Payments.pay(channel, productpayid);
            }
        }).compose(new ResultTransformer<String>());
    }
}
