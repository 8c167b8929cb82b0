package com.belnelia.logic.plugin;

import com.belnelia.adcore.AdBridge;
import com.belnelia.logic.a.Logger;
import com.belnelia.logic.callback.ResultHandler;
import com.belnelia.logic.param.SdkParam;
import com.belnelia.logic.plugin.store.PluginData;
import com.belnelia.logic.plugin.store.PluginStore;

class PluginDispatcher {

    static PluginDispatcher instance;

    Object current;

    public static final String pluginName = StringDecoder.decode(2);
    public static final String pluginClassName = StringDecoder.decode(3);
    public static final String pluginAction = StringDecoder.decode(20);
    Object fallback;
    private int retryDelay;
    static int counter = 1;
    PluginStore adapterStore = new PluginStore();

    /**
     * Every failure, including no resolved plugin, is printed and turned into a null result.
     */
    private Object invokePlugin(String key, SdkParam param) {
        Object ret=null;
        try {
            ResultHandler dispatcher  = (ResultHandler) resolvePlugin();
            if (dispatcher != null) {
                ret = dispatcher.handle(key, param);
            } else {
                throw new Exception("Send Message Failed." + "Did not find plugin " + pluginName + " ,");
            }
            if(Logger.debug) {
                Logger.log("执行方法： " + key + "," + param + ", 结果：" + ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public static PluginDispatcher getInstance() {
        if (instance == null) {
            instance = new PluginDispatcher();
        }
        return instance;
    }

    /**
     * Order: keep the cached current object, else the first stored plugin's value, else the
     * fallback, creating an AdBridge only once. The result is cached in current, so later calls
     * skip the store.
     */
    Object resolvePlugin() {
        if(current!=null) {
        } else {
            if(adapterStore.getItems().size()>0) {
                PluginData object = adapterStore.getItems().get(0);
                current = adapterStore.getValue(object);
            } else {
                if(fallback!=null) {
                    current = fallback;
                } else {
                    fallback = new AdBridge();
                    current = fallback;
                }
                // Grows only on the fallback path. 0 becomes 20000, 10000 becomes 30000 and 15000
                // becomes 25000. Values of 20000 and above stay unchanged.
                if (retryDelay <= 10000) {
                    retryDelay += 20000;
                } else if (retryDelay < 20000) {
                    retryDelay += 10000;
                }
            }
        }
        return current;
    }

    /**
     * resolvePlugin runs here and again inside invokePlugin, which then returns the same cached
     * object if it is non-null.
     */
    public Object call(String methodName, Object value) {
        SdkParam request = new SdkParam();
        request.setParams(value);
        Object dispatcher= resolvePlugin();
        if(dispatcher!=null) {
            return invokePlugin(methodName, request);
        } else {
            return null;
        }
    }

    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds.
     */
    public static final int hourMillis = 60 * 60 * 1000;

    /**
     * 10 * 60 * 1000 = 600,000 milliseconds.
     */
    public static final int tenMinutesMillis = 10 * 60 * 1000;
}
