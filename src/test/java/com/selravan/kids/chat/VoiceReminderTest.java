/*
 * Covers voice reminders: the list screen loads the watch's stored "voiceschedule" entries,
 * holding its button feeds a spoken phrase to the speech understander, and the commit screen
 * parses that phrase into a date-time and a text. Sending stores the reminder with its AMR audio
 * on the backend, and the list reloads. The test then deletes one entry by long press and the rest
 * from the title bar. setUp seeds one old reminder, so the row counts go 1, 2, 1 and then 0;
 * AmrEncoder.install() runs before any screen starts.
 */
package com.selravan.kids.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechUnderstander;
import com.selravan.kids.activities.VoiceScheduleActivity_;
import com.selravan.kids.activities.VoiceScheduleCommitActivity_;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.xsl.R;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Voice reminders, from the watch settings (extra "terminal"). */
@RunWith(RobolectricTestRunner.class)
public class VoiceReminderTest {
    private ChatEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatEnv();
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AmrEncoder.install();
        // The seeded reminder has id "501" and is the first entry, so the list's first load should
        // show exactly one row.
        JsonObject old = new JsonObject();
        old.addProperty("id", "501");
        old.addProperty("warnTime", "2026-12-16 08:30:00");
        old.addProperty("warnContent", "吃药");
        env.watch.list("voiceschedule").add(old);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static int rows(VoiceScheduleActivity_ list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // A list that has no adapter yet counts as empty, so the await can poll before the first
        // load ends.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void aSpokenReminderIsSentAsAmrAndListed_thenDeleted() throws Exception {
        ActivityController<VoiceScheduleActivity_> c =
                Robolectric.buildActivity(VoiceScheduleActivity_.class, env.intent(VoiceScheduleActivity_.class)).setup();
        VoiceScheduleActivity_ list = c.get();
        // Waits for the list to load the one seeded reminder.
        ChatEnv.await(() -> rows(list) == 1);

        // hold the button, say the reminder, release
        SpeechUnderstander.hear("2026-12-20 07:45 带水杯");
        // The looper is idled first, so any setup the screen posts has run before the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View hold = list.findViewById(R.id.add_voice_schedule_btn);
        hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // The button is held for 800 ms of looper time before release; the release starts the
        // commit screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        Intent commit = shadowOf(list).getNextStartedActivity();
        assertNotNull(commit);
        assertEquals(VoiceScheduleCommitActivity_.class.getName(), commit.getComponent().getClassName());

        VoiceScheduleCommitActivity_ screen = Robolectric.buildActivity(VoiceScheduleCommitActivity_.class, commit).setup().get();
        assertEquals("2026-12-20 07:45", ((TextView) screen.findViewById(R.id.date_time_tv)).getText().toString());
        assertEquals("带水杯", ((TextView) screen.findViewById(R.id.content_tv)).getText().toString());
        screen.findViewById(R.id.send_to_watch_btn).performClick();
        // The commit screen closes itself once the backend has accepted the reminder.
        ChatEnv.await(screen::isFinishing);

        // the backend holds the reminder with its spoken AMR; the list reloads it
        JsonObject sent = env.watch.list("voiceschedule").get(1).getAsJsonObject();
        // The stored time has seconds ":00" added to the spoken minute-level time.
        assertEquals("2026-12-20 07:45:00", sent.get("warnTime").getAsString());
        assertEquals("带水杯", sent.get("warnContent").getAsString());
        byte[] audio = env.backend.state().media.get(sent.get("id").getAsString());
        
        // The audio must start with the AMR file header "#!AMR\n" and then hold at least one whole
        // 32-byte frame, with no partial frame: for example, 6 + 64 bytes passes, while 6 + 50
        // does not.
        assertTrue(new String(Arrays.copyOf(audio, 6)).equals("#!AMR\n") && audio.length > 6 + 32 && (audio.length - 6) % 32 == 0);
        ChatEnv.await(() -> rows(list) == 2);

        // long-press the first reminder and confirm: only that one goes
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Measuring and laying out at a fixed 1080 by 1600 gives the rows real bounds, so the
        // touch can be aimed inside the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1600);
        View first = rv.getChildAt(0);
        // Half of the first row's bottom edge is a y that lies inside that row.
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, first.getBottom() / 2f));
        // Holding past the long-press timeout fires the row's long press, which raises the delete
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, first.getBottom() / 2f));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        // Both the backend list and the on-screen rows must drop to one entry.
        ChatEnv.await(() -> env.watch.list("voiceschedule").size() == 1 && rows(list) == 1);
        // The entry left is the spoken one, so the one deleted was the seeded first row.
        assertEquals("带水杯", env.watch.list("voiceschedule").get(0).getAsJsonObject().get("warnContent").getAsString());

        // delete all from the title bar
        list.findViewById(R.id.title_bar_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        ChatEnv.await(() -> env.watch.list("voiceschedule").size() == 0);
        // Destroying the controller ends the list screen's lifecycle before env is stopped.
        c.destroy();
    }
}
