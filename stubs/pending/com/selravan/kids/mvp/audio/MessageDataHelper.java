package com.selravan.kids.mvp.audio;

import android.content.Context;
import android.database.Cursor;

import com.selravan.kids.component.PushDbHelper;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/audio/
 * MessageDataHelper.java, which the chat branch brings into the build (it needs the chat screen's
 * strings). MessageHelper and PushSyncTask call only countUnreadChats, copied here as the real class
 * has it. Delete this file once the real class compiles.
 */
public class MessageDataHelper {
    public static int countUnreadChats(Context context, String userid, String terminalid) {
        int count = 0;
        if (context == null || userid == null || terminalid == null) {
            return count;
        }
        Cursor cCursor = PushDbHelper.getInstance(context).getWritableDatabase().rawQuery("select _id from chat where isread = 0  and ((fromid = ? and toid = ?) or (fromid = ? and toid = ?))", new String[]{userid, terminalid, terminalid, userid});
        if (cCursor != null) {
            count += cCursor.getCount();
            cCursor.close();
        }
        return count;
    }
}
