/*
 * Before every test, this builds the state a screen opened from home expects. It starts the
 * backend, registers one user with one watch and fills the watch's profile. It writes the session
 * into AppConfigCache and seeds the profile and config caches straight from the backend's own JSON
 * instead of fetching them over the network. Subclasses then launch screens with the terminal
 * built here, and use await so that replies arriving on other threads get run on the main looper.
 */
package com.selravan.kids.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.Gson;
import com.selravan.kids.StartSupport;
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

/**
 * What the screens of this area find when the home screen opens them: the stand-in backend reached
 * through the server_config setting, a signed-in user, and one watch whose profile and config are
 * in the caches; the screen gets the watch as extra "terminal".
 */
public abstract class ScreenTestSupport extends WatchTestSupport {
    @Before
    public void signInWithOneWatch() throws Exception {
        // The backend has to run before any user or watch is added, because both are held in its
        // state.
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        user = backend.state().addUser("13800000000", "secret");
        watch = backend.state().addWatch("860000000000001", user, "爸爸");
        watch.profile.addProperty("name", "Tom");
        watch.profile.addProperty("birthday", "2016-3-25");
        watch.profile.addProperty("mobile", "13900000000");
        watch.profile.addProperty("height", 130);
        watch.profile.addProperty("weight", 30);
        AppConfigCache config = new AppConfigCache();
        config.setUserKey(user.userkey);
        config.setUserId(user.userid);
        config.setAccount(user.username);
        terminal = new TerminallistResult.Terminal();
        terminal.isowner = 1;
        terminal.terminalid = watch.terminalid;
        // The watch's first link is the one addWatch made for this user, and its id is the key of
        // the profile cache written below.
        terminal.userterminalid = watch.links.get(0).userterminalid;
        Gson gson = new Gson();
        // Gson maps the backend's JSON objects onto the same Data classes the network replies
        // parse into, so the caches hold the shapes a real sync would store.
        new UserTerminalCache(terminal.userterminalid).setTerminalInfo(gson.fromJson(watch.profile, QueryUserTerminalInfoResult.Data.class));
        new TerminalSettingsCache(terminal.terminalid).setTerminalConfig(gson.fromJson(watch.config, TerminalConfigResult.Data.class));
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // 1000 rounds, each an idle plus a 10 ms sleep, bound the wait to roughly 10 s. On timeout
        // it returns false rather than throwing, so callers wrap it in assertTrue.
        for (int i = 0; i < 1000; i++) {
            // Idling before each check runs callbacks that worker threads posted to the main
            // thread, so the condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
