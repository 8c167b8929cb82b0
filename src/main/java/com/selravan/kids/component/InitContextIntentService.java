/*
 * Loads the signed-in user's terminal list, per-terminal info and per-terminal configs over one
 * socket session, saves them into local caches, then makes sure each terminal has an avatar file.
 * onHandleIntent reads the user id and key from AppConfigCache and runs a TerminalSyncTask on a
 * socket stack. It then hands the task's collected results to applyTerminalResult and fetchAvatars
 * and reports 200 through the ResultReceiver passed in the intent. TerminalSyncTask is a step
 * machine: each reply parsed in handleMessage sets the payload for the next request. Failed
 * attempts are retried while the app stays in the foreground, up to five attempts, after which -1
 * is reported.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ResultReceiver;
import android.os.SystemClock;

import app.util.DisplayUtils;
import app.util.GsonHolder;
import app.util.Logger;
import app.util.SocketClient;

import com.android.volley.socket.ServerConfig;
import com.android.volley.socket.SocketTask;
import com.android.volley.socket.StackFactory;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.network.socket.request.QueryUserTerminalInfoParams;
import com.selravan.kids.network.socket.request.TerminalConfigParams;
import com.selravan.kids.network.socket.request.TerminalListParams;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.google.gson.Gson;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 初始化阶段获取终端数据
 */
public class InitContextIntentService extends IntentService
{
    /**
     * User id and key read from AppConfigCache at the start of each handled intent; fetchAvatars
     * receives the key as a parameter.
     */
    private String account;
    private String token;
    private ResultReceiver resultReceiver;
    /**
     * Attempts made for the current intent; reset to 0 in onHandleIntent so each intent gets its
     * own five tries.
     */
    private int retryCount;

