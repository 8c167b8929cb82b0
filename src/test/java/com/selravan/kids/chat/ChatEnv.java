/*
 * Builds the state the chat screens read when the home screen starts them. It starts the backend,
 * signs up one user and one watch linked to that user, and writes the caches the login sync would
 * leave: the account's id and key, the watch's config and its profile. intent wraps a screen with
 * the "terminal" extra built from the watch's ids. await, rows and amr are static helpers the chat
 * tests share. stop must be called after each test to shut the backend down.
 */
package com.selravan.kids.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowEnvironment;
import com.selravan.kids.StartSupport;
import standin.backend.Backend;
import standin.backend.State;

/**
 * What the chat screens find when the home screen starts them: the stand-in backend reached
 * through server_config, one signed-in user with one watch, and the caches as the post-login sync
 * leaves them (account, the watch's config and profile).
 */
class ChatEnv {
    final Backend backend;
    final State.User user;
    final State.Watch watch;
    /**
     * Filled in from the new watch in the constructor. It is the parcelable every chat intent
     * carries.
     */
    final TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();

    ChatEnv() throws Exception {
        backend = StartSupport.startBackend();
        MyApplication app = MyApplication.getInstance();
        // Marks external storage as mounted so the app can write chat files under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = backend.state().addUser("13800000000", "secret");
        watch = backend.state().addWatch("860000000000001", user, "爸爸");
        terminal.terminalid = watch.terminalid;
        // The watch has a single link, the one to this user, so the first entry is taken.
        terminal.userterminalid = watch.links.get(0).userterminalid;

        AppConfigCache account = new AppConfigCache();
        account.setUserId(user.userid);
        account.setUserKey(user.userkey);
        TerminalConfigResult.Data config = new TerminalConfigResult.Data();
        config.imei = watch.imei;
        // The config turns on the camera, q_a and wechat, and the imei matches the backend's
        // watch. The chat screens read these flags from the terminal's settings cache.
        config.camera = "1";
        config.q_a = 1;
        config.wechat = 1;
        new TerminalSettingsCache(terminal.terminalid).setTerminalConfig(config);
        QueryUserTerminalInfoResult.Data info = new QueryUserTerminalInfoResult.Data();
        info.name = "Lily";
        info.gender = 1;
        info.relation = "爸爸";
        new UserTerminalCache(terminal.userterminalid).setTerminalInfo(info);
    }

    Intent intent(Class<?> screen) {
        return new Intent(MyApplication.getInstance(), screen).putExtra("terminal", terminal);
    }

    void stop() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the app's sockets run on their own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds
        // in all. The final idle and check let a condition that became true during the last sleep
        // still pass.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The chat list's row views, laid out as on a tall screen. */
    static List<View> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // An exact 1080 × 20000 measure and layout makes the ListView create a child for every row
        // that fits. Only rows it has laid out are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** An AMR-NB file: the header and n 12.2 kbit/s frames (mode byte 0x3C and 31 bytes each). */
    static byte[] amr(int frames, int seed) {
        // A 6-byte header plus 32 bytes per frame, so 20 frames make 6 + 640 = 646 bytes.
        byte[] out = new byte[6 + frames * 32];
        System.arraycopy("#!AMR\n".getBytes(), 0, out, 0, 6);
        for (int f = 0; f < frames; f++) {
            out[6 + f * 32] = 0x3C;
            // The payload bytes depend on seed, frame and position, so clips made with different
            // seeds differ and can be matched byte for byte.
            for (int i = 1; i < 32; i++) out[6 + f * 32 + i] = (byte) (seed + f * 7 + i);
        }
        return out;
    }
}
