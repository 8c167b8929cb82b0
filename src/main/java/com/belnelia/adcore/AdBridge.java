/*
 * Routes string-named operations from a ResultHandler caller to per-ad loaders keyed by ad id.
 * register creates a loader through AdLoaderFactory, and the first one supplies the bridge's
 * context. requestAd specs that arrive before initialization wait in pendingRequests and are
 * applied by init. The static initialized flag lets init's body run only once per process. A few
 * ops build and return views, while unrecognised ops are forwarded to the loader for their ad id.
 */
package com.belnelia.adcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.ad.core.CloseIcon;
import com.belnelia.ad.loader.AdLoader;
import com.belnelia.ad.loader.AdLoaderFactory;
import com.belnelia.ad.render.AdWebView;
import com.belnelia.logic.callback.ResultHandler;
import com.belnelia.logic.param.AdSpec;
import com.belnelia.logic.param.AdStyle;
import com.belnelia.logic.param.SdkParam;
import com.belnelia.logic.plugin.SharedStateHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdBridge implements ResultHandler {
    Context context;
    /**
     * Loaders by ad id; a second register with the same id replaces the earlier loader without
     * destroying it.
     */
    HashMap<String, AdLoader> adViews = new HashMap<String, AdLoader>();
    /**
     * Latest AdSpec per ad id received before initialization; a repeated requestAd for one id
     * overwrites the earlier spec.
     */
    HashMap<String, AdSpec> pendingRequests = new HashMap<String, AdSpec>();
    Handler handler = new MainThreadHandler(this, Looper.getMainLooper()) ;
    /**
     * Static, so init's body runs at most once per process across all AdBridge instances.
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Returns null when the web view cannot be built; Throwable is caught, so errors as well as
     * exceptions fall through to that null.
     */
    private AdWebView createWebView(final Context context) {
        AdWebView wv = null;

        try {
            wv = new AdWebView(context);
            wv.setLoadStateListener(new WebViewLoadListener(this, context, wv));
        } catch (Throwable e) {
            Log.e("HM","cant create webview "+e.getLocalizedMessage());
        }

        return wv;
    }

    private void init(){
        // compareAndSet lets only the first caller run the setup. The flag flips before the flush,
        // so requestAd calls from then on go straight to their loader instead of the queue.
        if(initialized.compareAndSet(false,true)){
            flushPendingRequests();
            AdManager.getInstance(context).init(context);
            AdExecutor.getInstance().execute(new InitTask(this));;
        }
    }

    @Override
    public Object handle(String op, Object params) {
        // Ops that break out of the switch return true; the view-building cases return their view
        // instead, and getWebView may return null.
        Object ret = true;
        // Every op expects an SdkParam; any other params type fails with ClassCastException.
        SdkParam param = (SdkParam) params;

        switch (op) {
            case "register": {
                AdLoader adLoader = AdLoaderFactory.getInstance().createLoader(param);
                // A null loader means the factory did not recognise the type; the else branch
                // throws and nothing is stored.
                if (adLoader != null) {
                    adViews.put(param.getAdid(), adLoader);
                    // The first register gives the bridge its context and starts it on the next
                    // main-loop turn, so requestAd calls made right after register are queued.
                    if (context == null) {
                        context = adLoader.getContext();
                        handler.sendEmptyMessage(MainThreadHandler.MSG_START);
                    }
                } else
                    throw new RuntimeException("不能识别广告类型，创建失败");
            }
            break;
            case "setListener": {
                adViews.get(param.getAdid()).setListener(param.getParams());
            }
            break;
            case "createCloseBtn": {
                Context c = (Context) param.getParams();
                return AdUtils.createCloseIcon(c, CloseIcon.getCloseIcon(), false, null);
            }
            case "drawSkipBtn": {
                Context c = (Context) param.getParams();
                return AdUtils.createSkipView(c);
            }
            case "requestAd": {
                AdSpec spec = (AdSpec) param.getParams();
                // Before init the spec waits in pendingRequests; after it, the spec goes to the
                // loader at once, or is dropped if no loader is registered for that id.
                if(initialized.get()) {
                    AdLoader adLoader = adViews.get(param.getAdid());
                    if (adLoader != null) {
                        adLoader.setConfig(spec);
                    }
                }else{
                    pendingRequests.put(param.getAdid(),spec);
                }
            }
            break;
            case "setDefaultCustomLanding": {
                SharedStateHolder.sharedState = ((AdStyle) param.getParams());
            }
            break;
            case "onAdDestory":{
                AdLoader adLoader = adViews.get(param.getAdid());
                // Both the pending spec and the live loader for the id are cleared, whether or not
                // a loader exists.
                pendingRequests.remove(param.getAdid());

                if (adLoader != null) {
                    adLoader.destroy();
                    adViews.remove(param.getAdid());
                }
            } break;
            case "getWebView": {
                return createWebView(((Context) param.getParams()));
            }
            default:{
                // Other ops go to the loader's handleCommand with the full SdkParam; ops for an
                // unknown id are ignored and still return true.
                AdLoader adLoader = adViews.get(param.getAdid());
                if (adLoader != null) {
                    adLoader.handleCommand(op, param);
                }

            } break;
        }

        return ret;
    }


    void start() {
        init();
    }

    /**
     * Applies each queued spec to its registered loader, then empties the queue, so specs for ids
     * with no loader are discarded. Example: specs queued for A and B with only A registered leave
     * A configured and B lost.
     */
    void flushPendingRequests(){
        if(!pendingRequests .isEmpty()){
            Set<Map.Entry<String, AdSpec>> entries = pendingRequests .entrySet();

            for(Map.Entry<String, AdSpec> entry:entries){
                AdLoader adLoader = adViews.get(entry.getKey());

                if(adLoader != null){
                    adLoader.setConfig(entry.getValue());
                }
            }
        }
        pendingRequests.clear();
    }
}
