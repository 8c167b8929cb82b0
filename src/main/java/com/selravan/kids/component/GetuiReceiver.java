/*
 * Turns push broadcasts into CmdIntentService jobs, keyed by the int "action" extra. A
 * pass-through message (10001) starts a push sync with action "200". A client id (10002) is saved
 * in AppConfigCache and then reported with action "100".
 */
package com.selravan.kids.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.Logger;

/**
 * 个推推送消息接收器
 */
public class GetuiReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("action");
        switch (type)
        {
            // 透传消息
            case 10001:

                Logger.getSecondInstance().log("收到透传消息");
                Intent cmd = new Intent(context, CmdIntentService.class);
                cmd.setAction("200");
                context.startService(cmd);
                break;
            // 获取clientid
            case 10002:
                String cid = bundle.getString("clientid");
                // A missing client id is ignored: nothing is stored and no report is sent.
                if (cid != null)
                {
                    Logger.getSecondInstance().log("获取cid成功");
                    new com.selravan.kids.cache.AppConfigCache().setPushClientId(cid);
                    Intent intent1 = new Intent(context, CmdIntentService.class);
                    intent1.setAction("100");
                    context.startService(intent1);
                }
                break;
        }
    }
}
