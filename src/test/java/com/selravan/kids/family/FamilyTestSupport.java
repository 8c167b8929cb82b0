/*
 * Base class for the family-screen tests. It starts the backend, creates one owner with one watch,
 * and writes the caches as the login sync would: session ids, the watch profile with the user's
 * relation, and the watch config. signIn can be called again to switch to another linked user. The
 * tap, await and latestDialog helpers drive dialogs and wait for replies on the main looper.
 * Posted collects EventBus codes.
 */
package com.selravan.kids.family;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import java.util.concurrent.Callable;
import com.selravan.kids.WatchTestSupport;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import com.selravan.kids.StartSupport;
import standin.backend.State;

/**
 * The stand-in backend with one signed-in parent who owns one watch, and the caches as the post-login
 * sync leaves them: the session (user id, user key, login phone), the watch's profile and its config.
 */
public abstract class FamilyTestSupport extends WatchTestSupport {
    @Before
    public void signInWithOneWatch() throws Exception {
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        // Grants READ_CONTACTS so screens that read contacts do not stop to ask for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        user = backend.state().addUser("13800000000", "secret");
        watch = backend.state().addWatch("860000000000001", user, "爸爸");
        watch.profile.addProperty("name", "小明");
        signIn(user);
    }

    /** What the login and the post-login sync store for this user and the first watch it follows. */
    protected void signIn(State.User who) {
        AppConfigCache session = new AppConfigCache();
        session.setUserKey(who.userkey);
        session.setUserId(who.userid);
        session.setAccount(who.username);
        // The user's link to the watch supplies the binding id and owner flag; a user who is not
        // linked gives null, which throws on the next use.
        State.Link link = watch.link(who);
        terminal = new TerminallistResult.Terminal();
        terminal.terminalid = watch.terminalid;
        terminal.userterminalid = link.userterminalid;
        terminal.isowner = link.owner ? 1 : 0;
        // The profile is deep-copied so that adding the relation does not change the backend's
        // stored profile.
        JsonObject profile = watch.profile.deepCopy();
        profile.addProperty("relation", link.relation);
        new UserTerminalCache(terminal.userterminalid).setTerminalInfo(new Gson().fromJson(profile, QueryUserTerminalInfoResult.Data.class));
        // The caches are filled by Gson from the backend's own JSON, so they have the same shape
        // as the reply data.
        new TerminalSettingsCache(terminal.terminalid).setTerminalConfig(new Gson().fromJson(watch.config, TerminalConfigResult.Data.class));
    }

    /** Idles the main looper until the condition holds (replies arrive on Volley's threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds, with the main looper idled before each
        // check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The dialogs here act on the lifting finger (ACTION_UP), not on a click. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same time and at point (1,1), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idles the main looper so that work the tap posted runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The StringMessage codes posted on the app's EventBus while this is registered. */
    public static class Posted {
        /**
         * Copy-on-write, because events can arrive on another thread while the test reads the
         * list.
         */
        public final java.util.List<String> codes = new java.util.concurrent.CopyOnWriteArrayList<>();

        public Posted() {
            // Registering in the constructor means every Posted must end with stop().
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        public void onEvent(com.selravan.kids.bean.StringMessage message) {
            codes.add(message.msg);
        }

        public void stop() {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
