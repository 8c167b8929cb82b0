/*
 * Shadows SystemClock.sleep for tests that select it through @Config shadows, blocking the calling
 * thread for the given milliseconds; an interrupt ends the wait early and restores the interrupt
 * flag.
 */
package com.selravan.kids.network;

import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock returns from SystemClock.sleep at once; the socket sessions count their
 * wait in such sleeps, so a test of a session sleeps for real.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
