/*
 * Requests an on-demand heart-rate reading for a terminal over a dedicated socket and waits for
 * the answer. pollHeartRate connects, sends the active request, then reads frames in a blocking
 * loop on the subscribing thread. Meanwhile a one-second timer counts down a time budget, resends
 * heartJson every ten ticks and closes the socket once the budget runs out. The timer and the read
 * loop share the socket field, and closing the socket makes readMessage return null, which ends
 * the loop.
 */
package com.selravan.kids.mvp.heartrate;

import android.accounts.NetworkErrorException;

import app.util.GsonHolder;
import app.util.Logger;
import app.util.ResultTransformer;
import app.util.SocketClient;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.request.HeartParams;
import com.selravan.kids.network.socket.request.HeartRateActiveParams;
import com.selravan.kids.network.socket.response.HeartRateActiveResult;
import com.selravan.kids.network.socket.response.HeartRateQueryResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class HeartRateActiveSession {
    private final Gson gson = GsonHolder.getGson();
    private String activeJson;
    private String heartJson;
    private Socket socket;

    public HeartRateActiveSession(String userKey, String userId, String terminalId) {
        HeartRateActiveParams params = new HeartRateActiveParams(userKey, userId, terminalId);
        // Both JSON payloads are built once and reused for every poll on this instance.
        activeJson = gson.toJson(params);
        heartJson = gson.toJson(new HeartParams(userKey, userId));
    }

    /**
     * The write is skipped when there is no socket, and write failures are only logged, so callers
     * cannot tell whether the frame went out.
     */
    private void sendMessage(String msg) {
        Logger.getSecondInstance().log(msg);
        if (socket != null) {
            try {
                com.android.volley.socket.SocketConnection.writeFrame(socket, msg.getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The endpoint is read from a server_config file under the app files directory, and its host
     * is resolved through DnsCache. Any exception returns false.
     */
    private boolean connect() {
        try {
            com.android.volley.socket.ServerAddress ep = new com.android.volley.socket.ServerConfig(
                    MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint();
            socket = new Socket(com.android.volley.socket.DnsCache.resolve(ep.host), ep.port);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void disconnect() {
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The socket is cleared even when close fails, so later reads and writes see no
                // socket.
                socket = null;
            }
        }
    }

    /**
     * Returns null when there is no socket or the read throws. That null is how both a closed
     * socket and a lost connection reach the poll loop.
     */
    private String readMessage() {
        String result = null;
        if (socket != null) {
            try {
                byte[] frame = com.android.volley.socket.SocketConnection.readFrame(socket);
                result = new String(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.getSecondInstance().log(result);
        }
        return result;
    }

    public Observable<HeartRateQueryResult.Result> pollHeartRate() {
        // The network check runs when pollHeartRate is called, not at subscription, so a later
        // subscription to the returned Observable does not repeat it.
        if (!SocketClient.isNetworkConnected(MyApplication.getInstance())) {
            return Observable.error(new NetworkErrorException("\u6ca1\u6709\u53ef\u7528\u7f51\u7edc\u8fde\u63a5"));
        }

        return Observable.create(new Observable.OnSubscribe<HeartRateQueryResult.Result>() {
            // Seconds left in the budget. It starts at 10, drops by one per tick and grows by 90
            // on each state-2 reply. Example: with no state-2 reply, tick 10 takes it from 0 to -1
            // and the socket is closed about 11 seconds after subscribing.
            private volatile long remainingSeconds = 10;

            @Override
            public void call(Subscriber<? super HeartRateQueryResult.Result> subscriber) {
                if (!connect()) {
                    subscriber.onError(new NetworkErrorException("\u521b\u5efasocket\u5931\u8d25"));
                    return;
                }
                sendMessage(activeJson);
                // the timer is released together with the subscriber
                subscriber.add(Observable.interval(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                remainingSeconds--;
                                if (remainingSeconds < 0) {
                                    disconnect();
                                } else {
                                    // Ticks count from 0, so heartJson goes out on the first tick
                                    // and then every ten ticks while the budget lasts.
                                    if (tick % 10 == 0) {
                                        sendMessage(heartJson);
                                    }
                                }
                            }
                        }));

                while (true) {
                    String message = readMessage();
                    if (message == null) {
                        String errorMsg = null;
                        // A negative budget means the timer closed the socket, so this is a
                        // timeout. Otherwise the connection dropped on its own, and the socket is
                        // closed here before the error is sent.
                        if (remainingSeconds < 0) {
                            errorMsg = "\u8d85\u65f6";
                        } else {
                            disconnect();
                            errorMsg = "\u8fde\u63a5\u4e2d\u65ad";
                        }
                        subscriber.onError(new NetworkErrorException(errorMsg));
                        return;
                    } else {
                        HeartRateActiveResult result = gson.fromJson(message, HeartRateActiveResult.class);
                        // A reply with a nonzero code, or with a state outside 0 to 3, is ignored,
                        // and the loop reads the next frame.
                        if (result.code == 0) {
                            // States 0 and 1 emit the content and state 3 emits null, each after
                            // closing the socket; state 2 extends the wait instead of ending it.
                            switch (result.result.state) {
                                case 0:
                                case 1:
                                    disconnect();
                                    subscriber.onNext(result.result.content);
                                    subscriber.onCompleted();
                                    return;
                                case 2:
                                    remainingSeconds += 90;
                                    break;
                                case 3:
                                    disconnect();
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                    return;
                            }
                        }
                    }
                }
            }
        }).compose(new ResultTransformer<HeartRateQueryResult.Result>());
    }
}
