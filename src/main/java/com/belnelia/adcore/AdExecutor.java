/*
 * Process-wide holder of one thread pool that runs AsyncTasks and Runnables. It also sends report
 * requests through NetClient to each URL parsed from a string, stamping every request with the
 * current time.
 */
package com.belnelia.adcore;

import android.os.AsyncTask;

import com.e.a.q;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdExecutor {
    static AdExecutor instance;
    /**
     * Three core threads over an unbounded queue; a ThreadPoolExecutor adds threads past its core
     * size only when the queue refuses a task, so extra work waits in line.
     */
    ExecutorService executor = new ThreadPoolExecutor(3, 4, 30L, TimeUnit.NANOSECONDS, new LinkedBlockingQueue());

    private AdExecutor() {
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static AdExecutor getInstance() {
        if (instance == null) {
            instance = new AdExecutor();
        }
        return instance;
    }

    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public void executeTask(AsyncTask task, Object arg) {
        task.executeOnExecutor(executor, arg);
    }

    public void execute(Runnable cmd) {
        executor.execute(cmd);
    }

    /**
     * Returns at once for an empty urls string. A non-null customParams map is modified in place,
     * with its timestamp key set to the current epoch milliseconds. The same map and headers go
     * with every URL.
     */
    public void reportUrls(final String urls, Map<String, String> customParams, Map<String, String> headers) {
        if (StringUtils.isEmpty(urls))
            return;
        final Map<String, String> params;
        if (customParams == null)
            params = new HashMap<String, String>();
        else
            params = customParams;
        params.put("timestamp", currentTimestamp());
        try {
            String[] urlArray = StringUtils.split(urls);
            if (urlArray != null)
                for (String url : urlArray)
                    NetClient.getInstance().requestString(url, params, headers, q.GET.name(), null);
        } catch (Exception e) {
            // reporting failures are ignored
        }
    }
}
