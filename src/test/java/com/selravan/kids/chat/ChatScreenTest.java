/*
 * Drives the chat screen for one watch end to end under Robolectric, against the backend that
 * ChatEnv starts and the app's own chat database. Each test seeds rows the way the message sync
 * would store them, builds ChatActivity from env's intent, and then acts through views, dialogs
 * and touch events. Results are checked on the database rows and on the backend state. The helpers
 * share three things: the env made fresh in setUp, the list of media players caught by the
 * Robolectric create listener, and the Microphone shadow, which supplies the bytes a recording
 * holds. Background work is awaited with ChatEnv.await rather than assumed done.
 */
package com.selravan.kids.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.activities.ChatActivity;
import com.selravan.kids.activities.ShowAdsDetail_;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.component.PushDbHelper;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.view.chat.AdChatItem;
import com.selravan.kids.view.chat.ChatMessageView;
import com.selravan.kids.view.chat.SystemMessageView;
import com.selravan.kids.xsl.R;
import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.backend.State;

/** The chat with one watch, started as the home screen starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class ChatScreenTest {
    /**
     * Made anew for every test in setUp and stopped in tearDown, so no test sees another's backend
     * or watch state.
     */
    private ChatEnv env;
    /**
     * Every MediaPlayer the app creates during a test, in creation order, so a test can find the
     * one that ended up playing a given file.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new ChatEnv();
        Application app = MyApplication.getInstance();
        // Granted up front so the recorder and the file storage paths run straight away instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's media player: every clip plays for 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener is static on ShadowMediaPlayer, but each test's lambda adds to that test's
        // own list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** A chat row as the message sync stores what the watch sent (PushSyncTask: content = msgid). */
    private void receive(String msgid, int type) {
        // Only the fields the sync fills are set; content holds the watch's message id, not a file
        // path, until the screen fetches the clip.
        ChatMsg row = new ChatMsg();
        row.from = env.terminal.terminalid;
        row.to = env.user.userid;
        row.time = System.currentTimeMillis();
        row.content = msgid;
        row.type = type;
        MessageDataHelper.insertChatMsg(row, MyApplication.getInstance().getContentResolver());
    }

    private static String[] chatRow(String where, String arg) {
        // The where clause is joined in as text and its one argument is bound, so callers pass a
        // single "?" condition such as "fromid = ?".
        try (Cursor c = PushDbHelper.getInstance(MyApplication.getInstance()).getReadableDatabase()
                .rawQuery("select _id, content, status, isread, duration from chat where " + where, new String[]{arg})) {
            // Null means no row matches, which the tests use to prove that a row was never written
            // or has been deleted.
            if (!c.moveToFirst()) return null;
            // Index 0 is _id, 1 is content, 2 is status, 3 is isread and 4 is duration, so
            // chatRow(...)[2] is the status the tests wait on.
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        }
    }

    private static MotionEvent touch(int action) {
        // Down time and event time are the same instant, and the fixed point (10, 10) lies inside
        // any button the tests touch.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** Holds the talk button for two seconds and releases it. */
    private static void holdToTalk(ChatActivity activity) throws InterruptedException {
        View recorder = activity.findViewById(R.id.recorder_btn);
        // The first idle lets any callback posted on press run before the hold begins.
        recorder.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The real sleep moves wall-clock time on, and the idle after it moves the paused main
        // looper's clock by the same 1800 ms, so both clocks show about two seconds when the
        // button is released.
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        recorder.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
    }

    @Test
    public void voiceFromTheWatchIsFetchedAndPlayed_aRecordedOneIsSentAndDeleted() throws Exception {
        // The watch first stores a clip and yields its message id; the row written by receive
        // carries only that id.
        byte[] fromWatch = ChatEnv.amr(40, 9);
        String msgid = env.watch.chatFromWatch(fromWatch, false);
        receive(msgid, 0);

        // setup() runs create, start and resume, so the screen starts loading and fetching rows as
        // soon as it returns.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();

        // fetched on the media port: stored under Kids/chat, status 2, 3 s long
        ChatEnv.await(() -> "2".equals(chatRow("fromid = ?", env.terminal.terminalid)[2]));
        String[] received = chatRow("fromid = ?", env.terminal.terminalid);
        // received[1] is now the local file path, and its bytes must match what the watch sent.
        assertArrayEquals(fromWatch, Files.readAllBytes(new File(received[1]).toPath()));
        // The duration column comes from the media info provider set in setUp, where 3000 ms is
        // stored as "3".
        assertEquals("3", received[4]);
        // A clip that has been fetched but not yet tapped is still unread.
        assertEquals("0", received[3]);

        // tap the bubble: the clip plays and counts as heard
        ChatMessageView bubble = null;
        // The last ChatMessageView in the rows wins; at this point there is only one chat row, the
        // received clip.
        for (View v : ChatEnv.rows(activity)) if (v instanceof ChatMessageView) bubble = (ChatMessageView) v;
        assertNotNull(bubble);
        TextView duration = (TextView) bubble.findViewById(R.id.chat_item_content_tv);
        // The duration label shows the seconds followed by a double quote; trim drops the padding
        // a received bubble puts before the number.
        assertEquals("3\"", duration.getText().toString().trim());
        duration.performClick();
        MediaPlayer playing = null;
        // A player counts only if it holds this very file and is playing, so players left from
        // other clips cannot satisfy the check.
        for (MediaPlayer p : players) if (DataSource.toDataSource(received[1]).equals(shadowOf(p).getDataSource()) && p.isPlaying()) playing = p;
        assertNotNull(playing);
        // Playing the clip flips isread from 0 to 1 in the database.
        assertEquals("1", chatRow("fromid = ?", env.terminal.terminalid)[3]);

        // hold to talk for two seconds and release: the clip goes to the backend for the watch
        holdToTalk(activity);
        // Rows the user sends carry the user id with "@@" appended as fromid, which keeps them
        // apart from the watch's rows.
        String mine = env.user.userid + "@@";
        // The first check guards the second, since chatRow returns null until the recording has
        // been stored.
        ChatEnv.await(() -> chatRow("fromid = ?", mine) != null && "2".equals(chatRow("fromid = ?", mine)[2]));
        assertEquals(1, env.watch.chatToWatch.size());
        // The backend's media map is keyed by the id the watch was given, and the bytes there must
        // equal what the Microphone shadow wrote.
        assertArrayEquals(Microphone.hears, env.backend.state().media.get(env.watch.chatToWatch.get(0)));
        // Read before deletion so the clip's file path is still known for the existence check
        // afterwards.
        String[] sent = chatRow("fromid = ?", mine);

        // long-press the sent bubble, delete: the row and the clip are gone
        // a sent bubble pads its duration after the number, a received one before it
        ChatMessageView mineView = null;
        for (View v : ChatEnv.rows(activity)) {
            if (!(v instanceof ChatMessageView)) continue;
            String text = ((TextView) v.findViewById(R.id.chat_item_content_tv)).getText().toString();
            // Empty labels are skipped; a label with no leading space is the sent bubble, because
            // a received one begins with padding.
            if (!text.isEmpty() && !text.startsWith(" ")) mineView = (ChatMessageView) v;
        }
        assertNotNull(mineView);
        mineView.findViewById(R.id.chat_item_content_tv).performLongClick();
        // In the long-press dialog, tv2 is the delete entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        assertEquals(null, chatRow("fromid = ?", mine));
        // Deleting removes the stored recording as well as the row.
        assertFalse(new File(sent[1]).exists());

        // long-press the received bubble, first entry: play through the earpiece
        ChatMessageView theirs = null;
        // After the deletion only the received bubble is left, so the last one found is it.
        for (View v : ChatEnv.rows(activity)) if (v instanceof ChatMessageView) theirs = (ChatMessageView) v;
        theirs.findViewById(R.id.chat_item_content_tv).performLongClick();
        // In the long-press dialog, tv1 switches playback to the earpiece.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Earpiece play is shown by a communication audio mode with the speakerphone off, and by
        // the ear icon in the title bar.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_title_ear_iv).getVisibility());

        // clear the conversation
        activity.findViewById(R.id.clear_btn_iv).performClick();
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn);
        long t = SystemClock.uptimeMillis();
        // The confirm button is driven by a lone ACTION_UP, as in the other dialogs these tests
        // confirm.
        sure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Clearing removes the watch's rows too; the user's own row was already deleted above.
        assertEquals(null, chatRow("fromid = ?", env.terminal.terminalid));
    }

    @Test
    public void longPressOnAnAdRowAsksToDeleteWithoutOpeningTheAd() throws Exception {
        // The ad row is given no description; its image and link point at files the backend
        // serves.
        ContentValues ad = new ContentValues();
        ad.put("channel", "c1");
        ad.put("title", "Picture books");
        ad.put("imgUrl", "http://127.0.0.1:" + env.backend.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=ad.png");
        ad.put("linkUrl", "http://127.0.0.1:" + env.backend.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=p1.png");
        ad.put("isread", 0);
        ad.put("date", System.currentTimeMillis());
        MyApplication.getInstance().getContentResolver().insert(MyContentProvider.advertisingUri, ad);
        // The ad must already be stored when the screen is built, so that it appears in the first
        // list load.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();
        AdChatItem adRow = null;
        for (View v : ChatEnv.rows(activity)) if (v instanceof AdChatItem) adRow = (AdChatItem) v;
        // The touches go to the first child of the ad row, the same view a plain tap uses to open
        // the ad.
        View row = adRow.getChildAt(0);
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Holding past the tap timeout plus the long-press timeout lets the long-press callback
        // fire on the looper before the release comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Every started intent is drained, and none of them may target the ad detail screen; a
        // long press only raises the delete dialog.
        for (Intent opened = shadowOf(activity).getNextStartedActivity(); opened != null; opened = shadowOf(activity).getNextStartedActivity())
            assertFalse(ShowAdsDetail_.class.getName().equals(opened.getComponent().getClassName()));
    }

    @Test
    public void aClipIsSentOnceWhenAMessageArrivesWhileItUploads() throws Exception {
        // No chat rows are seeded, so the recording is the first row and its upload begins right
        // after the release.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();
        holdToTalk(activity);
        // The incoming message is stored while the upload may still be under way, which sets off a
        // reload of the list during the send.
        receive(env.watch.chatFromWatch(ChatEnv.amr(40, 9), false), 0);
        String mine = env.user.userid + "@@";
        ChatEnv.await(() -> chatRow("fromid = ?", mine) != null && "2".equals(chatRow("fromid = ?", mine)[2]));
        // The extra half second gives a second upload time to reach the watch before the count is
        // checked.
        Thread.sleep(500);
        assertEquals(1, env.watch.chatToWatch.size());
    }

    @Test
    public void aClipTheMicrophoneCouldNotRecordIsNotSent() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();
        byte[] heard = Microphone.hears;
        // With hears null, the Microphone shadow's write throws from start(), so recording fails
        // on every attempt.
        Microphone.hears = null; // the microphone fails to start, on the retry too
        try {
            holdToTalk(activity);
        } finally {
            Microphone.hears = heard;
        }
        // No sent row is stored for the failed recording.
        assertEquals(null, chatRow("fromid = ?", env.user.userid + "@@"));
    }

    @Test
    public void noticesAndAdsFromTheSyncAreListed_aFollowRequestIsAnsweredInPlace_praiseAddsAStar() throws Exception {
        // The same local timestamp text goes into both the charging notice and the follow request
        // rows.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues charging = new ContentValues();
        charging.put("userid", env.user.userid);
        charging.put("terminalid", env.terminal.terminalid);
        charging.put("isread", 0);
        // The flag set to 1 makes this row a charging notice, which the list shows with the
        // need-charge text.
        charging.put("ischager", 1);
        charging.put("time", now);
        charging.put("date", System.currentTimeMillis());
        MyApplication.getInstance().getContentResolver().insert(MyContentProvider.chargerUri, charging);
        String page = "http://127.0.0.1:" + env.backend.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=p1.png";
        ContentValues ad = new ContentValues();
        ad.put("channel", "c1");
        ad.put("title", "Picture books");
        ad.put("depict", "New this week");
        ad.put("imgUrl", "http://127.0.0.1:" + env.backend.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=ad.png");
        // Kept in a variable because the opened ad screen must receive exactly this URL as its
        // "url" extra.
        ad.put("linkUrl", page);
        ad.put("isread", 0);
        ad.put("date", System.currentTimeMillis());
        MyApplication.getInstance().getContentResolver().insert(MyContentProvider.advertisingUri, ad);
        // a second parent asked to follow the watch; the sync stored the request
        State.User other = env.backend.state().addUser("13900000000", "secret");
        State.Pending pending = new State.Pending();
        pending.logid = "77";
        pending.relation = "妈妈";
        pending.user = other;
        env.watch.pending.add(pending);
        ContentValues request = new ContentValues();
        request.put("userid", env.user.userid);
        request.put("terminalid", env.terminal.terminalid);
        request.put("isread", 0);
        request.put("isauth", 0);
        request.put("imei", env.watch.imei);
        request.put("time", now);
        request.put("logid", "77");
        request.put("phone", "13900000000");
        request.put("date", System.currentTimeMillis());
        // isauth 0 marks the request as unanswered, so its row shows the accept and cancel
        // buttons.
        MyApplication.getInstance().getContentResolver().insert(MyContentProvider.authPhoneUri, request);

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, env.intent(ChatActivity.class)).setup().get();

        SystemMessageView chargingRow = null, requestRow = null;
        AdChatItem adRow = null;
        for (View v : ChatEnv.rows(activity)) {
            if (v instanceof AdChatItem) adRow = (AdChatItem) v;
            if (v instanceof SystemMessageView) {
                String title = ((TextView) v.findViewById(R.id.warning_msg_title_tv)).getText().toString();
                // endsWith is used because each notice title begins with other text before the
                // notice name.
                if (title.endsWith(activity.getString(R.string.chager_notice))) chargingRow = (SystemMessageView) v;
                if (title.endsWith(activity.getString(R.string.follow_notice))) requestRow = (SystemMessageView) v;
            }
        }
        assertNotNull(chargingRow);
        // The charging text is the child's name followed by the need-charge string.
        assertEquals("Lily" + activity.getString(R.string.need_chager),
                ((TextView) chargingRow.findViewById(R.id.msg_content_tv)).getText().toString());
        assertNotNull(adRow);
        assertEquals("Picture books", ((TextView) adRow.findViewById(R.id.ad_title_tv)).getText().toString());
        // A plain tap on the same child view that ignores a long press opens the ad.
        adRow.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started before the ad screen, so intents are skipped
        // until the ad detail one appears.
        while (opened != null && !ShowAdsDetail_.class.getName().equals(opened.getComponent().getClassName()))
            opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(page, opened.getStringExtra("url"));

        // accept the follow request from the list: the backend links the other parent
        assertNotNull(requestRow);
        assertEquals(View.VISIBLE, requestRow.findViewById(R.id.ok_cancle_btn_ll).getVisibility());
        requestRow.findViewById(R.id.ok_btn).performClick();
        // The backend links the other parent, and only then is the stored row updated.
        ChatEnv.await(() -> env.watch.link(other) != null);
        ChatEnv.await(() -> {
            // The request row's isauth turns from 0 to 1 once it has been accepted.
            try (Cursor c = activity.getContentResolver().query(MyContentProvider.authPhoneUri, new String[]{"isauth"}, null, null, null)) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
        // The request is taken off the watch's pending list once it has been accepted.
        assertTrue(env.watch.pending.isEmpty());

        // praise: one more star for the child, kept by the backend with the reward text
        JsonObject ask = new JsonObject();
        ask.addProperty("currentnum", 2);
        ask.addProperty("reward", "看电影");
        // The star count starts at 2 with a reward text set, so one praise must raise it to 3 and
        // keep the text.
        env.watch.askData.put("1", ask);
        activity.findViewById(R.id.praise_iv).performClick();
        ChatEnv.await(() -> env.watch.askData.get("1").get("currentnum").getAsInt() == 3);
        assertEquals("看电影", env.watch.askData.get("1").get("reward").getAsString());
    }
}
