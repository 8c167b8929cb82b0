/*
 * Drives the child's question screens under Robolectric against the backend that ChatEnv provides,
 * checking both what is shown and what the backend ends up storing. The first test goes from the
 * entry screen to the question screen, reveals an answer, switches category with a touch on the
 * grid, then gives a star and a reward and waits for both to reach the watch's stored ask data.
 * The second test shows that a newer question pack whose archive cannot be read does not replace
 * the pack already shown. Screen and backend updates are checked through ChatEnv.await rather than
 * with immediate assertions.
 */
package com.selravan.kids.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.activities.ChildQAActivity_;
import com.selravan.kids.activities.ChildQuestionActivity_;
import com.selravan.kids.xsl.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The child's questions, from the home screen's Q&A card (extra "terminal"). */
@RunWith(RobolectricTestRunner.class)
public class ChildQuestionTest {
    /**
     * Each test gets its own env, built in setUp and stopped in tearDown, which JUnit runs even
     * when the test fails.
     */
    private ChatEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /**
     * Sends a lone ACTION_UP at (1,1), with no ACTION_DOWN before it, straight to the view; the
     * reward dialog's confirm button is pressed this way instead of with performClick.
     */
    private static void up(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void thePackIsFetchedAQuestionAnsweredAndARewardSet() throws Exception {
        ChildQAActivity_ entry = Robolectric.buildActivity(ChildQAActivity_.class, env.intent(ChildQAActivity_.class)).setup().get();
        entry.findViewById(R.id.xueling_qian_ibn).performClick();
        // The click only records the started intent; nothing opens until the test builds the next
        // activity from it.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ChildQuestionActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("defcult"));

        // Building the question screen from the captured intent keeps the extras the entry screen
        // set, including "defcult" "0".
        ChildQuestionActivity_ screen = Robolectric.buildActivity(ChildQuestionActivity_.class, next).setup().get();
        TextView question = (TextView) screen.findViewById(R.id.question_tv);
        ImageView picture = (ImageView) screen.findViewById(R.id.question_iv);
        // the pack from the backend, unpacked: the first category's question and its picture
        ChatEnv.await(() -> "一加一等于几".equals(question.getText().toString()) && picture.getDrawable() != null);
        assertEquals(View.VISIBLE, picture.getVisibility());

        TextView answer = (TextView) screen.findViewById(R.id.answer_tv);
        // The answer is only revealed after the tap, so its visibility is awaited before the text
        // is checked.
        screen.findViewById(R.id.answer_btn).performClick();
        ChatEnv.await(() -> answer.getVisibility() == View.VISIBLE);
        assertEquals("2", answer.getText().toString());

        // the last category, tapped in the grid, has its own question
        RecyclerView categories = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // Child 7 is the eighth child currently laid out; the tap goes to the centre of its
        // bounds, e.g. left 300 and width 100 give x = 350.
        View science = categories.getChildAt(7);
        float x = science.getLeft() + science.getWidth() / 2f, y = science.getTop() + science.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point on the RecyclerView itself let its own touch handling
        // decide which item was tapped, as a finger would.
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        categories.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ChatEnv.await(() -> "水在零度时会变成什么".equals(question.getText().toString()));

        // a star for the good answer, then the reward text: both kept by the backend
        screen.findViewById(R.id.reai_good_ibtn).performClick();
        // The rating bar shows the star at once, while the backend's copy under key "1" has to be
        // awaited.
        assertEquals(1, (int) ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating());
        ChatEnv.await(() -> env.watch.askData.get("1") != null && env.watch.askData.get("1").get("currentnum").getAsInt() == 1);
        screen.findViewById(R.id.click_1_tv).performClick();
        // getLatestDialog gives the most recently shown dialog, here the one opened by the
        // click_1_tv tap.
        Dialog reward = ShadowDialog.getLatestDialog();
        ((EditText) reward.findViewById(R.id.myEdit)).setText("去公园");
        up(reward.findViewById(R.id.sureBtn));
        ChatEnv.await(() -> "去公园".equals(env.watch.askData.get("1").get("reward").getAsString()));
        JsonObject kept = env.watch.askData.get("1");
        // Saving the reward must leave the star count at 1.
        assertEquals(1, kept.get("currentnum").getAsInt());
        assertEquals("去公园", ((TextView) screen.findViewById(R.id.reward_content_tv)).getText().toString());
        assertNotNull(kept);
    }

    @Test
    public void aNewerPackThatCannotBeUnpackedLeavesTheInstalledOneShown() throws Exception {
        // Opens the question screen directly, without the entry screen, giving it the extra the
        // entry screen would set.
        Intent questions = env.intent(ChildQuestionActivity_.class).putExtra("defcult", "0");
        ChildQuestionActivity_ first = Robolectric.buildActivity(ChildQuestionActivity_.class, questions).setup().get();
        ChatEnv.await(() -> "一加一等于几".equals(((TextView) first.findViewById(R.id.question_tv)).getText().toString()));

        // Both fields change while holding the state object's monitor, so a reader that locks the
        // same object sees the new version and the unreadable archive together.
        synchronized (env.backend.state()) {
            env.backend.state().askVersion = "2";
            env.backend.state().files.put("ask.zip", "not an archive".getBytes());
        }
        // The same intent is reused; after the failed update the first category's question from
        // the installed pack must still appear.
        ChildQuestionActivity_ again = Robolectric.buildActivity(ChildQuestionActivity_.class, questions).setup().get();
        ChatEnv.await(() -> "一加一等于几".equals(((TextView) again.findViewById(R.id.question_tv)).getText().toString()));
    }
}
