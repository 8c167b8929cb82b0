/*
 * run sends the push-count request, and for each terminal fetchDetails sends up to three more
 * requests on the same stack. The save methods write rows into content provider URIs, posting
 * EventBus string messages and updating terminal settings as they go. notifyNewMessages then reads
 * unread totals back out of the provider, so its counts include the rows just written as well as
 * older unread ones. userId and userKey are read from AppConfigCache once, in the constructor, and
 * are used in every request and every saved row.
 */
package com.selravan.kids.component.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.util.DisplayUtils;
import app.util.SocketClient;

import com.android.volley.socket.StackFactory;
import com.android.volley.socket.SocketHttpStack;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.selravan.kids.activities.SplashActivity_;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.component.CmdIntentService;
import com.selravan.kids.component.MessageHelper;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.network.Parser;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetPushNotificationParams;
import com.selravan.kids.network.socket.request.QueryChatMsgParams;
import com.selravan.kids.network.socket.request.TerminalReadParams;
import com.selravan.kids.network.socket.request.UserReadParams;
import com.selravan.kids.network.socket.response.GetPushNotificationResult;
import com.selravan.kids.network.socket.response.QueryChatMsgResult;
import com.selravan.kids.network.socket.response.TerminalReadResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.network.socket.response.UserReadResult;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one sync pass: asks for per-terminal counts, pulls the detail lists for each terminal with
 * a nonzero count into the content provider, then notifies about unread totals. Returns 100 when
 * offline or on a VolleyError error, 200 on success and 500 on any other failure.
 */
public class PushSyncTask implements Job {
    /**
     * One stack is created per task and shared by the push request and every detail request of a
     * run.
     */
    private final SocketHttpStack client;
    private final String userId;
    private final String userKey;
    /**
     * Also supplies the notification mode read in notifyNewMessages.
     */
    private final AppConfigCache userStore;
    /**
     * Built once from the id and key captured at construction, so changes to the stored id or key
     * afterwards are not seen by this task.
     */
    private final GetPushNotificationParams pushParams;
    private Context context;

    public PushSyncTask(Context context) {
        this.context = context;
        client = StackFactory.createStack(context);
        userStore = new AppConfigCache();
        userId = userStore.getUserId();
        userKey = userStore.getUserKey();
        pushParams = new GetPushNotificationParams(userKey, userId);
    }

