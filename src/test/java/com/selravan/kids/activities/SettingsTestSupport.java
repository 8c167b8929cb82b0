/*
 * Sets up one signed-in parent with one watch, then fills the caches by sending the same requests
 * the app sends after login. call builds the socket stack, sends one request on the calling thread
 * and parses the reply, so setup and syncCaches block until each answer is in. A test that changes
 * the watch on the backend can call syncCaches again to refresh what screens read. await waits for
 * asynchronous replies and fails the test on timeout.
 */
package com.selravan.kids.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.volley.socket.StackFactory;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.Parser;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.QueryUserTerminalInfoParams;
import com.selravan.kids.network.socket.request.TerminalConfigParams;
import com.selravan.kids.network.socket.request.TerminalListParams;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import java.util.concurrent.Callable;
import com.selravan.kids.WatchTestSupport;
import org.junit.Before;
import com.selravan.kids.StartSupport;

/**
 * The stand-in backend with one signed-in parent who owns one watch, and the caches as the
 * post-login sync leaves them (the watch list, the watch's profile and its config).
 */
public abstract class SettingsTestSupport extends WatchTestSupport {
    @Before
    public void signInWithOneWatch() throws Exception {
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        user = backend.state().addUser("13800000000", "secret");
        watch = backend.state().addWatch("860000000000001", user, "爸爸");
        // The profile is filled before syncCaches, because the info query returns what the watch
        // holds at that moment.
        watch.profile.addProperty("name", "小明");
        watch.profile.addProperty("mobile", "13900000000");
        AppConfigCache session = new AppConfigCache();
        session.setUserKey(user.userkey);
        session.setUserId(user.userid);
        session.setAccount(user.username);
        // The terminal is taken from the backend's own watch list, so its ids match those addWatch
        // assigned; index 0 is the only watch.
        terminal = call(new TerminalListParams(user.userkey, user.userid), TerminallistResult.class).result.get(0);
        syncCaches();
    }

    /** What the post-login sync stores for the watch: its profile and its config. */
    protected void syncCaches() throws Exception {
        QueryUserTerminalInfoResult info = call(new QueryUserTerminalInfoParams(user.userkey, terminal.userterminalid),
                QueryUserTerminalInfoResult.class);
        // The info reply carries a list, and its first entry is stored as this user's view of the
        // watch.
        new UserTerminalCache(terminal.userterminalid).setTerminalInfo(info.result.get(0));
        TerminalConfigResult config = call(new TerminalConfigParams(user.userkey, terminal.terminalid), TerminalConfigResult.class);
        new TerminalSettingsCache(terminal.terminalid).setTerminalConfig(config.result);
    }

    /**
     * Sends the request with no listener through the stack StackFactory builds for the app, then
     * maps the raw reply onto type with Parser. Failures in the request or the parse surface as
     * the declared exception.
     */
    protected <T> T call(BasicParams params, Class<T> type) throws Exception {
        return Parser.parse(StackFactory.createStack(app).performRequest(new SocketRequest(params, null)), type);
    }

    /** Idles the main looper until the condition holds (replies arrive on Volley's threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 10 ms sleep cap the wait near 5 s; unlike the
        // ScreenTestSupport version, this one throws instead of returning false.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
