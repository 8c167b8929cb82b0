/*
 * Drives CmdIntentService commands against the backend and checks what they leave behind: content
 * provider rows, the StringMessage codes that ServicesEnv collects from EventBus, the services
 * they start, and the notifications they post. The command helper runs a command synchronously on
 * the test thread. The push-broadcast and ad tests also poll with await before checking their
 * results.
 */
package com.selravan.kids.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selravan.kids.activities.MainActivity_;
import com.selravan.kids.activities.SplashActivity_;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.network.socket.response.TerminallistResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.push.GetuiPush;

/**
 * The push side against the stand-in backend: the sync and how it stores the notices, push
 * registration and acknowledgement, the push service's broadcasts, and the ad push.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest extends ServicesEnv {

    /** Runs one command of CmdIntentService on this thread, as its worker thread would. */
    protected void command(String action, String terminalId) {
        // Only a non-null terminalId is put as the "terminalid" extra, so commands that need no
        // watch get an intent without it.
        android.content.Intent intent = new android.content.Intent(app, CmdIntentService.class).setAction(action);
        if (terminalId != null) intent.putExtra("terminalid", terminalId);
        // The service is built through Robolectric so its create() runs, then onHandleIntent is
        // called directly instead of being queued.
        org.robolectric.Robolectric.buildService(CmdIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    private Notification onlyNotification() {
        // The shadowed NotificationManager lists everything posted; the assertion fails if a
        // command posted more than one notification.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void theSyncStoresTheWatchsMessagesAndItsNotificationOpensTheAppOnThatWatch() {
        // Queues the backend data for the sync: two user notices, a charger notice, an sos, and a
        // voice message from the watch.
        user.notices(watch.terminalid, "authpass").add(json("ispass", true, "imei", watch.imei, "time", "2026-12-15 08:00:00"));
        user.notices(watch.terminalid, "authphone").add(json("version", true, "imei", watch.imei, "time", "2026-12-15 08:01:00",
                "logid", "77", "phone", "13900000000"));
        watch.notice("ischager", json("ischager", true));
        watch.sos("SOS");
        watch.chatFromWatch(new byte[]{1, 2, 3}, false);

        command("200", null);

        // The charger row is stored with the watch's profile name in userterminalname.
        assertEquals(1, rows(app.getContentResolver().query(MyContentProvider.chargerUri, null, "userterminalname = ?", new String[]{"小明"}, null)));
        // the watch's position in degrees x 1,000,000
        assertEquals(1, rows(app.getContentResolver().query(MyContentProvider.sosMsgUri, null, "origilat = ?", new String[]{"22543099"}, null)));
        // loadApplyList builds readable request text from the authphone notice, combining the
        // phone number and the watch name.
        List<CustomData> requests = MessageHelper.loadApplyList(app.getContentResolver(), app.getResources(), user.userid, watch.terminalid, "小明");
        assertEquals("13900000000申请关注小明", requests.get(0).content);
        MessageHelper.fillMessageCounts(app, terminal);
        // msgCount 4 comes from the authpass, authphone, charger and sos rows, and chatCount 1
        // from the voice message. The notification text checked below carries 5, which is their
        // sum.
        assertEquals(4, terminal.msgCount);
        assertEquals(1, terminal.chatCount);
        assertTrue(events.containsAll(Arrays.asList("12:" + watch.imei, "14:" + watch.terminalid, "5")));
        // After the sync, the next started service is a "300" command for the same watch.
        Intent ack = shadowOf(app).getNextStartedService();
        assertEquals("300", ack.getAction());
        assertEquals(watch.terminalid, ack.getStringExtra("terminalid"));

        Notification notification = onlyNotification();
        assertEquals("小明有5条新消息", shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent is expected to open SplashActivity_ with the terminal
        // as a parcelable extra, so a tap opens the app on that watch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(watch.terminalid, open.<TerminallistResult.Terminal>getParcelableExtra("terminal").terminalid);
    }

    @Test
    public void thePushIdIsRegisteredAndAMessageAcknowledged() {
        // The push client id is put in AppConfigCache before command "100"; the test then expects
        // it at the backend, with pushStatus set to 1.
        new AppConfigCache().setPushClientId("cid-1");
        command("100", null);
        assertEquals("cid-1", user.pushCid);
        assertEquals(1, user.pushStatus);

        command("300", watch.terminalid);
        // The last command the watch received is taken as the acknowledgement sent by "300".
        JsonObject ack = watch.commands.get(watch.commands.size() - 1);
        assertEquals("messagereceived", ack.get("cmd").getAsString());
        assertEquals(14, ack.get("type").getAsInt());
    }

    @Test
    public void thePushServicesBroadcastsReachTheCommandService() throws Exception {
        GetuiPush push = new GetuiPush(app);
        String cid = push.register();
        // The cid returned by register reaches AppConfigCache asynchronously, hence the wait.
        // Storing it also starts a "100" command.
        await(() -> new AppConfigCache().getPushClientId() != null);
        assertEquals(cid, new AppConfigCache().getPushClientId());
        assertEquals("100", shadowOf(app).getNextStartedService().getAction());

        push.transmit("news".getBytes());
        // A condition that is always true idles the main looper exactly once, so the transmit
        // broadcast is delivered before the started services are read.
        await(() -> true);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(CmdIntentService.class.getName(), sync.getComponent().getClassName());
        assertEquals("200", sync.getAction());
    }

    @Test
    public void anAdPushIsStoredAndNotified() throws Exception {
        backend.state().pushAd(user.userid, "Picture books", "New this week", "", "https://shop.example.com/books");
        command("400", null);
        // The ad row and the posted code are each waited for, not assumed to exist when command
        // returns.
        await(() -> MessageHelper.countUnread(app, MyContentProvider.advertisingUri) == 1);
        await(() -> events.contains("5"));

        try (android.database.Cursor ad = app.getContentResolver().query(MyContentProvider.advertisingUri,
                new String[]{"channel", "title", "depict", "linkUrl"}, null, null, null)) {
            ad.moveToFirst();
            // The channel column is expected to hold a fixed value that is not among the pushed
            // ad's fields, while title, description and link are copied from it.
            assertEquals("喜书郎", ad.getString(0));
            assertEquals("Picture books", ad.getString(1));
            assertEquals("New this week", ad.getString(2));
            assertEquals("https://shop.example.com/books", ad.getString(3));
        }
        Notification notification = onlyNotification();
        // Unlike the sync notification, the ad notification opens MainActivity_, and its text
        // carries the single ad.
        assertEquals("有1条新消息", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity_.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void fenceNoticesAreAppliedInTimeOrder() {
        // Three fence notices, queued out of time order: f1 latest with notice 2, f1 earliest with
        // notice 1, and f2 in between with notice 1.
        watch.notice("pushfencing", json("time", "2026-12-15 08:05:00", "fencingid", "f1", "notice", 2, "gaodelat", "22.5", "gaodelng", "114.0"));
        watch.notice("pushfencing", json("time", "2026-12-15 08:00:00", "fencingid", "f1", "notice", 1, "gaodelat", "22.5", "gaodelng", "114.0"));
        watch.notice("pushfencing", json("time", "2026-12-15 08:03:00", "fencingid", "f2", "notice", 1, "gaodelat", "22.5", "gaodelng", "114.0"));

        command("200", null);

        // Applied by time, f1's last notice is the notice 2 one, so only f2 is left in the list.
        assertEquals(Collections.singletonList("f2"), new TerminalSettingsCache(watch.terminalid).getFamilyNumbers());
        // Only the latest notice's row is stored with notice 2, and its time is stored as digits
        // without separators.
        assertEquals(1, rows(app.getContentResolver().query(MyContentProvider.pushFencingUri, null,
                "date = ? and notice = 2", new String[]{"20261215080500"}, null)));
        assertTrue(events.contains("17:" + watch.terminalid));
    }

    @Test
    public void removalsAreReadOnceAndAFollowNoticeIsNoOpenRequest() {
        user.notices(watch.terminalid, "kickuser").add(json("imei", watch.imei, "time", "2026-12-15 08:00:00"));
        // This authphone notice has version false, unlike the one in the first test.
        user.notices(watch.terminalid, "authphone").add(json("version", false, "imei", watch.imei, "time", "2026-12-15 08:01:00",
                "logid", "5", "phone", "13900000000"));

        command("200", null);

        assertEquals(watch.imei, MessageHelper.loadKickUsers(app.getContentResolver(), user.userid, watch.terminalid).get(0).imei);
        // A second call returns nothing, so loadKickUsers gives back each removal only once.
        assertEquals(0, MessageHelper.loadKickUsers(app.getContentResolver(), user.userid, watch.terminalid).size());
        // The version-false notice produces no apply-list entry but still counts as one unread row
        // in the authPhone table for this user and watch.
        assertEquals(0, MessageHelper.loadApplyList(app.getContentResolver(), app.getResources(), user.userid, watch.terminalid, "小明").size());
        assertEquals(1, MessageHelper.countUnreadFor(app, user.userid, watch.terminalid, MyContentProvider.authPhoneUri));
        assertTrue(events.containsAll(Arrays.asList("8:" + watch.terminalid, "14:" + watch.terminalid)));
    }
}