    /**
     * Sums unread rows for one terminal over eight provider URIs plus chat messages, which is nine
     * helper calls per terminal in each notification pass.
     */
    private int countUnread(String term) {
        return MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.authPassUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.authPhoneUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.ownerChangeUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.chargerUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.lowBatteryUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.pushFencingUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.sosMsgUri)
                + MessageHelper.countUnreadFor(context, userId, term, MyContentProvider.detachNoticeUri)
                + MessageDataHelper.countUnreadChats(context, userId, term);
    }

    // Repeatedly moves the earliest entry over, so the result is ordered by time; empties the given list
    private List<TerminalReadResult.PushFencing> sortFencing(List<TerminalReadResult.PushFencing> original) {
        List<TerminalReadResult.PushFencing> result = new ArrayList<>();
        TerminalReadResult.PushFencing eldest;
        while (!original.isEmpty()) {
            eldest = original.get(0);
            for (int i = 1, ii = original.size(); i < ii; i++) {
                TerminalReadResult.PushFencing current = original.get(i);
                // isLater uses a strict comparison, so among equal times the entry earliest in the
                // list is picked first and their input order is kept. For example, times 10:05,
                // 10:01 and 10:03 come out as 10:01, 10:03, 10:05.
                if (isLater(eldest, current)) {
                    eldest = current;
                }
            }
            result.add(eldest);
            original.remove(eldest);
        }
        return result;
    }

    /**
     * All three detail requests share one try. An exception in the roster request or its save
     * skips the terminal and chat requests for that terminal; it is printed, and run goes on with
     * the next terminal and still reports success.
     */
    private void fetchDetails(NetworkResponse response, GetPushNotificationResult.MessageCount term) {
        try {
            // Each count only decides whether the matching request is sent; the rows saved come
            // from the detail reply, not from the count.
            if (term.usercount != 0) {
                UserReadParams params = new UserReadParams(userKey, userId, term.terminalid);
                UserReadResult roster = Parser.parse(client.performRequest(new SocketRequest(params, null)), UserReadResult.class);
                saveUserRead(roster);
            }
            if (term.terminalcount != 0) {
                TerminalReadParams params = new TerminalReadParams(userKey, userId, term.terminalid);
                TerminalReadResult terminal = Parser.parse(client.performRequest(new SocketRequest(params, null)), TerminalReadResult.class);
                saveTerminalRead(terminal);
            }
            // Voice and image chats come back in one reply, so either count triggers the same
            // request.
            if (term.chatcount != 0 || term.imgcount != 0) {
                QueryChatMsgParams command = new QueryChatMsgParams(userId, userKey, term.terminalid);
                QueryChatMsgResult chat = Parser.parse(client.performRequest(new SocketRequest(command, null)), QueryChatMsgResult.class);
                saveChat(chat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single entry goes through insert and two or more through one bulkInsert; an empty list
     * writes nothing. Category 0 is stored as type 0 and any other category as type 2, while
     * saveImg always writes type 3, so the type separates rows in the shared chat table. The
     * content column holds the message id.
     */
    private void saveVoice(QueryChatMsgResult.Result result) {
        int ii = result.voice.size();
        if (ii == 1) {
            QueryChatMsgResult.Voice message = result.voice.get(0);
            ContentValues values = new ContentValues();
            values.put("fromid", result.terminalid);
            values.put("toid", userId);
            values.put("time", message.time);
            values.put("content", message.msgid);
            values.put("status", 0);
            values.put("isread", 0);
            values.put("type", message.category == 0 ? 0 : 2);
            context.getContentResolver().insert(MyContentProvider.chatUri, values);
        } else if (ii > 1) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                QueryChatMsgResult.Voice message = result.voice.get(i);
                values[i] = new ContentValues();
                values[i].put("fromid", result.terminalid);
                values[i].put("toid", userId);
                values[i].put("time", message.time);
                values[i].put("content", message.msgid);
                values[i].put("status", 0);
                values[i].put("isread", 0);
                values[i].put("type", message.category == 0 ? 0 : 2);
            }
            context.getContentResolver().bulkInsert(MyContentProvider.chatUri, values);
        }
    }

    /**
     * Voice and image lists are checked for null separately, so either may be absent.
     */
    private void saveChat(QueryChatMsgResult chat) {
        if (chat.result.voice != null) {
            saveVoice(chat.result);
        }
        if (chat.result.img != null) {
            saveImg(chat.result);
        }
    }

    /**
     * Writes charger, low battery, fencing, SOS and detach rows for one terminal. Each row is
     * tagged with the current user, the terminal id and its display name, and starts unread.
     */
    private void saveTerminalRead(TerminalReadResult terminal) {
        ContentResolver contentResolver = context.getContentResolver();
        TerminalReadResult.Result result = terminal.result;
        int ii = result.ischager.size();

        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                TerminalReadResult.IsChager chager = result.ischager.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("userterminalname", result.userterminalname);
                values[i].put("ischager", chager.ischager ? 1 : 0);
                values[i].put("time", chager.time);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                // The date column is the time with dashes, spaces and colons stripped, e.g.
                // "2016-05-03 14:22:10" becomes "20160503142210"; for a fixed-width timestamp,
                // digit order then follows time order. The same derivation is repeated for every
                // kind of row below.
                String date = chager.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
            }
            contentResolver.bulkInsert(MyContentProvider.chargerUri, values);
        }
        ii = result.islowbat.size();
        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                TerminalReadResult.IsLowbat lowbat = result.islowbat.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("userterminalname", result.userterminalname);
                values[i].put("islowbat", lowbat.islowbat ? 1 : 0);
                values[i].put("time", lowbat.time);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = lowbat.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
            }
            contentResolver.bulkInsert(MyContentProvider.lowBatteryUri, values);
        }
        ii = result.pushfencing.size();

        if (ii > 0) {
            // Sorting first makes rows go in oldest first. For a fencing id that appears more than
            // once, the latest entry's notice decides the final membership: id A with notice 1 at
            // 10:00 and notice 0 at 10:05 ends up removed.
            result.pushfencing = sortFencing(result.pushfencing);
            TerminalSettingsCache settingsCache = new TerminalSettingsCache(result.terminalid);
            // The list returned here is edited in the loop and stored back once, through
            // setFamilyNumbers, after it.
            List<String> familyNumbers = settingsCache.getFamilyNumbers();
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                TerminalReadResult.PushFencing pushFencing = result.pushfencing.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("userterminalname", result.userterminalname);
                values[i].put("time", pushFencing.time);
                values[i].put("origilng", pushFencing.gaodelng);
                values[i].put("origilat", pushFencing.gaodelat);
                values[i].put("fencingid", pushFencing.fencingid);
                values[i].put("fencingname", pushFencing.fencingname);
                values[i].put("notice", pushFencing.notice);
                values[i].put("pushdesc", pushFencing.pushdesc);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = pushFencing.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);

                if (pushFencing.notice == 1) {
                    if (!familyNumbers.contains(pushFencing.fencingid)) {
                        familyNumbers.add(pushFencing.fencingid);
                    }
                } else {
                    familyNumbers.remove(pushFencing.fencingid);
                }
            }
            settingsCache.setFamilyNumbers(familyNumbers);
            // Posted after the settings are saved but before the bulkInsert below.
            EventBus.getDefault().post(new StringMessage("17", result.terminalid));
            contentResolver.bulkInsert(MyContentProvider.pushFencingUri, values);
        }
        ii = result.sosmsg.size();
        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                TerminalReadResult.Sosmsg sosmsg = result.sosmsg.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("userterminalname", result.userterminalname);
                values[i].put("origilng", sosmsg.gaodelng);
                values[i].put("origilat", sosmsg.gaodelat);
                values[i].put("pushdesc", sosmsg.pushdesc);
                values[i].put("time", sosmsg.time);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = sosmsg.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
            }
            contentResolver.bulkInsert(MyContentProvider.sosMsgUri, values);

            // One request per terminal however many SOS rows arrived; CmdIntentService gets action
            // "300" with this terminal id.
            requestTerminalUpdate(result.terminalid);
        }
        // Of the five lists, only isdetached is checked for null; when absent, no detach rows are
        // written.
        if (result.isdetached != null) {
            int cnt = result.isdetached.size();
            if (cnt > 0) {
                ContentValues[] values = new ContentValues[cnt];
                for (int i = 0; i < cnt; i++) {
                    TerminalReadResult.IsDetached detached = result.isdetached.get(i);
                    values[i] = new ContentValues();
                    values[i].put("userid", userId);
                    values[i].put("terminalid", result.terminalid);
                    values[i].put("isread", 0);
                    values[i].put("userterminalname", result.userterminalname);
                    values[i].put("isdetached", detached.isdetached);
                    values[i].put("time", detached.time);
                    String date = detached.time;
                    date = date.replaceAll("-", "");
                    date = date.replaceAll(" ", "");
                    date = date.replaceAll(":", "");
                    values[i].put("date", date);
                    values[i].put("origilng", detached.gaodelng);
                    values[i].put("origilat", detached.gaodelat);
                }
                contentResolver.bulkInsert(MyContentProvider.detachNoticeUri, values);
            }
        }
    }

    /**
     * Writes authorisation, phone authorisation, owner change and kick rows for one terminal, and
     * posts an EventBus string message for each kind that has entries.
     */
    private void saveUserRead(UserReadResult roster) {
        ContentResolver contentResolver = context.getContentResolver();
        UserReadResult.Result result = roster.result;
        int ii = result.authpass.size();
        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                UserReadResult.AuthPass pass = result.authpass.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("ispass", pass.ispass ? 1 : 0);
                values[i].put("imei", pass.imei);
                values[i].put("time", pass.time);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = pass.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
                // Posted once per entry, before any row of the batch is inserted: "12" when passed
                // and "13" otherwise. Both carry the imei rather than the terminal id.
                if (pass.ispass) {
                    EventBus.getDefault().post(new StringMessage("12", pass.imei));
                } else {
                    EventBus.getDefault().post(new StringMessage("13", pass.imei));
                }
            }
            contentResolver.bulkInsert(MyContentProvider.authPassUri, values);
        }
        ii = result.authphone.size();
        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                UserReadResult.AuthPhone pass = result.authphone.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                // isauth is written as 0 when version is true and as 3 otherwise; no other value
                // comes from here.
                values[i].put("isauth", pass.version ? 0 : 3);
                values[i].put("imei", pass.imei);
                values[i].put("time", pass.time);
                values[i].put("logid", pass.logid);
                values[i].put("phone", pass.phone);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = pass.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
            }
            contentResolver.bulkInsert(MyContentProvider.authPhoneUri, values);
            // Unlike the pass events, the phone, owner change and kick events go out once per
            // batch, after the insert, and carry the terminal id.
            EventBus.getDefault().post(new StringMessage("14", result.terminalid));
        }

        ii = result.ownerchange.size();
        if (ii > 0) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                UserReadResult.OwnerChange pass = result.ownerchange.get(i);
                values[i] = new ContentValues();
                values[i].put("isread", 0);
                values[i].put("imei", pass.imei);
                values[i].put("time", pass.time);
                values[i].put("userid", userId);
                values[i].put("terminalid", result.terminalid);
                String date = pass.time;
                date = date.replaceAll("-", "");
                date = date.replaceAll(" ", "");
                date = date.replaceAll(":", "");
                values[i].put("date", date);
            }
            contentResolver.bulkInsert(MyContentProvider.ownerChangeUri, values);
            EventBus.getDefault().post(new StringMessage("7", result.terminalid));
        }
        ii = result.kickuser.size();
        if (ii > 0) {
            // Kick rows go in one at a time through insert, without isread or date columns.
            for (int i = 0; i < ii; i++) {
                ContentValues packet = new ContentValues();
                packet.put("imei", result.kickuser.get(i).imei);
                packet.put("userid", userId);
                packet.put("terminalid", result.terminalid);
                packet.put("time", result.kickuser.get(i).time);
                contentResolver.insert(MyContentProvider.kickUserUri, packet);
            }
            EventBus.getDefault().post(new StringMessage("8", result.terminalid));
        }
    }

    /**
     * True when eldest is strictly later than current. Both times have dashes, spaces and colons
     * removed and are parsed as long, e.g. "2016-05-03 14:22:10" becomes 20160503142210. Any other
     * character left in makes parseLong throw, which ends saveTerminalRead and is caught in
     * fetchDetails.
     */
    private boolean isLater(TerminalReadResult.PushFencing eldest, TerminalReadResult.PushFencing current) {
        String time = eldest.time;
        time = time.replaceAll("-", "");
        time = time.replaceAll(" ", "");
        time = time.replaceAll(":", "");
        String time1 = current.time;
        time1 = time1.replaceAll("-", "");
        time1 = time1.replaceAll(" ", "");
        time1 = time1.replaceAll(":", "");
        return Long.parseLong(time) > Long.parseLong(time1);
    }

    /**
     * Follows saveVoice's single and bulk split, but always stores type 3 and puts imgType into
     * the duration column.
     */
    private void saveImg(QueryChatMsgResult.Result result) {
        int ii = result.img.size();
        if (ii == 1) {
            QueryChatMsgResult.Img message = result.img.get(0);
            ContentValues values = new ContentValues();
            values.put("fromid", result.terminalid);
            values.put("toid", userId);
            values.put("time", message.time);
            values.put("content", message.msgid);
            values.put("duration", message.imgType);
            values.put("status", 0);
            values.put("isread", 0);
            values.put("type", 3);
            context.getContentResolver().insert(MyContentProvider.chatUri, values);
        } else if (ii > 1) {
            ContentValues[] values = new ContentValues[ii];
            for (int i = 0; i < ii; i++) {
                QueryChatMsgResult.Img message = result.img.get(i);
                values[i] = new ContentValues();
                values[i].put("fromid", result.terminalid);
                values[i].put("toid", userId);
                values[i].put("time", message.time);
                values[i].put("content", message.msgid);
                values[i].put("duration", message.imgType);
                values[i].put("status", 0);
                values[i].put("isread", 0);
                values[i].put("type", 3);
            }
            context.getContentResolver().bulkInsert(MyContentProvider.chatUri, values);
        }
    }

    /**
     * The terminal id travels as the "terminalid" extra and the action string selects the command
     * inside CmdIntentService.
     */
    private void requestTerminalUpdate(String term) {
        Intent commandIntent = new Intent(context, CmdIntentService.class);
        commandIntent.putExtra("terminalid", term);
        commandIntent.setAction("300");
        context.startService(commandIntent);
    }

    @Override
    public int run() {
        int result = 100;
        if (SocketClient.isNetworkConnected(context)) {
            try {
                NetworkResponse response = client.performRequest(new SocketRequest(pushParams, null));
                GetPushNotificationResult push = Parser.parse(response, GetPushNotificationResult.class);
                List<GetPushNotificationResult.MessageCount> terminals = push.result.terminallist;
                // Each terminal's detail failures are caught inside fetchDetails, so they never
                // change the code returned here.
                for (GetPushNotificationResult.MessageCount term : terminals) {
                    fetchDetails(response, term);
                }
                // Runs after every terminal is saved, so the unread totals include this pass's
                // rows.
                notifyNewMessages();
                // Posted even when the terminal list is empty, but never after an exception.
                EventBus.getDefault().post(new StringMessage("5"));
                result = 200;
            } catch (VolleyError requestError) {
            } catch (Exception e) {
                result = 500;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Does nothing while the app is in the foreground. Each cached terminal with a nonzero unread
     * total gets one notification, numbered 0, 1, 2 in order. Each run therefore reuses the same
     * ids and replaces the previous run's notifications, but a run with fewer terminals leaves
     * earlier ones with higher ids in place.
     */
    void notifyNewMessages() {
        if (!DisplayUtils.isAppInForeground(context)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // offset and cnt rise together: cnt decides which notification is first, and offset is
            // the notification id.
            int offset = 0, cnt = 0;
            String notificationMode = userStore.getNotificationMode();
            String ticker = context.getResources().getString(R.string.app_name);
            Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            String message = context.getString(R.string.new_message);
            UserInfoCache userInfoCache = new UserInfoCache(userId);
            // A null cached terminal list means no notifications are posted.
            List<TerminallistResult.Terminal> terminals = userInfoCache.getTerminalList();
            if (terminals != null) {
                for (TerminallistResult.Terminal term : terminals) {
                    int unread = countUnread(term.terminalid);
                    if (unread > 0) {
                        cnt++;
                        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        notificationIntent.setClass(context, SplashActivity_.class);
                        notificationIntent.putExtra("terminal", term);
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The request code offset+100 keeps each terminal's PendingIntent
                        // distinct. Intents that differ only in extras would otherwise match, and
                        // FLAG_UPDATE_CURRENT would overwrite the earlier terminal's extra.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, offset + 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        UserTerminalCache terminalCache = new UserTerminalCache(term.userterminalid);
                        // Text is the terminal name, then received_message1, the unread count such
                        // as 3, then received_message2.
                        String fmt = terminalCache.getTerminalInfo().name + context.getString(R.string.received_message1) + unread + context.getString(R.string.received_message2);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        // VISIBILITY_PUBLIC is an API 21 constant, so older devices keep the
                        // default visibility.
                        if (Build.VERSION.SDK_INT >= 21) {
                            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        }
                        Notification notification;
                        // Only the first notification of a run uses the configured sound/vibration mode
                        if (cnt == 1) {
                            // Mode "1" adds the default notification sound, "2" adds vibration,
                            // "3" adds both, and any other value adds neither; otherwise the four
                            // builds are the same.
                            switch (notificationMode) {
                                case "1":
                                    notification = builder.setContentTitle(ticker)
                                            .setContentText(fmt)
                                            .setTicker(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notification_small)
                                            .setLargeIcon(appIcon)
                                            .setContentIntent(contentIntent)
                                            .build();
                                    notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    break;
                                // The vibrate pattern alternates off and on times in milliseconds,
                                // starting with a wait: one second each of wait, vibrate, pause,
                                // vibrate and pause.
                                case "2":
                                    notification = builder.setContentTitle(ticker)
                                            .setContentText(fmt)
                                            .setTicker(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notification_small)
                                            .setLargeIcon(appIcon)
                                            .setContentIntent(contentIntent)
                                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                            .build();
                                    break;
                                case "3":
                                    notification = builder.setContentTitle(ticker)
                                            .setContentText(fmt)
                                            .setTicker(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notification_small)
                                            .setLargeIcon(appIcon)
                                            .setContentIntent(contentIntent)
                                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                            .build();
                                    notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    break;
                                default:
                                    notification = builder.setContentTitle(ticker)
                                            .setContentText(fmt)
                                            .setTicker(message)
                                            .setAutoCancel(true)
                                            .setSmallIcon(R.drawable.notification_small)
                                            .setLargeIcon(appIcon)
                                            .setContentIntent(contentIntent)
                                            .build();
                                    break;
                            }
                        } else {
                            // Later terminals in the same run get a notification without sound or
                            // vibration.
                            notification = builder.setContentTitle(ticker)
                                    .setContentText(fmt)
                                    .setTicker(message)
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.drawable.notification_small)
                                    .setLargeIcon(appIcon)
                                    .setContentIntent(contentIntent)
                                    .build();
                        }
                        // Post-increment uses the current offset as this id and moves on for the
                        // next terminal.
                        notificationManager.notify(offset++, notification);
                    }
                }
            }
        }
    }
}
