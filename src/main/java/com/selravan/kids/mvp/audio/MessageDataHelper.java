/*
 * Reads and updates a device's notification and chat records, and moves chat media to and from the
 * media server. Each get*Messages reader queries one content-provider table for a terminal and
 * user. It turns the rows into CustomData items carrying a type code (1 to 7, or 9) and the
 * provider URI. markItemRead and deleteReadRecords map those same codes and URIs back when
 * updating or deleting. Chat rows live in the chat table of PushDbHelper and are mostly read and
 * written directly through its database. uploadMedia and downloadMedia run a socket task through
 * SocketClient and return the changed ChatMsg on the caller's Handler, with what 1 for an upload
 * and 2 for a download.
 */
package com.selravan.kids.mvp.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.android.volley.socket.DnsCache;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.MyApplication;
import com.android.volley.socket.SocketConnection;
import com.android.volley.socket.StreamIo;
import com.selravan.kids.bean.ADMessage;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.component.PushDbHelper;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;

import app.util.SocketClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * Holds only static helpers and nested tasks and keeps no state, so every call reads fresh values
 * from the providers, the database and the server_config file.
 */
public class MessageDataHelper {
    /**
     * Builds type 1 items from authPassUri rows for this terminal and the current user id, in the
     * provider's default order because no sort is given.
     */
    public static List<CustomData> getWatchPermissionMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        // The column indexes used below follow this projection, so adding or reordering a column
        // here means shifting every getInt or getString index; the same holds in every reader.
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.authPassUri,
                new String[]{"_id", "isread", "ispass", "imei", "time", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        // A null cursor yields an empty list rather than null, so callers can merge the lists of
        // all readers without checks.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 1;
                bean.uri = MyContentProvider.authPassUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                // An ispass of 0 gives the refusal text; any other value gives the allow text.
                if (cursor.getInt(2) == 0) {
                    bean.content = context.getString(R.string.refused_add_watch);
                } else {
                    bean.content = context.getString(R.string.allow_add_watch);
                }
                bean.time = cursor.getString(4);
                bean.date = cursor.getLong(5);
                // stime is parsed from the same string as time, so every row must hold a
                // yyyy-MM-dd HH:mm:ss value, or parsing throws and no list is returned.
                bean.stime = parseTimeToMillis(cursor.getString(4));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Unlike the other readers, this one takes the user id and terminal fields as plain strings
     * and sorts newest first by _id; its type 2 items take status from the isauth column.
     */
    public static List<CustomData> getWatchRequestMessages(Context context, String id, String terminalid, String terminalname, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.authPhoneUri,
                new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminalid, id}, "_id desc");
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 2;
                bean.uri = MyContentProvider.authPhoneUri;
                bean._id = cursor.getString(0);
                bean.status = cursor.getInt(2);
                bean.imei = cursor.getString(3);
                bean.phone = cursor.getString(6);
                // isauth picks the sentence built around the phone column and the terminal name: 0
                // is a pending request, 1 allowed, 2 denied and 3 followed; any other value leaves
                // content null. updateWatchAuth writes these codes.
                switch (bean.status) {
                    case 0:
                        bean.content = cursor.getString(6) + context.getString(R.string.apply_add) + terminalname;
                        break;
                    case 1:
                        bean.content = context.getString(R.string.lw_allow_add) + cursor.getString(6) + context.getString(R.string.Guard) + terminalname + context.getString(R.string.lwyousbla);
                        break;
                    case 2:
                        bean.content = context.getString(R.string.lw_deny_add) + cursor.getString(6) + context.getString(R.string.Guard) + terminalname + context.getString(R.string.lwyousbla);
                        break;
                    case 3:
                        bean.content = cursor.getString(6) + context.getString(R.string.followed) + terminalname + context.getString(R.string.lwyousbla);
                        break;
                }
                bean.isread = cursor.getInt(1);
                bean.time = cursor.getString(4);
                bean.date = cursor.getLong(7);
                // logid is kept because updateWatchAuth deletes the request row by it when status
                // 3 is chosen.
                bean.logid = cursor.getString(5);
                bean.stime = parseTimeToMillis(cursor.getString(4));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 3 items from ownerChangeUri; the text is built from data.name, so data must not
     * be null, and no per-row column goes into it.
     */
    public static List<CustomData> getAppointmentMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.ownerChangeUri,
                new String[]{"_id", "isread", "imei", "time", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 3;
                bean.uri = MyContentProvider.ownerChangeUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.content = context.getString(R.string.appointed_amin1) + data.name + context.getString(R.string.appointed_admin2);
                bean.time = cursor.getString(3);
                bean.date = cursor.getLong(4);
                bean.stime = parseTimeToMillis(cursor.getString(3));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 5 items from lowBatteryUri, with the same text for every row: data.name followed
     * by the low battery string.
     */
    public static List<CustomData> getLowBatteryMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.lowBatteryUri,
                new String[]{"_id", "isread", "userterminalname", "islowbat", "time", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 5;
                bean.uri = MyContentProvider.lowBatteryUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.content = data.name + context.getString(R.string.lowbattery);
                bean.time = cursor.getString(4);
                bean.date = cursor.getLong(5);
                bean.stime = parseTimeToMillis(cursor.getString(4));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 6 items from pushFencingUri; besides the text, each item keeps the fence id, the
     * notice flag and the origin coordinates, which are read as ints.
     */
    public static List<CustomData> getGeofenceMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.pushFencingUri,
                new String[]{"_id", "isread", "userterminalname", "notice", "time", "pushdesc", "fencingid", "fencingname", "date", "origilng", "origilat"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 6;
                bean.uri = MyContentProvider.pushFencingUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.fencingid = cursor.getString(6);
                bean.origilat = cursor.getInt(10);
                bean.origilng = cursor.getInt(9);
                bean.notice = cursor.getInt(3);
                // A notice of 1 means the device arrived at the fence named in column 7; any other
                // value is reported as leaving it.
                if (cursor.getInt(3) == 1) {
                    bean.content = data.name + context.getString(R.string.arrived) + cursor.getString(7) + context.getString(R.string.lwsbla);
                } else {
                    bean.content = data.name + context.getString(R.string.leaved) + cursor.getString(7) + context.getString(R.string.lwsbla);
                }
                bean.time = cursor.getString(4);
                bean.date = cursor.getLong(8);
                bean.stime = parseTimeToMillis(cursor.getString(4));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 4 items from chargerUri, with text from data.name and the charger string;
     * markItemRead maps code 4 back to this URI.
     */
    public static List<CustomData> getChargerMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.chargerUri,
                new String[]{"_id", "isread", "userterminalname", "ischager", "time", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 4;
                bean.uri = MyContentProvider.chargerUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.content = data.name + context.getString(R.string.need_chager);
                bean.time = cursor.getString(4);
                bean.date = cursor.getLong(5);
                bean.stime = parseTimeToMillis(cursor.getString(4));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 7 items from sosMsgUri; here time and date are columns 6 and 7, and longitude
     * and latitude are columns 3 and 4, unlike in the fence reader.
     */
    public static List<CustomData> getSosMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        Cursor cursor = context.getContentResolver().query(
                MyContentProvider.sosMsgUri,
                new String[]{"_id", "isread", "userterminalname", "origilng", "origilat", "pushdesc", "time", "date"},
                "terminalid = ? and userid = ?",
                new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        List<CustomData> datas = new ArrayList<CustomData>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 7;
                bean.uri = MyContentProvider.sosMsgUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.content = data.name + context.getString(R.string.sos_notice_desc);
                bean.time = cursor.getString(6);
                bean.date = cursor.getLong(7);
                bean.origilat = cursor.getInt(4);
                bean.origilng = cursor.getInt(3);
                bean.stime = parseTimeToMillis(cursor.getString(6));
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Builds type 9 items from detachNoticeUri; the text joins data.name, the possessive string, a
     * space and the detach string. A null cursor gives an empty list, as in the other readers.
     */
    public static List<CustomData> getDetachMessages(Context context, TerminallistResult.Terminal terminal, AppConfigCache appConfig, QueryUserTerminalInfoResult.Data data, int curTotal) {
        List<CustomData> datas = new ArrayList<CustomData>();
        Cursor cursor = context.getContentResolver().query(MyContentProvider.detachNoticeUri, new String[]{"_id", "isread", "userterminalname", "isdetached", "time", "date", "origilng", "origilat"}, "terminalid = ? and userid = ?", new String[]{terminal.terminalid, appConfig.getUserId()}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomData bean = new CustomData();
                bean.type = 9;
                bean.uri = MyContentProvider.detachNoticeUri;
                bean._id = cursor.getString(0);
                bean.isread = cursor.getInt(1);
                bean.content = data.name + context.getString(R.string.de) + " " + context.getString(R.string.detach_notice_desc);
                bean.time = cursor.getString(4);
                bean.stime = parseTimeToMillis(cursor.getString(4));
                bean.date = cursor.getLong(5);
                bean.origilng = cursor.getInt(6);
                bean.origilat = cursor.getInt(7);
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Returns true when the instant falls on today's calendar day in the default time zone, or
     * anywhere in the previous month of the same year when today is the 1st.
     */
    public static boolean isRecentDay(long timeInMillis) {
        Time time = new Time();
        time.set(timeInMillis);
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;

        // Reusing the same Time object is fine because the fields of the first instant have
        // already been copied out.
        time.set(System.currentTimeMillis());
        int todayYear = time.year;
        int todayMonth = time.month;
        int todayDay = time.monthDay;

        //如果是上个月的日期而且今天是本月1号
        if (year == todayYear && month == todayMonth - 1 && todayDay == 1) {
            // Time months run from 0 to 11. On the 1st of March, any February date of the same
            // year returns true; on the 1st of January, todayMonth - 1 is -1, so no date matches
            // here.
            return true;
        }

        //如果是同一天
        if (year == todayYear && month == todayMonth && day == todayDay) {
            return true;
        }
        // Anything else is false, including yesterday when today is not the 1st.
        return false;
    }

    //时间格式：yyyy-MM-dd HH:mm:ss
    private static long parseTimeToMillis(String time) {
        // A null time throws here; input shorter than the pattern throws from substring, and a
        // field holding non-digits throws from parseInt.
        time.split("-");
        Calendar calendar = Calendar.getInstance();
        // Fixed offsets for yyyy-MM-dd HH:mm:ss: characters 0 to 3 are the year, 5 to 6 the month,
        // 8 to 9 the day, 11 to 12 the hour and 14 to 15 the minute, and the seconds run from 17
        // to the end.
        String year = time.substring(0, 4);
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        String hour = time.substring(11, 13);
        String minute = time.substring(14, 16);
        String second = time.substring(17, time.length());
        // The month is reduced by one because Calendar months start at 0; Calendar.getInstance
        // uses the default zone, so the text is read as local wall time.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
        return calendar.getTimeInMillis();
    }

    /**
     * Counts unread chat rows between the user and the terminal in either direction; a null
     * argument returns 0 without touching the database.
     */
    public static int countUnreadChats(Context context, String userid, String terminalid) {
        int count = 0;
        if (context == null || userid == null || terminalid == null) {
            return count;
        }
        // Only the row count is used, so just _id is selected; the id pair is passed twice, in
        // swapped order, to cover both directions.
        Cursor cCursor = PushDbHelper.getInstance(context).getWritableDatabase().rawQuery("select _id from chat where isread = 0  and ((fromid = ? and toid = ?) or (fromid = ? and toid = ?))", new String[]{userid, terminalid, terminalid, userid});
        if (cCursor != null) {
            count += cCursor.getCount();
            cCursor.close();
        }
        return count;
    }

    /**
     * Removes every chat row between the pair in both directions, then purges all read
     * notification rows of all eight types for every terminal and user, not just this
     * conversation.
     */
    public static void deleteConversation(String userid, String terminalid, Context context) {
        PushDbHelper.getInstance(context).getWritableDatabase().delete("chat", "((fromid = ? and toid = ?) or (fromid = ? and toid = ?))", new String[]{userid, terminalid, terminalid, userid});
        deleteReadRecords(context);
    }

    public static void deleteChatMessages(String path, String id, Context context) {
        PushDbHelper.getInstance(context).getWritableDatabase().delete("chat", "_id = ?", new String[]{id});
        // The row is removed first, and any exception from building or deleting the File, such as
        // one from a null path, is swallowed, so the row stays deleted whatever happens to the
        // file.
        try {
            new File(path).delete();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes one row by _id on any provider URI, such as the uri stored in a CustomData or
     * ADMessage item.
     */
    public static void deleteRecordById(Uri uri, String id, Context context) {
        context.getContentResolver().delete(uri, "_id = ?", new String[]{id});
    }

    /**
     * Sets isread to 1 on the row behind a CustomData, choosing the table from the type code the
     * readers assigned.
     */
    public static void markItemRead(CustomData data, Context context) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);

        // Items that are already read skip the write; the in-memory item keeps isread 0 after this
        // call either way.
        if (data.isread == 0) {
            switch (data.type) {
                case 4:
                    context.getContentResolver().update(MyContentProvider.chargerUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 1:
                    context.getContentResolver().update(MyContentProvider.authPassUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 6:
                    context.getContentResolver().update(MyContentProvider.pushFencingUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 5:
                    context.getContentResolver().update(MyContentProvider.lowBatteryUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 7:
                    context.getContentResolver().update(MyContentProvider.sosMsgUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 3:
                    context.getContentResolver().update(MyContentProvider.ownerChangeUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 2:
                    context.getContentResolver().update(MyContentProvider.authPhoneUri, values, "_id = ?", new String[]{data._id});
                    break;
                case 9:
                    context.getContentResolver().update(MyContentProvider.detachNoticeUri, values, "_id = ?", new String[]{data._id});
                    break;
                // Codes without a matching table, such as 8, write nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Marks one chat row read directly in the database rather than through the provider that
     * insertChatMsg uses.
     */
    public static void markChatRead(String id, Context context) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        PushDbHelper.getInstance(context).getWritableDatabase().update("chat", values, "_id = ?", new String[]{id});
    }

    /**
     * Reads the media server host from the server_config file in the files directory, then queues
     * a MediaUploadTask whose result arrives on handler.
     */
    public static void uploadMedia(Context context, ChatMsg message, Handler handler) {
        String serverHost = new ServerConfig(context.getFilesDir() + "/server_config").getEndpoint().host;
        // The Message is obtained here on the calling thread, then filled in and sent by the task
        // when it finishes.
        SocketClient.execute(new MediaUploadTask(message, handler.obtainMessage(), serverHost));
    }

    /**
     * Writes back status and duration after a transfer; updateChatContent also writes content.
     */
    public static void updateChatStatus(ChatMsg msg, Context context) {
        ContentValues values = new ContentValues();
        values.put("status", msg.status);
        values.put("duration", msg.duration);
        PushDbHelper.getInstance(context).getWritableDatabase().update("chat", values, "_id = ?", new String[]{msg._id});
    }

    /**
     * Inserts through the provider's chatUri, so the caller passes a ContentResolver despite the
     * parameter name. duration is not written, and the returned row URI is ignored, so msg._id is
     * left as it was.
     */
    public static void insertChatMsg(ChatMsg msg, ContentResolver context) {
        ContentValues values = new ContentValues();
        values.put("fromid", msg.from);
        values.put("toid", msg.to);
        values.put("time", msg.time);
        values.put("content", msg.content);
        values.put("status", msg.status);
        values.put("isread", msg.isread);
        values.put("type", msg.type);
        context.insert(MyContentProvider.chatUri, values);
    }

    /**
     * Loads the whole conversation between from and to in both directions, oldest first; a null id
     * returns an empty list.
     */
    public static List<ChatMsg> getChatHistory(String from, String to, int curTotal, int minTotal, Context context) {
        List<ChatMsg> msgs = new ArrayList<ChatMsg>();
        if (from == null || to == null) {
            return msgs;
        }
        // Because of select *, the indexes below assume the chat columns come in the order _id,
        // fromid, toid, time, content, status, isread, duration, type.
        Cursor cursor = PushDbHelper.getInstance(context).getWritableDatabase().rawQuery("select * from chat where (fromid = ? and toid = ?) or (fromid = ? and toid = ?) order by _id desc", new String[]{from, to, to, from});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMsg msg = new ChatMsg();
                msg._id = cursor.getString(0);
                msg.from = cursor.getString(1);
                msg.to = cursor.getString(2);
                // The time column is read as a long and copied into both stime and time.
                msg.stime = cursor.getLong(3);
                msg.time = cursor.getLong(3);
                msg.content = cursor.getString(4);
                msg.status = cursor.getInt(5);
                msg.isread = cursor.getInt(6);
                msg.duration = cursor.getInt(7);
                msg.type = cursor.getInt(8);
                // Rows arrive newest first by _id, and inserting each one at index 0 reverses
                // them: ids 9, 8, 7 end up as 7, 8, 9.
                msgs.add(0, msg);
            }
            cursor.close();
        }
        return msgs;
    }

    /**
     * Returns the length of the audio at path in whole seconds, rounded up.
     */
    public static int getAudioDuration(String path) {
        // 1000 ms is the fallback, so a file that MediaPlayer cannot open reports 1 second.
        double duration = 1000d;
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            duration = mp.getDuration();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, 2300 ms gives ceil(2.3) = 3, and exactly 2000 ms gives 2.
        return (int) (Math.ceil(duration / 1000d));
    }

    /**
     * Reads every advertising row with no filter or sort; the date column fills both date and
     * stime, so no string parsing happens here as it does in the notification readers.
     */
    public static List<ADMessage> getAdMessages(Context context) {
        Cursor cursor = context.getContentResolver().query(MyContentProvider.advertisingUri, new String[]{"_id", "isread", "channel", "title", "depict", "imgUrl", "linkUrl", "date"}, null, null, null);
        List<ADMessage> datas = new ArrayList<ADMessage>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ADMessage bean = new ADMessage();
                bean._id = cursor.getString(0);
                bean.uri = MyContentProvider.advertisingUri;
                bean.isread = cursor.getInt(1);
                bean.channel = cursor.getString(2);
                bean.adTitle = cursor.getString(3);
                bean.adContent = cursor.getString(4);
                bean.imageUrl = cursor.getString(5);
                bean.adFullUrl = cursor.getString(6);
                bean.date = cursor.getLong(7);
                bean.stime = cursor.getLong(7);
                datas.add(bean);
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Marks an ad read without checking its current isread, unlike markItemRead, which skips items
     * that are already read.
     */
    public static void markAdRead(Context context, ADMessage message) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        context.getContentResolver().update(MyContentProvider.advertisingUri, values, "_id = ?", new String[]{message._id});
    }

    /**
     * Same host lookup as uploadMedia; message.content must hold the server's message id when this
     * is called, since the task sends it as msgid. The reply comes back with what 2.
     */
    public static void downloadMedia(Context context, ChatMsg message, Handler handler) {
        String serverHost = new ServerConfig(context.getFilesDir() + "/server_config").getEndpoint().host;
        SocketClient.execute(new MediaDownloadTask(message, handler.obtainMessage(), serverHost));
    }

    /**
     * Applies the user's answer to a watch request. Status 3 deletes the request row by logid; 0
     * stores isauth 2 (denied); any other value is stored as it is, so 1 means allowed, and that
     * path first posts a StringMessage with code 16 and the terminal id on the default EventBus.
     */
    public static void updateWatchAuth(String logid, String imei, String phone, int status, Context context, TerminallistResult.Terminal terminal) {
        if (status == 3) {//删除
            context.getContentResolver().delete(MyContentProvider.authPhoneUri, "logid = ?", new String[]{logid});
            return;
        }
        ContentValues values = new ContentValues();
        if (status == 0) {//拒绝
            values.put("isauth", 2);
        } else {//同意
            EventBus.getDefault().post(new StringMessage("16", terminal.terminalid));
            values.put("isauth", status);
        }
        // Only rows still pending (isauth 0) with this imei and phone change, so every pending
        // duplicate from that phone is settled at once and rows already settled are left alone.
        context.getContentResolver().update(MyContentProvider.authPhoneUri, values, "isauth = ? and imei = ? and phone = ?", new String[]{"0", imei, phone});
    }

    /**
     * Deletes read rows (isread 1) from all eight notification tables regardless of terminal or
     * user; in this class only deleteConversation calls it.
     */
    private static void deleteReadRecords(Context context) {
        context.getContentResolver().delete(MyContentProvider.authPassUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.authPhoneUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.ownerChangeUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.chargerUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.lowBatteryUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.pushFencingUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.sosMsgUri, "isread = ?", new String[]{"1"});
        context.getContentResolver().delete(MyContentProvider.detachNoticeUri, "isread = ?", new String[]{"1"});
    }

    public static void updateChatContent(ChatMsg msg, Context context) {
        ContentValues values = new ContentValues();
        values.put("status", msg.status);
        values.put("duration", msg.duration);
        values.put("content", msg.content);
        PushDbHelper.getInstance(context).getWritableDatabase().update("chat", values, "_id = ?", new String[]{msg._id});
    }

    /**
     * True only when the instant lies in the year right before the current one in the default
     * zone; the current year, or two years back, both give false.
     */
    public static boolean isPreviousYear(long timeInMillis) {
        Time time = new Time();
        time.set(timeInMillis);
        int year = time.year;
        time.set(System.currentTimeMillis());
        int todayYear = time.year;
        if (year + 1 == todayYear) return true;
        return false;
    }

    /**
     * Runnable that fetches one media payload for a ChatMsg over its own socket and reports the
     * result through the Message prepared by downloadMedia.
     */
    static class MediaDownloadTask implements Runnable {
        private ChatMsg message;
        /**
         * Request command byte; success requires the reply frame to start with this same byte.
         */
        private byte rCmd;
        /**
         * Acknowledgement command byte, sent after the payload has been saved.
         */
        private byte aCmd;
        private Message msg;
        private String serverHost;

        public MediaDownloadTask(ChatMsg message, Message msg, String serverHost) {
            this.message = message;
            this.msg = msg;
            this.serverHost = serverHost;
            // Type 3 uses the 6/7 pair and is saved under imgDir; every other type uses 3/5, is
            // treated as audio under chatDir and has its duration measured.
            if (message.type == 3) {
                rCmd = 6;
                aCmd = 7;
            } else {
                rCmd = 3;
                aCmd = 5;
            }
        }

        private void download() {
            Socket socket = null;
            // A new AppConfigCache supplies the user key and user id for the request.
            AppConfigCache appConfig = new AppConfigCache();
            try {
                // The host goes through DnsCache, while the port is the mediaPort read again from
                // server_config on this worker thread; each read blocks for at most 15 seconds,
                // and a timeout ends in the failure path.
                socket = new Socket(DnsCache.resolve(serverHost), new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint().mediaPort);
                socket.setSoTimeout(15000);
                // msgid is message.content, so content holds the server's message id before the
                // download and the local file path after it.
                JSONObject json = new JSONObject()
                        .put("userkey", appConfig.getUserKey())
                        .put("userid", appConfig.getUserId())
                        .put("msgid", message.content);
                byte[] src = json.toString().getBytes();

                //命令字节 + JSON
                byte[] output = new byte[1 + src.length];
                // The body is one command byte followed by the JSON bytes, which getBytes()
                // encodes in the platform default charset.
                output[0] = rCmd;
                System.arraycopy(src, 0, output, 1, src.length);
                SocketConnection.writeFrame(socket, output);
                byte[] respFrame = SocketConnection.readFrame(socket);
                // An empty reply frame throws here, and the catch reports it as a failure.
                byte respCmd = respFrame[0];
                if (respCmd == rCmd) {
                    String path;
                    if (rCmd == 3) {
                        File dir = new File(Constants.chatDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // A random UUID name keeps each download apart from earlier ones; no file
                        // extension is added.
                        path = Constants.chatDir + "/" + UUID.randomUUID().toString();
                    } else {
                        File dir = new File(Constants.imgDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        path = Constants.imgDir + "/" + UUID.randomUUID().toString();
                    }
                    FileOutputStream fos = new FileOutputStream(path);
                    // Everything after the command byte is the file content.
                    fos.write(respFrame, 1, respFrame.length - 1);
                    fos.flush();
                    fos.close();
                    message.content = path;
                    message.status = 2;
                    if (rCmd == 3) {
                        message.duration = getAudioDuration(path);
                    }
                    //确认已下载
                    output[0] = aCmd;
                    // The acknowledgement reuses the request buffer with only the first byte
                    // changed, so the server gets the same JSON again under aCmd.
                    SocketConnection.writeFrame(socket, output);
                } else {
                    // Any other reply byte leaves content as the server id and marks the message
                    // with status 1.
                    message.status = 1;
                }
                // Closing here and clearing the reference keeps finally from closing the socket a
                // second time; after an exception, finally does the close.
                socket.close();
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
                message.status = 1;
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The reply is sent on every path, success or failure, with what 2 so the handler can
            // tell it apart from an upload.
            msg.obj = message;
            msg.what = 2;
            msg.sendToTarget();
        }

        @Override
        public void run() {
            download();
        }
    }

    /**
     * Runnable that sends a local media file for a ChatMsg to the media server and reports the
     * result through the Message prepared by uploadMedia.
     */
    static class MediaUploadTask implements Runnable {
        private ChatMsg message;
        private Message msg;
        private String serverHost;

        public MediaUploadTask(ChatMsg message, Message msg, String serverHost) {
            this.msg = msg;
            this.message = message;
            this.serverHost = serverHost;
        }

        private void upload() {
            Socket s = null;
            AppConfigCache appConfig = new AppConfigCache();
            try {
                // Connects the same way as the download task: DnsCache resolves the host, the
                // mediaPort comes from server_config, and reads time out after 15 seconds.
                s = new Socket(DnsCache.resolve(serverHost), new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint().mediaPort);
                s.setSoTimeout(15000);
                // terminalid is message.to and time is message.time, while message.content must be
                // the path of the local file to send.
                JSONObject json = new JSONObject()
                        .put("userkey", appConfig.getUserKey())
                        .put("userid", appConfig.getUserId())
                        .put("terminalid", message.to)
                        .put("time", message.time);
                byte[] jsonBuf = json.toString().getBytes();

                File file = new File(message.content);
                int fileSize = (int) file.length();
                // For a 60-byte JSON and a 1000-byte file, the frame is 5 + 60 + 1000 = 1065
                // bytes, with the JSON at offsets 5 to 64 and the file from 65 on.
                int msgSize = 5 + jsonBuf.length + fileSize;
                byte[] jsonLen = StreamIo.intToBytes(jsonBuf.length);
                BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
                byte[] fileBuf = bufferedSource.readByteArray();

                //命令字节 + 4字节JSON长度 + JSON + 文件内容
                byte[] output = new byte[msgSize];
                output[0] = 4;
                System.arraycopy(jsonLen, 0, output, 1, 4);
                System.arraycopy(jsonBuf, 0, output, 5, jsonBuf.length);
                System.arraycopy(fileBuf, 0, output, 5 + jsonBuf.length, fileSize);
                SocketConnection.writeFrame(s, output);
                byte[] respFrame = SocketConnection.readFrame(s);

                // The socket is closed as soon as the reply frame arrives, before the reply is
                // inspected; clearing the reference keeps finally from closing it again.
                s.close();
                s = null;

                byte respCmd = respFrame[0];
                // Reply byte 4 means the file was stored; content stays the local path, and the
                // duration is measured from that file.
                if (respCmd == 4) {
                    message.status = 2;
                    message.duration = getAudioDuration(message.content);
                } else {
                    message.status = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.status = 1;
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sent on every path with what 1, so the handler always receives the updated ChatMsg.
            msg.obj = message;
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void run() {
            upload();
        }
    }
}
