/*
 * Base class for screen tests that holds the backend, the application, a signed-in user, one watch
 * and that watch's Terminal, all filled in by each subclass's own set-up. It stops the backend
 * after every test and builds screen intents carrying the Terminal under the extra "terminal".
 */
package com.selravan.kids;

import android.content.Intent;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.TerminallistResult;
import org.junit.After;
import standin.backend.Backend;
import standin.backend.State;

/**
 * What the screen tests share: the stand-in backend, the signed-in user, one watch, and the screen
 * opened for that watch (extra "terminal"). Each subclass signs in its own way.
 */
public abstract class WatchTestSupport {
    protected Backend backend;
    protected MyApplication app;
    protected State.User user;
    protected State.Watch watch;
    protected TerminallistResult.Terminal terminal;

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected Intent withTerminal(Class<?> screen) {
        return new Intent(app, screen).putExtra("terminal", terminal);
    }
}
