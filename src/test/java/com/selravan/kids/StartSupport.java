/*
 * Helpers shared by StartApp and the start tests that play the part of the system and the host
 * around the app. startBackend resets the app's static state and writes the backend's ports into
 * the server setting before any screen starts. launch and awaitNext then move screen by screen,
 * and awaitNext and idleFor advance the main looper alongside real time, so that replies from
 * other threads can arrive. runStartedSync runs the sync service a screen asked for, and shot
 * draws a window into a PNG.
 */
package com.selravan.kids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.cache.MemoryCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.component.PushDbHelper;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import standin.backend.Backend;

/**
 * What the host does around the app in the start command and the start tests: the backend and the
 * server setting, starting the activity or service that the app asked for, and pictures of screens.
 */
public class StartSupport {

    /**
     * Must run before the first launch, because the server_config it writes holds the host and
     * ports. It returns the running backend, which the caller must stop.
     */
    public static Backend startBackend() throws Exception {
        // A new process: no settings in memory, the message store opened afresh, no event subscribers left.
        Field values = MemoryCache.class.getDeclaredField("VALUES");
        // VALUES is reached by reflection, and the map is cleared in place, so the cache keeps
        // holding the same object.
        values.setAccessible(true);
        ((Map<?, ?>) values.get(null)).clear();
        ReflectionHelpers.setStaticField(PushDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The ports are chosen free at each start, so they differ between runs and have to be
        // written out every time.
        Backend backend = Backend.startOnFreePorts();
        MyApplication app = MyApplication.getInstance();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "server_config"))) {
            // Writes one key=value per line: host and ip both set to the loopback address, then
            // the four ports the backend opened.
            out.write("host=127.0.0.1\nip=127.0.0.1\nport=" + backend.getMainPort() + "\nmediaport=" + backend.getMediaPort()
                    + "\nadport=" + backend.getAdPort() + "\nhttpport=" + backend.getHttpPort() + "\n");
        }
        return backend;
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash screen is named by class, so launch can load it by that name.
        intent.setClassName(MyApplication.getInstance(), "com.selravan.kids.activities.SplashActivity_");
        return intent;
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so an intent with no component
        // throws a NullPointerException here.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through creation until it is resumed and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper, its clock keeping up with real time, until the activity has asked to start another of the app's screens (or the time is up). */
    public static Intent awaitNext(Activity from, long millis) throws InterruptedException {
        // The deadline is measured in real time, not by the looper's clock.
        long end = System.currentTimeMillis() + millis;
        Intent next;
        do {
            // Each round advances the looper clock by 20 ms and then sleeps 20 ms, so posted
            // delays and background work move on together. For example, a message posted 3000 ms
            // ahead runs after about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the intent, so one without a component is dropped
            // and the loop goes on.
            next = shadowOf(from).getNextStartedActivity();
            // The system's permission prompt is not one of the app's screens.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Returns null when the time runs out, and passing that to launch then fails.
        return null;
    }

    /** Runs the post-login sync that a screen started, on its own thread as the system does. */
    public static void runStartedSync() throws InterruptedException {
        // Takes the next started service and consumes it. Anything other than
        // InitContextIntentService is dropped and nothing runs.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedService();
        if (intent != null && InitContextIntentService.class.getName().equals(intent.getComponent().getClassName())) {
            // The service is created and then given the intent with flags 0 and start id 1.
            Robolectric.buildService(InitContextIntentService.class, intent).create().startCommand(0, 1);
        }
    }

    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Same pacing as awaitNext, with no stop condition other than the time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static void shot(Activity activity, String name) throws IOException {
        // Idles first so that pending layout and drawing are done before the sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a decor view
        // that was never laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        // The path is relative to the process's working directory, and mkdirs creates any missing
        // parents.
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
