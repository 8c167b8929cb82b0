/*
 * Inserts rows through MyContentProvider's uris and checks two things: which table of
 * PushDbHelper's database each row lands in, and what MessageHelper.fillMessageCounts and
 * countUnread count from those rows. Each test starts from ServicesEnv's signed-in user and watch,
 * and reads the results either through the helpers or through direct SQL on the same database.
 */
package com.selravan.kids.component;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message store: which table each provider uri writes, and what the unread counts take in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest extends ServicesEnv {

    @Test
    public void theStoreCountsUnreadNoticesChatsAndAdsForTheHomeCard() {
        // Two sos rows for this user and watch, one unread and one read, so only the first can
        // count.
        ContentValues sos = new ContentValues();
        sos.put("userid", user.userid);
        sos.put("terminalid", watch.terminalid);
        sos.put("isread", 0);
        app.getContentResolver().insert(MyContentProvider.sosMsgUri, sos);
        sos.put("isread", 1);
        app.getContentResolver().insert(MyContentProvider.sosMsgUri, sos);
        ContentValues voice = new ContentValues();
        voice.put("fromid", watch.terminalid);
        voice.put("toid", user.userid);
        voice.put("isread", 0);
        app.getContentResolver().insert(MyContentProvider.chatUri, voice);
        // The ad row carries no userid or terminalid, yet it is still expected in the count below.
        ContentValues ad = new ContentValues();
        ad.put("isread", 0);
        app.getContentResolver().insert(MyContentProvider.advertisingUri, ad);

        MessageHelper.fillMessageCounts(app, terminal);
        // msgCount is 2: the unread sos row plus the unread ad row. The read sos row is left out,
        // and the voice row goes to chatCount instead.
        assertEquals(2, terminal.msgCount);
        assertEquals(1, terminal.chatCount);
    }

    @Test
    public void eachProviderUriWritesItsOwnTable() {
        Uri[] uris = {MyContentProvider.authPassUri, MyContentProvider.authPhoneUri, MyContentProvider.ownerChangeUri,
                MyContentProvider.kickUserUri, MyContentProvider.chargerUri, MyContentProvider.lowBatteryUri,
                MyContentProvider.pushFencingUri, MyContentProvider.sosMsgUri, MyContentProvider.chatUri,
                MyContentProvider.detachNoticeUri, MyContentProvider.advertisingUri};
        // Each uri writes isread equal to its index, so the check below can tell which uri wrote a
        // row by that value alone.
        for (int i = 0; i < uris.length; i++) {
            ContentValues row = new ContentValues();
            row.put("isread", i);
            app.getContentResolver().insert(uris[i], row);
        }
        // A uri built from baseUri with "billsms" is also inserted into; the test expects no row
        // to appear in that table.
        app.getContentResolver().insert(Uri.withAppendedPath(MyContentProvider.baseUri, "billsms"), new ContentValues());

        // Reads the provider's database directly, bypassing the provider, and takes each table
        // name from the uri's last path segment.
        SQLiteDatabase db = PushDbHelper.getInstance(app).getReadableDatabase();
        for (int i = 0; i < uris.length; i++) {
            // The uri string is the assertion message, so a failure names the uri whose table is
            // wrong.
            assertEquals(uris[i].toString(), 1, rows(db.rawQuery("select _id from " + uris[i].getLastPathSegment() + " where isread = ?",
                    new String[]{String.valueOf(i)})));
        }
        assertEquals(0, rows(db.rawQuery("select _id from billsms", null)));
    }

    @Test
    public void unreadCountsTakeOnlyThisUsersRowsOfThisWatch() {
        // Three owner pairs: this user on this watch, another user on this watch, and this user on
        // another watch; only the first should count.
        String[][] owners = {{user.userid, watch.terminalid}, {"other-user", watch.terminalid}, {user.userid, "other-watch"}};
        for (String[] owner : owners) {
            ContentValues row = new ContentValues();
            row.put("userid", owner[0]);
            row.put("terminalid", owner[1]);
            row.put("isread", 0);
            app.getContentResolver().insert(MyContentProvider.lowBatteryUri, row);
            ContentValues voice = new ContentValues();
            // Voice rows run from the watch to the user, so fromid takes the watch id and toid the
            // user id of each pair.
            voice.put("fromid", owner[1]);
            voice.put("toid", owner[0]);
            voice.put("isread", 0);
            app.getContentResolver().insert(MyContentProvider.chatUri, voice);
        }

        MessageHelper.fillMessageCounts(app, terminal);
        // Only the first pair's low-battery row and voice row are counted for this terminal, which
        // gives 1 and 1.
        assertEquals(1, terminal.msgCount);
        assertEquals(1, terminal.chatCount);
        // countUnread takes no user or watch, so all three unread low-battery rows are counted.
        assertEquals(3, MessageHelper.countUnread(app, MyContentProvider.lowBatteryUri));
    }
}
