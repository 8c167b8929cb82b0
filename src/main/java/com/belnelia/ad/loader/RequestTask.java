/*
 * Runs one ad request off the main thread through PlatformManager, then delivers the result, which
 * may be null, to the loader's onAdResult on the main thread via onPostExecute.
 */
package com.belnelia.ad.loader;

import android.os.AsyncTask;

import com.belnelia.ad.model.AdBase;
import com.belnelia.settings.platform.PlatformManager;

import java.util.Map;

class RequestTask extends AsyncTask {
    final AdLoader loader;
    final Class adClass;
    final Map params;

    RequestTask(AdLoader loader, Class clazz, Map map) {
        super();
        this.loader = loader;
        this.adClass = clazz;
        this.params = map;
    }

    protected Object doInBackground(Object[] params) {

        return PlatformManager.getInstance().requestAd(adClass, this.params);
    }

    @Override
    protected void onPostExecute(Object o) {
        loader.onAdResult((AdBase) o);
    }
}