    public InitContextIntentService()
    {
        super("InitContextIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The caller must put a ResultReceiver under "RECEIVER"; both the success and failure
        // paths call send on it.
        resultReceiver = intent.getParcelableExtra("RECEIVER");
        com.selravan.kids.cache.AppConfigCache appConfigCache = new com.selravan.kids.cache.AppConfigCache();
        account = appConfigCache.getUserId();
        token = appConfigCache.getUserKey();
        com.android.volley.socket.SocketHttpStack stack = StackFactory.createStack(this);
        retryCount = 0;
        // Leaving the foreground ends the loop early and falls through to the -1 report, even if
        // fewer than five attempts were made.
        while (DisplayUtils.isAppInForeground(this))
        {
            if (SocketClient.isNetworkConnected(this))
            {
                try
                {
                    TerminalSyncTask terminalSyncTask = new TerminalSyncTask();
                    // A nonzero code in any reply makes handleMessage throw; an exception reaching
                    // this block is printed and counted as a failed attempt.
                    stack.runSession(terminalSyncTask);
                    applyTerminalResult(terminalSyncTask, appConfigCache);
                    fetchAvatars(terminalSyncTask.terminalList.result, token);
                    resultReceiver.send(200, null);
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // An attempt without network also counts. The fifth failure breaks before sleeping, so
            // there are at most five attempts with four 3-second waits between them, about 12
            // seconds in all.
            if (++retryCount == 5)
            {
                break;
            }
            SystemClock.sleep(3000);
        }
        // Tells the screen that started the sync that it failed, so it stops waiting.
        resultReceiver.send(-1, null);
    }

    /**
     * Writes the synced data into the caches. It relies on the task's three result lists sharing
     * the same order, so index i in each refers to the same terminal.
     */
    private void applyTerminalResult(TerminalSyncTask terminalSyncTask, com.selravan.kids.cache.AppConfigCache appConfigCache)
    {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        List<TerminallistResult.Terminal> result = terminalSyncTask.terminalList.result;
        // An empty or null list clears the cached terminal list. userTerminalInfo and
        // terminalConfigs are never read here, because the task leaves them unset when the list is
        // empty.
        if (result == null || result.isEmpty())
        {
            if (appConfigCache.isThirdPartyLogin())
            {
                new UserInfoCache(appConfigCache.getUserId()).setTerminalList((List<TerminallistResult.Terminal>) null);
            }
            else
            {
                new UserInfoCache(account).setTerminalList((List<TerminallistResult.Terminal>) null);
            }
        }
        else
        {
            List<QueryUserTerminalInfoResult.Data> data = terminalSyncTask.userTerminalInfo.result;
            new UserInfoCache(account).setTerminalList(result);
            int len = result.size();
            // "old" marks leftover icon paths in the "config" preferences. When it is set, each
            // terminal's keys (userterminalid + "icon", account + terminalid + "header") are
            // copied into UserTerminalCache.
            boolean old = sp.getBoolean("old", false);
            for (int i = 0; i < len; i++)
            {
                TerminallistResult.Terminal terminal = result.get(i);
                new TerminalSettingsCache(terminal.terminalid).setTerminalConfig(terminalSyncTask.terminalConfigs[i].result);
                UserTerminalCache userTerminalCache = new UserTerminalCache(terminal.userterminalid);
                // Paired by position: the i-th entry of the user-terminal info reply must belong
                // to the i-th terminal in the list.
                final QueryUserTerminalInfoResult.Data data1 = data.get(i);
                userTerminalCache.setTerminalInfo(data1);
                if (old)
                {
                    String relationIcon = sp.getString(terminal.userterminalid + "icon", null);
                    if (relationIcon != null)
                    {
                        userTerminalCache.setIconPath(relationIcon);
                    }
                    String relationHeader = sp.getString(account + terminal.terminalid + "header", null);
                    if (relationHeader != null)
                    {
                        userTerminalCache.setRelationshipIcon(relationHeader);
                    }
                }
            }
            // Clearing the flag makes the copy run at most once. It is reached only after a
            // non-empty list has been stored.
            sp.edit().remove("old").apply();
        }
    }

    /**
     * Ensures the icon directory exists and reads the host from the server_config file once. Each
     * terminal is then checked against its cached icon path: with no path it downloads to a new
     * random .png name, and with a stale path whose file is gone it re-downloads to that same
     * path.
     */
    private void fetchAvatars(List<TerminallistResult.Terminal> terminals, String token)
    {
        Logger.getFirstInstance().log("getImagesFromNet========WX");
        File file = new File(com.selravan.kids.settings.Constants.iconDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        String host = new ServerConfig(getFilesDir() + "/server_config").getEndpoint().host;
        for (TerminallistResult.Terminal terminal : terminals)
        {
            UserTerminalCache userTerminalCache = new UserTerminalCache(terminal.userterminalid);
            final String iconPath = userTerminalCache.getIconPath();
            if (iconPath == null)
            {
                String dest = com.selravan.kids.settings.Constants.iconDir + "/" + UUID.randomUUID().toString() + ".png";
                resolveAvatar(token, terminal.terminalid, terminal.userterminalid, dest, host, userTerminalCache);
            }
            else
            {
                File file1 = new File(iconPath);
                if (!file1.exists())
                {
                    resolveAvatar(token, terminal.terminalid, terminal.userterminalid, iconPath, host, userTerminalCache);
                }
            }
        }
    }

    /**
     * Stores the downloaded path only when the downloader returns HTTP 200. A result of -1 assigns
     * a bundled default icon instead, and any other result leaves the cached path as it was, so
     * the next sync tries again.
     */
    private void resolveAvatar(String token, String terminalid, String relationid, String destination, String host, UserTerminalCache userTerminalCache)
    {
        com.selravan.kids.component.download.AvatarDownloader avatarDownloader = new com.selravan.kids.component.download.AvatarDownloader(
                token, relationid, destination, host);
        switch (avatarDownloader.run())
        {
            case HttpURLConnection.HTTP_OK:
                userTerminalCache.setIconPath(destination);
                break;
            case -1:
                // The default is chosen by gender (1 → boy, 2 → girl, anything else → neutral). It
                // is also chosen by getImeiOne, which is checked after setting the IMEI taken from
                // this terminal's cached config, so that config must already be stored by
                // applyTerminalResult.
                int sex = userTerminalCache.getTerminalInfo().gender;
                final String imeiStr = new TerminalSettingsCache(terminalid).getTerminalConfig().imei;
                TerminalStateManager.getInstance().setImei(imeiStr);
                if (!TerminalStateManager.getInstance().getImeiOne())
                {
                    if (sex == 1)
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultBoyIconPath(this));
                    }
                    else if (sex == 2)
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultGirlIconPath(this));
                    }
                    else
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultIconPath(this));
                    }

                }
                else
                {
                    if (sex == 1)
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultBoyOldIconPath(this));
                    }
                    else if (sex == 2)
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultGirlOldIconPath(this));
                    }
                    else
                    {
                        userTerminalCache.setIconPath(com.selravan.kids.cache.AppConfigCache.getDefaultOldIconPath(this));
                    }
                }

                break;
        }
    }

    /**
     * Chained socket requests. step 2 parses the terminal list, step 3 the user-terminal info for
     * all terminals, and step 4 one config per terminal in list order. Each successful reply sets
     * the next payload, and any nonzero code throws.
     */
    static class TerminalSyncTask extends SocketTask
    {
        public TerminallistResult terminalList;
        public QueryUserTerminalInfoResult userTerminalInfo;
        public TerminalConfigResult[] terminalConfigs;
        /**
         * Starts at 2 because the constructor already queued the terminal list request.
         */
        private int step = 2;
        /**
         * Position in terminalConfigs of the config reply expected next.
         */
        private int index;
        com.selravan.kids.cache.AppConfigCache userConfig = new com.selravan.kids.cache.AppConfigCache();
        String account = userConfig.getUserId();
        String token = userConfig.getUserKey();
        ExecutorService threadPool = Executors.newCachedThreadPool();

        public TerminalSyncTask()
        {
            super();
            // Initial payload is the terminal list request built from the stored key and user id.
            setPayload(GsonHolder.getGson().toJson(new TerminalListParams(userConfig.getUserKey(), userConfig.getUserId())));
        }

        @Override
        protected void handleMessage(String payload)
        {
            Gson gson = GsonHolder.getGson();
            switch (step)
            {
                case 2:
                    terminalList = gson.fromJson(payload, TerminallistResult.class);
                    if (terminalList.code != 0)
                    {
                        throw new RuntimeException();
                    }
                    else
                    {
                        // With an empty list no follow-up payload is set, so userTerminalInfo and
                        // terminalConfigs stay null.
                        if (terminalList.result.size() != 0)
                        {
                            StringBuilder uidsBuilder = new StringBuilder();
                            for (TerminallistResult.Terminal terminal : terminalList.result)
                            {
                                uidsBuilder.append(terminal.userterminalid).append(",");
                            }
                            // Drops the trailing comma: ids "a" and "b" build "a,b," and become
                            // "a,b".
                            uidsBuilder.deleteCharAt(uidsBuilder.length() - 1);
                            step = 3;
                            setPayload(gson.toJson(new QueryUserTerminalInfoParams(token, uidsBuilder.toString())));
                        }
                    }
                    break;
                case 3:
                    userTerminalInfo = gson.fromJson(payload, QueryUserTerminalInfoResult.class);
                    if (userTerminalInfo.code != 0)
                    {
                        throw new RuntimeException();
                    }
                    else
                    {
                        step = 4;
                        // Sized to the terminal count, so there is one config slot per terminal;
                        // the first request is for terminal 0.
                        terminalConfigs = new TerminalConfigResult[terminalList.result.size()];
                        String terminalId = terminalList.result.get(0).terminalid;
                        setPayload(gson.toJson(new TerminalConfigParams(token, terminalId)));
                    }
                    break;
                case 4:
                    terminalConfigs[index] = gson.fromJson(payload, TerminalConfigResult.class);
                    if (terminalConfigs[index].code != 0)
                    {
                        throw new RuntimeException();
                    }
                    else
                    {
                        // With three terminals, replies fill slots 0, 1 and 2. After the third,
                        // index equals the length 3, so no further payload is set and the chain
                        // ends.
                        index++;
                        if (index != terminalConfigs.length)
                        {
                            String terminalId = terminalList.result.get(index).terminalid;
                            setPayload(gson.toJson(new TerminalConfigParams(token, terminalId)));
                        }
                    }
                    break;
            }
        }
    }
}
