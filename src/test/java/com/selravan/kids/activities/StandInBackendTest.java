/*
 * A base for screen tests that need a logged-in account but no watch. It starts the backend, adds
 * one user and writes into AppConfigCache what login leaves there. logIn can be called again with
 * another user to switch accounts. await polls the main looper and fails on timeout, and tapUp
 * drives views that react to touches rather than clicks.
 */
package com.selravan.kids.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.MyApplication;

import java.util.concurrent.Callable;

import org.junit.Before;

import com.selravan.kids.StartSupport;
import com.selravan.kids.WatchTestSupport;
import standin.backend.State;

/**
 * The screens' tests run against the stand-in backend, reached through the server_config setting,
 * with an account logged in as the login screens leave it (userid, userkey and the screen width in
 * AppConfigCache).
 */
public abstract class StandInBackendTest extends WatchTestSupport {

    @Before
    public void startBackend() throws Exception {
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        user = backend.state().addUser("13800000000", "secret");
        logIn(user);
    }

    protected void logIn(State.User u) {
        AppConfigCache cache = new AppConfigCache();
        cache.setUserId(u.userid);
        cache.setUserKey(u.userkey);
        // The width is taken from the test display's metrics and cached with the ids.
        cache.setScreenWidth(app.getResources().getDisplayMetrics().widthPixels);
    }

    /** Idles the main looper until the condition holds (the network answers on other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 10 ms sleep bound the wait to about 5 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The dialogs' buttons act on the finger lifting (OnTouchListener, ACTION_UP). */
    protected static void tapUp(View v) {
        // Both events share one timestamp, and DOWN is sent before UP so the listener sees a whole
        // gesture.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
