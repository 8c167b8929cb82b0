/*
 * Runs push-related background jobs chosen by the intent action, one intent at a time on the
 * IntentService worker thread. Actions "100" and "300" build a RequestTask from the user key and
 * id held in AppConfigCache. Action "200" runs a push sync, either once or on a polling schedule,
 * depending on a flag file. Action "400" runs an ad push fetch directly. Jobs built in the switch
 * share one retry loop at the end, which reruns a job while it reports 100.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.selravan.kids.component.download.AdPushFetcher;
import com.selravan.kids.component.download.PushSyncTask;
import com.selravan.kids.network.socket.request.MessageReceivedParams;
import com.selravan.kids.network.socket.request.UpdatePushNotificationParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 指令发送服务
 */
public class CmdIntentService extends IntentService
{
    /**
     * Counts reruns of the current job; it is reset to 0 before each job, so it carries nothing
     * between intents.
     */
    private int retryCount;

    public CmdIntentService()
    {
        super("CmdIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        // Stays null for action "400" and for any unmatched action, which skips the retry loop
        // below.
        com.selravan.kids.component.download.Job job = null;
        switch (action)
        {
            case "100":
                com.selravan.kids.cache.AppConfigCache appConfigCache = new com.selravan.kids.cache.AppConfigCache();
                job = new com.selravan.kids.component.download.RequestTask(this, new UpdatePushNotificationParams(
                        appConfigCache.getUserKey(), appConfigCache.getUserId(), appConfigCache.getPushClientId(), 1));
                break;
            case "200":
                // When the flag file was present, the sync is polled in the background instead of
                // run once. The check itself removes the file, so a later "200" takes the
                // single-run branch unless the file is created again.
                if(deletePushFlag())
                {
                    // One task instance is reused for every tick that passes the filter.
                    final PushSyncTask syncTask = new PushSyncTask(this);
                    //每4秒检查一次，共19次
                    Observable.interval(4, TimeUnit.SECONDS).take(19).filter(new Func1<Long, Boolean>()
                            {
                                // Latches to true at the first tick where no flag is set; from
                                // then on every remaining tick is filtered out, even if a flag
                                // reappears. With 19 ticks 4 s apart, polling lasts at most about
                                // 76 s.
                                boolean done;

                                @Override
                                public Boolean call(Long v)
                                {
                                    if (done)
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        boolean anyFlag = MyApplication.getInstance().hasAnyFlag();
                                        done = !anyFlag;
                                        return anyFlag;
                                    }
                                }
                            }).subscribe(new Subscriber<Long>()
                            {
                                @Override
                                public void onCompleted()
                                {

                                }

                                @Override
                                public void onError(Throwable e)
                                {

                                }

                                @Override
                                public void onNext(Long aLong)
                                {
                                    syncTask.run();
                                }
                            });
                    // Returns without waiting: the interval keeps emitting on RxJava's computation
                    // scheduler after onHandleIntent ends, and this path never uses the shared
                    // retry loop.
                    return;
                }
                else
                {
                    job = new PushSyncTask(this);
                }
                break;
            case "300":
                String terminalId = intent.getStringExtra("terminalid");
                appConfigCache = new com.selravan.kids.cache.AppConfigCache();
                job = new com.selravan.kids.component.download.RequestTask(this, new MessageReceivedParams(
                        appConfigCache.getUserKey(), appConfigCache.getUserId(), terminalId, 14));
                break;
            case "400":
                // Runs once in place; job stays null, so there are no retries.
                new AdPushFetcher(this).run();
                break;
        }
        if (job != null)
        {
            retryCount = 0;
            // Runs the job up to 5 times. Each result of 100 bumps retryCount and sleeps 3 s, and
            // the fifth 100 ends the loop with retryCount at 5, so there are at most 4 sleeps (12
            // s). Any other result stops the loop at once.
            while (job.run() == 100 && ++retryCount != 5)
            {
                SystemClock.sleep(3000);
            }
        }
    }

    /**
     * 删除推送标记文件，文件存在时返回true
     */
    private boolean deletePushFlag()
    {
        boolean deleted = false;
        File file = new File(getApplicationContext().getFilesDir(), "PushFlag");
        // Reports whether the flag file existed, not whether the delete succeeded.
        if (file.exists())
        {
            file.delete();
            deleted = true;
        }
        return deleted;
    }
}
