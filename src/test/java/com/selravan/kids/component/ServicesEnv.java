/*
 * Base class for the component tests. Before each test it starts the backend, adds one user with
 * one watch, writes the session, terminal list and terminal info into the caches, marks the
 * process as background, and subscribes to EventBus. After each test it unsubscribes and stops the
 * backend. Subclasses read the shared fields and use the json, rows and await helpers.
 */
package com.selravan.kids.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import com.selravan.kids.StartSupport;
import standin.backend.Backend;
import standin.backend.State;

/**
 * A signed-in user with one watch, the stand-in backend reached through server_config, and the app
 * in the background (so the services post their notifications).
 */
public abstract class ServicesEnv {
    protected Backend backend;
    protected MyApplication app;
    protected State.User user;
    protected State.Watch watch;
    protected TerminallistResult.Terminal terminal;
    /**
     * Synchronized, because onEvent can be called from whatever thread a service posts on while
     * the test thread reads the list.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void signIn() throws Exception {
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        user = backend.state().addUser("13800000000", "secret");
        watch = backend.state().addWatch("860000000000001", user, "爸爸");
        // The watch's profile name matches info.name below, so the synced rows and the cached
        // terminal info use the same name.
        watch.profile.addProperty("name", "小明");
        AppConfigCache config = new AppConfigCache();
        config.setUserId(user.userid);
        config.setUserKey(user.userkey);
        terminal = new TerminallistResult.Terminal();
        terminal.isowner = 1;
        terminal.terminalid = watch.terminalid;
        // The watch's first link is taken as this user's binding, created by addWatch.
        terminal.userterminalid = watch.links.get(0).userterminalid;
        new UserInfoCache(user.userid).setTerminalList(new ArrayList<>(Collections.singletonList(terminal)));
        QueryUserTerminalInfoResult.Data info = new QueryUserTerminalInfoResult.Data();
        info.name = "小明";
        new UserTerminalCache(terminal.userterminalid).setTerminalInfo(info);
        // The app must count as background before any service runs.
        inBackground();
        // EventBus.getDefault() is process-wide, so registering here is paired with unregistering
        // in @After; otherwise an earlier test's instance would keep collecting codes.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /** EventBus subscriber: the StringMessage codes the services post. */
    public void onEvent(com.selravan.kids.bean.StringMessage message) {
        // A code with a terminal id becomes "msg:terminalid", for example "14:" plus the watch's
        // id; without one it is just the msg.
        events.add(message.terminalid == null ? message.msg : message.msg + ":" + message.terminalid);
    }

    protected void inBackground() {
        // The running-process list is replaced by a single entry for this package at
        // IMPORTANCE_BACKGROUND, so any ActivityManager check reports the app as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A notice as the backend sends it: key, value pairs (Boolean and Integer values stay typed). */
    protected static com.google.gson.JsonObject json(Object... kv) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        // Arguments come in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException. A value that is not a Boolean, Number or String throws
        // ClassCastException. For example, json("ispass", true) gives {"ispass":true}.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    protected static int rows(Cursor cursor) {
        // The cursor is closed after counting, and a null cursor throws.
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 1000 rounds of 10 ms, about ten seconds plus looper work. Each round runs
        // pending main-looper tasks before testing the condition, and exceptions thrown by the
        // condition propagate.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
