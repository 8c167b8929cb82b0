/*
 * Shared helpers for the ad tests. server() lazily starts the test ad server with one space per
 * creative kind, points the SDK's hosts at it and initialises AdManager. param and spec build the
 * bridge arguments, while idle and waitFor drive Robolectric's main looper as background requests
 * finish.
 */
package com.belnelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnelia.adcore.AdManager;
import com.belnelia.logic.param.AdSpec;
import com.belnelia.logic.param.SdkParam;
import com.belnelia.logic.plugin.SdkConfig;
import com.belnelia.sysinfo.AppEnv;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.adserver.AdServer;

/**
 * The stand-in ad server, started once per Robolectric sandbox (the SDK's state is process-wide),
 * with one ad space per kind of creative; the SDK reaches it through its host setting.
 */
public class AdTestEnv {
    static AdServer server;

    /**
     * Synchronized so that concurrent callers start and initialise only once; later calls return
     * the same server.
     */
    public static synchronized AdServer server() throws Exception {
        if (server == null) {
            server = new AdServer(AppEnv.getKey())
                    .addAd("splash_image", "image").addAd("splash_text", "imageAndText").addAd("splash_h5", "h5")
                    .addAd("inst", "image").addAd("native", "native").addAd("banner", "image")
                    .addAd("activity", "image").addAd("apk", "apk").addThirdParty("inst_demo", "demo");
            // Assigned before AdManager's init runs, so init already sees this single host.
            SdkConfig.hosts = new String[]{server.start()};
            AdManager.getInstance(RuntimeEnvironment.getApplication()).init(RuntimeEnvironment.getApplication());
        }
        return server;
    }

    /**
     * A url on the stand-in ad server.
     */
    public static String url(String path) throws Exception {
        server();
        // Swaps the "/settings" part of the host for path, so callers pass paths with a leading
        // slash, such as "/landing/page".
        return SdkConfig.hosts[0].replace("/settings", path);
    }

    public static SdkParam param(String adid, Object value) {
        SdkParam param = new SdkParam();
        param.setAdid(adid);
        param.setParams(value);
        return param;
    }

    public static AdSpec spec(String space) {
        AdSpec spec = new AdSpec();
        spec.setName(space);
        return spec;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time (about as fast as real time), until the condition holds (10 s at most of
     * real time, for the requests on other threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each turn advances the looper clock 20 ms before checking, then sleeps 10 ms of real
            // time so request threads can progress. An exception from the condition ends the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }
}
