/*
 * Runs the real app under Robolectric from its launcher intent, with native graphics so that each
 * screen can be drawn to a PNG. start follows a first run from splash through every guide page,
 * ticks the agreement and ends on the login choice. home first creates a user with one watch in
 * the backend, logs in over the socket as the login screen does and stores the returned ids, then
 * expects splash and the post-login sync to lead to the home screen. Both tests start the backend
 * before any screen and stop it in finally.
 */
package com.selravan.kids;

import static com.selravan.kids.StartSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.android.volley.VolleyError;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LoginParams;
import com.selravan.kids.network.socket.response.LoginResult;
import java.util.concurrent.atomic.AtomicReference;
import standin.backend.Backend;
import standin.backend.State;

/**
 * The start command (README): the stand-in backend, the server setting, then the launcher activity
 * as a new user's phone starts it, run to the first screen a new user sees; a PNG of each screen
 * shown goes to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = startBackend();
        try {
            // Each screen change is found by awaitNext polling the current activity for the intent
            // it started, within 5000 ms of real time.
            Activity splash = launch(launcherIntent());
            shot(splash, "1-splash");
            Activity guide = launch(awaitNext(splash, 5000));
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
            // Pages are selected without smooth scrolling, so each shot shows one whole page.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                shot(guide, "2-guide-" + (page + 1));
            }
            ((CheckBox) guide.findViewById(R.id.agreement_cb)).setChecked(true);
            // The agreement box is ticked first, and only then is the finish button clicked.
            guide.findViewById(R.id.guide_over_btn).performClick();
            Activity chooseLogin = launch(awaitNext(guide, 5000));
            shot(chooseLogin, "3-choose-login");
            // The expected class is the underscore-suffixed name, the same form the launcher
            // intent uses.
            assertEquals("com.selravan.kids.activities.ChooseLoginActivity_", chooseLogin.getClass().getName());
        } finally {
            backend.stop();
        }
    }

    /**
     * A user with one watch, logged in through the backend as the login screen does (the ids it
     * stores), starts the app again: splash, the post-login sync, the home screen with the watch's
     * card. Leaves 4-splash.png and 5-home.png.
     */
    @Test
    public void home() throws Exception {
        Backend backend = startBackend();
        try {
            State.User user = backend.state().addUser("13800000000", "secret");
            // The watch gets an id, its owner and a relation name, and its profile and config are
            // then filled in place.
            State.Watch watch = backend.state().addWatch("8620000000000012", user, "爸爸");
            watch.profile.addProperty("name", "小明");
            watch.config.addProperty("workmode", "2@1");
            final AtomicReference<LoginResult> login = new AtomicReference<>();
            // Logs in through the app's own presenter and socket request with country code 86, so
            // the ids come from the backend exactly as the login screen receives them.
            new BasePresenter().loadDataFromServer(new SocketRequest(new LoginParams("13800000000", "secret", "86"), new NetworkListener<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    login.set(result);
                }

                @Override
                public void onError(VolleyError error) {
                }
            }));
            // Polls until onSuccess has stored the result, advancing the main looper so that the
            // reply can be delivered.
            while (login.get() == null) {
                idleFor(20);
            }
            AppConfigCache config = new AppConfigCache();
            // The userid and userkey from the reply are written to AppConfigCache, the ids the
            // login screen stores.
            config.setUserId(login.get().result.userid);
            config.setUserKey(login.get().result.userkey);
            config.setLaunchCount(11645);

            Activity splash = launch(launcherIntent());
            shot(splash, "4-splash");
            // Runs the sync service that the splash screen started before waiting for the next
            // screen, so the home screen can be opened.
            runStartedSync();
            // Allows 9000 ms here, longer than the first-run steps, since the sync runs before the
            // home screen opens.
            Activity home = launch(awaitNext(splash, 9000));
            // Gives the home screen 200 ms of looper and real time before the picture is taken.
            idleFor(200);
            shot(home, "5-home");
            assertEquals("com.selravan.kids.activities.MainActivity_", home.getClass().getName());
        } finally {
            backend.stop();
        }
    }
}
