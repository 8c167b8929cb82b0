/*
 * Wraps one blocking socket request for a device's fencing list in an RxJava Observable that runs
 * on the io scheduler and delivers on the Android main thread. Each subscription sends a
 * FencingListParams request, parses the reply into a FencingListResult and emits it once, or
 * signals an error.
 */
package com.selravan.kids.mvp.e;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.socket.StackFactory;
import com.android.volley.socket.SocketHttpStack;
import com.selravan.kids.network.Parser;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.FencingListParams;
import com.selravan.kids.network.socket.response.FencingListResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FencingListRequester {
    public Observable<FencingListResult> fetchFencingList(final String imei, final String authString, Context context) {
        // The stack is built once per fetch call, before any subscription, and every subscription
        // to the returned Observable shares it.
        final SocketHttpStack stack = StackFactory.createStack(context);

        return Observable.create(new Observable.OnSubscribe<FencingListResult>() {
            @Override
            public void call(Subscriber<? super FencingListResult> subscriber) {
                FencingListResult result = null;
                try {
                    NetworkResponse json = stack.performRequest(
                            new SocketRequest(new FencingListParams(imei, authString), null));
                    result = Parser.parse(json, FencingListResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // Also reached when the parser returns null without throwing.
                    subscriber.onError(new RuntimeException("Fencing list request failed"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
