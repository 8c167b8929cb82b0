/*
 * Once a "start" intent arrives, sends a heartbeat for the logged-in user right away and then
 * every 3 minutes on a private Timer thread. onStartCommand reads the user id and key from
 * AppConfigCache and does nothing when either is missing. onDestroy cancels the timer so no
 * heartbeats outlive the service.
 */
package com.selravan.kids.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.download.HeartbeatTask;
import com.selravan.kids.cache.AppConfigCache;

import java.util.Timer;
import java.util.TimerTask;

public class HeartService extends Service
{
    private Timer timer;
    public static volatile long lastHeartbeat;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppConfigCache appConfigCache = new AppConfigCache();
        String userId = appConfigCache.getUserId();
        String userKey = appConfigCache.getUserKey();
        if (intent != null && userId != null && userKey != null)
        {
            switch (intent.getAction())
            {
                case "start":
                    // Cancels any earlier timer, so repeated "start" intents leave only one
                    // heartbeat schedule running.
                    if (timer != null)
                    {
                        timer.cancel();
                    }
                    timer = new Timer("heart_service");
                    /**
                     * 启动心跳时立即开始请求，之后3分钟一次
                     */
                    timer.schedule(new HeartTask(this, userId, userKey), 0, 180000);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    static class HeartTask extends TimerTask
    {
        private HeartbeatTask request;

        public HeartTask(Context context, String userId, String userKey)
        {
            request = new HeartbeatTask(new ServerConfig(context.getFilesDir() + "/server_config").getEndpoint(), userId, userKey);
        }

        @Override
        public void run()
        {
            int retry = 0;
            // Makes up to 5 attempts per period and stops at the first 200. Between failures it
            // waits 10, 20, 30, 40, then 50 s, so five failures spend 150 s asleep on the timer
            // thread, which delays the next scheduled run.
            while (retry < 5 && request.run() != 200)
            {
                SystemClock.sleep(10000 * (retry + 1));
                retry++;
            }
        }
    }
}
