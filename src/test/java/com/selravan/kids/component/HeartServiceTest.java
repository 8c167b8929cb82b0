/*
 * Checks that HeartService sends a heartbeat to the backend while an activity built on
 * BaseActivity is resumed, and that a later heartbeat run sends nothing once that activity is
 * paused.
 */
package com.selravan.kids.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selravan.kids.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The heartbeat reaches the backend while a screen of the app is in front, and stops when none is.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartServiceTest extends ServicesEnv {

    /** Any screen of the app (they all extend BaseActivity). */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void theHeartbeatIsSentWhileAScreenIsInFrontOnly() throws Exception {
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // lastHeartbeat is a static field, so it is reset here; this lets the await below see a
        // send from this test and not a value left by an earlier one.
        HeartService.lastHeartbeat = 0;
        ServiceController<HeartService> service = Robolectric.buildService(HeartService.class,
                new Intent(app, HeartService.class).setAction("start")).create().startCommand(0, 1);
        // Polls the main looper until the backend has counted exactly one heartbeat and the
        // service has recorded the time it sent it.
        await(() -> backend.heartbeats.get() == 1 && HeartService.lastHeartbeat > 0);

        screen.pause();
        // Runs one HeartTask on this thread instead of waiting for the service's schedule; with
        // the screen paused, the backend count has to stay at 1.
        new HeartService.HeartTask(app, user.userid, user.userkey).run();
        assertEquals(1, backend.heartbeats.get());
        // Destroys the service so it does not keep running into the next test.
        service.destroy();
    }
}
