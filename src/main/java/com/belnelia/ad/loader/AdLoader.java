/*
 * Base for ad loaders that run a request cycle through a handler on the main looper. setConfig
 * fills the shared parameter map and posts MSG_REQUEST. The handler then calls request, which
 * starts a background RequestTask and arms MSG_TIMEOUT, and the task's result comes back to
 * onAdResult on the main thread. onAdResult cancels the timeout, schedules the next request after
 * the configured weight, and hands the ad or an error to the subclass's onResult. The destroyed
 * and timedOut flags stop further work, and requestSerial ties a returned ad to the request that
 * asked for it.
 */
package com.belnelia.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnelia.adcore.AdExecutor;
import com.belnelia.ad.model.AdBase;
import com.belnelia.sysinfo.AppEnv;
import com.belnelia.logic.ErrCode;
import com.belnelia.logic.param.AdSpec;

import java.util.HashMap;
import java.util.Map;

public abstract class AdLoader<Listener> {
    /**
     * Message codes shared with LoaderHandler: MSG_REQUEST starts a request, MSG_TIMEOUT ends one
     * with a TIMEOUT error, and MSG_CHECK_INIT polls until the ad manager state code is no longer
     * 0.
     */
    static final int MSG_REQUEST = 1;
    static final int MSG_TIMEOUT = 2;
    static final int MSG_CHECK_INIT = 3;

    /**
     * Time the last follow-up request was scheduled; resumeTimeout reads it to post only the
     * remainder of the weight interval.
     */
    long lastRequestTime;
    /**
     * The same map object is handed to every RequestTask, so each put overwrites the value an
     * earlier request saw.
     */
    HashMap<String, Object> params = new HashMap<>();
    Context context;
    /**
     * Result state reported with null results; LoaderHandler overwrites it in place with
     * assignFrom, and fillParams replaces it with a fresh SUCCESS copy that the requestState entry
     * also points to.
     */
    ErrCode adInfo = ErrCode.copyOf(ErrCode.SUCCESS);
    boolean destroyed = false;
    Listener listener;
    /**
     * Set once MSG_TIMEOUT fires; after that onAdResult drops every result, and nothing in this
     * class clears it again.
     */
    boolean timedOut = false;
    /**
     * requestCounter is static, so serials rise across all loaders in the process; LoaderHandler
     * sets requestSerial to -1 when a request times out.
     */
    int requestSerial = 0;
    static int requestCounter = 0;
    /**
     * Bound to the main looper, so handler messages run on the UI thread alongside
     * RequestTask.onPostExecute.
     */
    Handler handler = new LoaderHandler(this, Looper.getMainLooper());
    AdSpec config;

    public AdLoader(Context c) {
        context = c;
    }


    /**
     * Hands a RequestTask to the shared AdExecutor; the result arrives later through onAdResult.
     */
    private void requestAd(final Class clazz, final Map<String, ?> param) {
        if (destroyed) {
            return;
        }

        AdExecutor.getInstance().executeTask(new RequestTask(this, clazz, param), null);
    }

    /**
     * Schedules the next periodic MSG_REQUEST, not a timeout, and records the time for
     * resumeTimeout; it does nothing when the slot is disabled or the weight is zero or negative.
     */
    private void scheduleTimeout() {
        if (destroyed) {
            return;
        }
        if (!config.isEnabled() || config.getWeight() <= 0) {
            return;
        }

        this.lastRequestTime = System.currentTimeMillis();
        int timeToWeight = config.getWeight();
        // Queues the next request weight ms from now. For example, a weight of 30000 requests again
        // after 30 s.
        handler.sendEmptyMessageDelayed(MSG_REQUEST, timeToWeight);
    }

    protected abstract Class getAdClass();

    public abstract Object handleCommand(String command, Object data);


    /**
     * Completes a request: it drops results after destroy or timeout, cancels the pending
     * MSG_TIMEOUT, queues the next refresh, and then delivers. A null ad goes to onResult with
     * adInfo. Example: with requestSerial 5 and an ad whose slot index is 4, onResult receives a
     * null ad and REPEATED_AD.
     */
    public void onAdResult(AdBase ad) {
        if (destroyed) {
            return;
        }

        if (timedOut) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT);
        scheduleTimeout();

        // A result that belongs to an earlier request is not delivered
        if (ad != null && requestSerial != ad.getSlotIndex()) {
            onResult(null, ErrCode.REPEATED_AD.format("" + getTimeout()));
        } else {
            onResult(ad, adInfo);
        }
    }

    public abstract void onResult(AdBase ad, ErrCode errCode);

    /**
     * Filling params also assigns a new request serial, and the request is posted immediately.
     * Subclasses that copy the listener in fillParams need setListener called first.
     */
    public void setConfig(AdSpec config) {
        this.config = config;
        fillParams();
        handler.sendEmptyMessage(MSG_REQUEST);
    }

    public Context getContext() {
        return context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * destroyed is set before the handler is cleared, so LoaderHandler and the guarded methods
     * return early. Only MSG_REQUEST is removed from the queue.
     */
    public void destroy() {
        destroyed = true;
        handler.removeMessages(MSG_REQUEST);
        handler = null;
    }

    protected abstract String getRequestType();

    /**
     * Each call resets adInfo and takes a new serial from the static counter, so an ad that
     * carries an older serial is reported as REPEATED_AD. Subclasses add their own keys before or
     * after this call.
     */
    protected void fillParams() {
        adInfo = ErrCode.copyOf(ErrCode.SUCCESS);
        params.put("pk", context.getApplicationInfo().packageName);
        params.put("AppName", AppEnv.getAppName(context, context.getApplicationInfo().packageName));
        params.put("conntype",  AppEnv.getNetworkType(context));
        params.put("adSpaceId", config.getName());
        params.put("splashActivity", context);
        params.put("requestAdType", getRequestType());
        params.put("requestState", adInfo);

        requestSerial = ++requestCounter;
        params.put("requestAdSerial", requestSerial);
    }

    /**
     * Subclass hook; when it returns false, request skips the network call and only schedules the
     * next attempt.
     */
    protected boolean shouldRequest() {
        return true;
    }

    /**
     * Arms MSG_TIMEOUT for getTimeout ms. With the default of 10000, the request fails with
     * TIMEOUT if no result arrives within 10 s.
     */
    void request() {
        if (shouldRequest()) {
            requestAd(getAdClass(), params);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, getTimeout());
        } else {
            scheduleTimeout();
        }
    }

    /**
     * Pairs with resumeTimeout to pause the refresh cycle; a queued MSG_TIMEOUT stays in place.
     */
    protected void cancelTimeout() {
        if (destroyed) {
            return;
        }

        // Removes the queued follow-up request.
        handler.removeMessages(MSG_REQUEST);
    }

    /**
     * Posts the rest of the weight interval, counted from lastRequestTime and clamped at 0.
     * Example: with a weight of 30000 and 12000 ms elapsed, MSG_REQUEST follows in 18000 ms; with
     * 40000 ms elapsed, it is posted at once.
     */
    protected void resumeTimeout() {
        if (destroyed) {
            return;
        }

        if (config == null || !config.isEnabled() || config.getWeight() <= 0) {
            return;
        }

        long delay = (config.getWeight() - (System.currentTimeMillis() - lastRequestTime));
        if (delay < 0) {
            delay = 0;
        }
        handler.sendEmptyMessageDelayed(MSG_REQUEST, delay);
    }

    /**
     * Request timeout in ms; SplashLoader overrides it with its own setting.
     */
    protected int getTimeout() {
        return 10000;
    }
}
