/*
 * Tests the gesture lock. It is set from the control screen by drawing a pattern twice, the
 * pattern is stored in UserInfoCache, and it is checked on the login lock screen. Five wrong tries
 * turn the lock off and clear the session. Patterns are drawn as synthetic touch events across a
 * 3x3 grid, computed from the view's laid-out size, so every screen is fully set up before
 * drawing.
 */
package com.selravan.kids.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.selravan.kids.activities.GestureLockActivity_;
import com.selravan.kids.activities.GestureLockControlActivity_;
import com.selravan.kids.activities.GestureLockLoginActivity_;
import com.selravan.kids.activities.MainActivity_;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gesture lock: set from its settings screen (opened by app settings), asked for at start.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends FamilyTestSupport {

    /** Draws through the grid's points, given as the digits the view reports (1-9, row by row). */
    private static void draw(View grid, String digits) {
        long t = SystemClock.uptimeMillis();
        // Cell size comes from the laid-out view, so the grid must have been measured; an
        // unmeasured view gives 0.
        float w = grid.getWidth() / 3f, h = grid.getHeight() / 3f;
        for (int i = 0; i < digits.length(); i++) {
            // Digit d maps to p = d - 1, then column p % 3 and row p / 3, touched at the cell's
            // centre; for example '5' gives p = 4, which is (1.5w, 1.5h).
            int p = digits.charAt(i) - '1';
            float x = (p % 3 + 0.5f) * w, y = (p / 3 + 0.5f) * h;
            // The first point is ACTION_DOWN and the rest are ACTION_MOVE; ACTION_UP is sent only
            // at the last point, which ends the pattern.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == digits.length() - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserInfoCache lock() {
        // A new cache object on each call, so every read reflects what the screens have stored.
        return new UserInfoCache(user.userid);
    }

    private GestureLockLoginActivity_ unlockScreen() {
        return Robolectric.buildActivity(GestureLockLoginActivity_.class, new Intent(app, GestureLockLoginActivity_.class)).setup().get();
    }

    @Test
    public void aPatternSetTwiceIsAskedForAtStartAndLetsTheUserIn() {
        GestureLockControlActivity_ settings = Robolectric.buildActivity(GestureLockControlActivity_.class,
                new Intent(app, GestureLockControlActivity_.class)).setup().get();
        // The alarm switch stays hidden while no pattern has been set.
        assertEquals(View.GONE, settings.findViewById(R.id.alarm_checkbox_switch).getVisibility());
        settings.findViewById(R.id.create_gesture_lock_rl).performClick();
        assertTrue(settings.isFinishing());

        // The settings screen finishes and starts the creation screen, which the test builds from
        // that started intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        GestureLockActivity_ create = Robolectric.buildActivity(GestureLockActivity_.class, next).setup().get();
        View grid = create.findViewById(R.id.gesture_glv);
        draw(grid, "1235789");
        assertEquals("确认解锁图案", ((TextView) create.findViewById(R.id.message_tv)).getText().toString());
        // The second, matching drawing finishes the creation screen, enables the lock, and stores
        // the pattern as its digit string.
        draw(grid, "1235789");
        assertTrue(create.isFinishing());
        assertEquals("1235789", lock().getGestureKey());
        assertTrue(lock().isGestureLockEnabled());
        assertEquals(GestureLockControlActivity_.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        GestureLockLoginActivity_ unlock = unlockScreen();
        View lockGrid = unlock.findViewById(R.id.gesture_glv);
        draw(lockGrid, "14789");
        // After one wrong pattern the try-count text reports 4 tries left, out of the five that
        // the next test uses up.
        assertEquals("密码错误，还可以再试4次", ((TextView) unlock.findViewById(R.id.try_times_tv)).getText().toString());
        draw(lockGrid, "1235789");
        assertTrue(unlock.isFinishing());
        assertEquals(MainActivity_.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFifthWrongPatternTurnsTheLockOffAndAsksForALoginAgain() {
        // Puts an enabled lock with a known pattern straight into the cache, as if it had already
        // been set.
        lock().setGestureKey("1235789");
        lock().setGestureLockEnabled(true);
        lock().markGestureSet();
        Posted posted = new Posted();
        try {
            GestureLockLoginActivity_ unlock = unlockScreen();
            View grid = unlock.findViewById(R.id.gesture_glv);
            // Four wrong tries leave the screen open and the lock on.
            for (int i = 0; i < 4; i++) {
                draw(grid, "123");
            }
            assertFalse(unlock.isFinishing());
            assertTrue(lock().isGestureLockEnabled());
            draw(grid, "123");
            assertTrue(unlock.isFinishing());
            assertFalse(lock().isGestureLockEnabled());
            // The fifth wrong try posts exactly one code and clears the user id and key from
            // AppConfigCache.
            assertEquals("[2]", posted.codes.toString());
            assertNull(new AppConfigCache().getUserId());
            assertNull(new AppConfigCache().getUserKey());
        } finally {
            posted.stop();
        }
    }
}
