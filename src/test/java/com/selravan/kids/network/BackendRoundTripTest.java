/*
 * Starts a Backend through StartSupport before each test and stops it after, with one registered
 * user. Each test then sends real requests through one of the app's layers: socket commands via
 * BasePresenter, the HTTP queue, the blocking stack and heartbeat, the location session, and the
 * media-port avatar upload and download. Replies to asynchronous calls land in AtomicReferences,
 * which await polls while idling the main looper.
 */
package com.selravan.kids.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import com.android.volley.VolleyError;
import com.android.volley.socket.ServerConfig;
import com.android.volley.socket.StackFactory;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.component.download.AvatarDownloader;
import com.selravan.kids.component.download.HeartbeatTask;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.socket.LocationRequester;
import com.selravan.kids.mvp.socket.RequestCallback;
import com.selravan.kids.network.http.request.GetUserInfoParams;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.request.LoginParams;
import com.selravan.kids.network.socket.request.TerminalListParams;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LoginResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.selravan.kids.StartSupport;
import standin.backend.Backend;
import standin.backend.State;

/**
 * The app's network layers against the stand-in backend, reached through the app's server_config setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRoundTripTest {

    private Backend backend;
    private MyApplication app;
    private State.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StartSupport.startBackend();
        app = MyApplication.getInstance();
        // Every test starts with this user, whose userid and userkey authenticate the later calls.
        user = backend.state().addUser("13800000000", "secret");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, about 5 s in all;
     * returns null if nothing arrived.
     */
    private static <T> T await(AtomicReference<T> box) throws InterruptedException {
        for (int i = 0; i < 500 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return box.get();
    }

    /**
     * Success and error go into the same box, so a VolleyError makes the caller's cast to the
     * reply type throw.
     */
    private static <T> NetworkListener<T> into(final AtomicReference<Object> box) {
        return new NetworkListener<T>() {
            public void onSuccess(T result) {
                box.set(result);
            }

            public void onError(VolleyError error) {
                box.set(error);
            }
        };
    }

    @Test
    public void socketCommandsReachTheServerAndRepliesArriveAsTheParamsType() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        // The reply arrives typed as LoginResult, the result type tied to LoginParams.
        new BasePresenter().loadDataFromServer(new SocketRequest(new LoginParams("13800000000", "secret", "86"), into(reply)));
        LoginResult login = (LoginResult) await(reply);
        assertEquals(0, login.code);
        assertEquals(user.userkey, login.result.userkey);
        assertEquals(32, login.result.userkey.length());

        // Clearing the box makes await wait for the second reply rather than return the first.
        reply.set(null);
        new BasePresenter().loadDataFromServer(new SocketRequest(new LoginParams("13800000000", "wrong", "86"), into(reply)));
        LoginResult refused = (LoginResult) await(reply);
        // A wrong password comes back through onSuccess with a nonzero code and a desc; a
        // VolleyError here would have failed the cast.
        assertTrue(refused.code != 0);
        assertNotNull(refused.desc);
    }

    @Test
    public void httpQueueCarriesTheMultipartCommand() throws Exception {
        // Set on backend state, so it must come back as the name in the HTTP reply.
        user.name = "Tom";
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasePresenter().loadDataFromServer(new HttpRequest<GetUserInfoResult>(new GetUserInfoParams(user.userid, user.userkey), into(reply)));
        GetUserInfoResult info = (GetUserInfoResult) await(reply);
        assertEquals(0, info.code);
        assertEquals("Tom", info.name);
    }

    @Test
    public void blockingCallAndHeartbeatUseTheSameSetting() throws Exception {
        backend.state().addWatch("860000000000001", user, "爸爸");
        // performRequest blocks on the calling thread, so no polling is needed here.
        TerminallistResult list = Parser.parse(StackFactory.createStack(app)
                .performRequest(new SocketRequest(new TerminalListParams(user.userkey, user.userid), null)), TerminallistResult.class);
        assertEquals(1, list.result.size());

        app.setFlag(getClass(), true);
        // Zeroing lastHeartbeat first means a positive value afterwards can only come from this
        // run.
        HeartService.lastHeartbeat = 0;
        // The heartbeat's endpoint is read from the server_config file in the app's files
        // directory, the same setting the blocking call used.
        HeartbeatTask heartbeat = new HeartbeatTask(new ServerConfig(app.getFilesDir() + "/server_config").getEndpoint(), user.userid, user.userkey);
        assertEquals(200, heartbeat.run());
        assertTrue(HeartService.lastHeartbeat > 0);
    }

    /**
     * RealSleepClock makes the session's SystemClock.sleep calls wait for real, so progress and
     * the fix arrive over time.
     */
    @Test
    @Config(shadows = RealSleepClock.class)
    public void theLocationSessionReportsProgressThenTheFix() throws Exception {
        State.Watch watch = backend.state().addWatch("860000000000003", user, "爸爸");
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final AtomicReference<LocationResult.Data> fix = new AtomicReference<>();
        LocationRequester.sendLocationActive(new RequestCallback() {
            public void onResult(int code, LocationResult.Data result) {
                codes.add(code);
                if (code == 200) {
                    fix.set(result);
                }
            }
        }, user.userkey, user.userid, watch.terminalid);
        assertNotNull(await(fix));
        // Code 101 comes first and 200, which carries the fix, comes last, with nothing in
        // between.
        assertEquals(Arrays.asList(101, 200), codes);
        // googleLat is the watch latitude in rounded microdegrees.
        assertEquals((int) Math.round(watch.lat * 1e6), fix.get().googleLat);
    }

    @Test
    public void aWatchAvatarUploadedOnTheMediaPortComesBackOnDownload() throws Exception {
        State.Watch watch = backend.state().addWatch("860000000000002", user, "妈妈");
        // The watch's first link gives the id used by both the upload and the download.
        String utid = watch.links.get(0).userterminalid;
        new AppConfigCache().setUserKey(user.userkey);
        File image = new File(app.getFilesDir(), "avatar.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), png);

        // run() is called directly, so the upload finishes on the test thread before the download
        // starts.
        new RoundImageRunnable(null, image.getPath(), utid, new Handler(Looper.getMainLooper()), "127.0.0.1").run();
        File copy = new File(app.getFilesDir(), "copy.png");
        assertEquals(200, new AvatarDownloader(user.userkey, utid, copy.getPath(), "127.0.0.1").run());
        // The downloaded copy must match the uploaded bytes exactly.
        assertArrayEquals(png, Files.readAllBytes(copy.toPath()));
    }
}
