/*
 * Tests chat rows against a fresh ChatEnv for each test, with the backend stopped afterwards. One
 * test asks the watch for a picture, stores the photo it sends, opens it full screen and deletes
 * the row. The delete must remove the picture's file but not an avatar file with the same bytes.
 * Another test stores a voice clip while offline, checks the row shows a retry icon, and resends
 * it once the network is back. A third test deletes a detach notice from the list. Outcomes are
 * checked by counting rows in the push database.
 */
package com.selravan.kids.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.selravan.kids.activities.ChatActivity;
import com.selravan.kids.activities.ChatImageMessageDetail;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.component.PushDbHelper;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.view.chat.ImageChatItem;
import com.selravan.kids.view.chat.SystemMessageView;
import com.selravan.kids.xsl.R;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the chat's rows: pictures from the watch and deleting rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Base64-decoded picture bytes, written both as the default avatar file and as the photo the
     * watch sends.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private ChatEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static int count(String sql) {
        // Counts the rows of a raw query on the push database. try-with-resources closes the
        // cursor even if the count throws.
        try (Cursor c = PushDbHelper.getInstance(MyApplication.getInstance()).getReadableDatabase().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aPictureFromTheWatchIsShownOpenedAndDeletedWithItsFileNotTheWatchsAvatar() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();
        // "take a picture" asks the watch
        activity.findViewById(R.id.capture_iv).performClick();
        // The capture button sends getchatimagemsg to the watch asynchronously. The check holds
        // the backend state's lock like the other command scans.
        ChatEnv.await(() -> {
            synchronized (env.backend.state()) {
                for (JsonObject c : env.watch.commands) if ("getchatimagemsg".equals(c.get("cmd").getAsString())) return true;
                return false;
            }
        });
        // the watch's photo arrives; the message sync stores it (type 3)
        File avatar = new File(AppConfigCache.getDefaultGirlIconPath(activity));
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(PNG);
        }
        ChatMsg row = new ChatMsg();
        row.from = env.terminal.terminalid;
        row.to = env.user.userid;
        row.time = System.currentTimeMillis();
        row.content = env.watch.chatFromWatch(PNG, true);
        row.type = 3;
        MessageDataHelper.insertChatMsg(row, activity.getContentResolver());
        // The row counts as stored once it has status 2, is marked read and has type 3.
        ChatEnv.await(() -> count("select _id from chat where status = 2 and isread = 1 and type = 3") == 1);

        ImageChatItem item = null;
        // Keeps the last picture row. The list holds only this one message.
        for (View v : ChatEnv.rows(activity)) if (v instanceof ImageChatItem) item = (ImageChatItem) v;
        assertNotNull(item);
        View image = item.findViewById(R.id.chat_img_msg_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        // Other screens may have been started before it, so intents are skipped until the detail
        // screen's.
        while (full != null && !ChatImageMessageDetail.class.getName().equals(full.getComponent().getClassName()))
            full = shadowOf(activity).getNextStartedActivity();
        assertNotNull(full);
        File picture = new File(full.getStringExtra("imagePath"));
        assertTrue(picture.exists());
        // full screen: the picture grows out of its thumbnail; back shrinks it and closes
        ChatImageMessageDetail detail = Robolectric.buildActivity(ChatImageMessageDetail.class, full).setup().get();
        // Advances the main looper 500 ms, so the grow animation finishes before the drawable is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ImageView big = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(big.getDrawable());
        detail.onBackPressed();
        // Back starts the shrink animation, and the screen finishes only after it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(detail.isFinishing());

        image.performLongClick();
        // A long click opens the row's menu, and tv2 is the delete entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        assertEquals(0, count("select _id from chat"));
        assertFalse(picture.exists());
        assertTrue(avatar.exists());
    }

    @Test
    public void aClipStoredOfflineFailsAndIsResentFromItsRetryIcon() throws Exception {
        // Keeps the current network info so it can be restored before the retry. Setting it to
        // null makes the device look offline.
        ConnectivityManager network = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        File clip = new File(Constants.chatDir, "offline-clip");
        clip.getParentFile().mkdirs();
        byte[] amr = ChatEnv.amr(20, 3);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(amr);
        }
        ChatMsg row = new ChatMsg();
        // An outgoing row: from the user, with "@@" appended, to the watch. Its content is the
        // clip's path.
        row.from = env.user.userid + "@@";
        row.to = env.terminal.terminalid;
        row.time = System.currentTimeMillis();
        row.content = clip.getPath();
        row.isread = 1;
        MessageDataHelper.insertChatMsg(row, MyApplication.getInstance().getContentResolver());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();

        // The clip was stored while offline, so the first row shows its retry icon.
        View retry = ChatEnv.rows(activity).get(0).findViewById(R.id.chat_item_resend_iv);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Goes back online before the retry so the resend can reach the backend.
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        ChatEnv.await(() -> count("select _id from chat where status = 2") == 1);
        assertEquals(1, env.watch.chatToWatch.size());
        // Exactly one clip reached the watch, and the backend holds it with the same bytes as the
        // file.
        assertTrue(java.util.Arrays.equals(amr, env.backend.state().media.get(env.watch.chatToWatch.get(0))));
    }

    @Test
    public void aDetachNoticeCanBeDeletedFromTheList() throws Exception {
        ContentValues detach = new ContentValues();
        detach.put("userid", env.user.userid);
        detach.put("terminalid", env.terminal.terminalid);
        detach.put("isread", 0);
        detach.put("isdetached", 1);
        // The notice carries both a formatted time string and a millisecond date.
        detach.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        detach.put("date", System.currentTimeMillis());
        MyApplication.getInstance().getContentResolver().insert(MyContentProvider.detachNoticeUri, detach);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();

        SystemMessageView notice = null;
        for (View v : ChatEnv.rows(activity)) if (v instanceof SystemMessageView) notice = (SystemMessageView) v;
        assertNotNull(notice);
        // The long click is on the notice's text view, which opens the same delete menu as chat
        // rows.
        notice.findViewById(R.id.msg_content_tv).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        assertEquals(0, count("select _id from detachnotice"));
    }
}
