/*
 * Covers listening in: DialPhoneDialog reports through its callback which number and action were
 * chosen, then SetMonitorRunnable, run by SocketClient, asks the backend and posts the answer
 * through a MessageHandler to a bare screen that records each message. The second request runs
 * with the watch powered off so that answer is seen too.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Message;
import app.util.SocketClient;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.SetMonitorRunnable;
import com.selravan.kids.network.socket.request.SetMonitorParams;
import com.selravan.kids.view.dialog.DialPhoneDialog;
import com.selravan.kids.xsl.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dial-or-listen chooser, then the listen-in request and the backend's answer. */
@RunWith(RobolectricTestRunner.class)
public class ListenInTest extends SettingsTestSupport {

    /** A screen that receives the monitor result the way the watch settings hub does. */
    public static class Screen extends BaseActivity {
        /**
         * Read by the await conditions and asserts below, in the order the answers were handled.
         */
        final List<Message> results = new ArrayList<>();

        @Override
        protected void handleMessage(Message msg) {
            // A copy is kept because the looper recycles a message once it has been handled.
            results.add(Message.obtain(msg));
        }
    }

    @Test
    public void listeningAsksTheWatchToCallAndReportsItsNumberOrThatItIsOff() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The callback's code, number and dial flag are kept as strings in an array, since the
        // lambda cannot assign the method's locals.
        final String[] chosen = new String[3];
        new DialPhoneDialog(screen, "+86", "+86", "13900000000", "13700000000", "小明", true,
                (code, number, dial) -> {
                    chosen[0] = code;
                    chosen[1] = number;
                    chosen[2] = String.valueOf(dial);
                }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.number_2_rl).performClick();
        dialog.findViewById(R.id.one_monitor_rl).performClick();
        // Choosing the second number and the listen row reports the +86 code, the second number,
        // and false for dial.
        assertEquals("+86 13700000000 false", chosen[0] + " " + chosen[1] + " " + chosen[2]);

        SetMonitorParams params = new SetMonitorParams(user.userkey, user.userid, terminal.terminalid, user.username);
        SocketClient.execute(new SetMonitorRunnable(new MessageHandler(screen), params,
                new UserTerminalCache(terminal.userterminalid).getTerminalInfo()));
        // The await result is not asserted; a missing answer fails at the index read below.
        await(() -> screen.results.size() == 1);
        assertEquals(SetMonitorRunnable.OK, screen.results.get(0).what);
        // The answer carries 13900000000, the dialog's first number, although the request is built
        // only from the user and the terminal and not from the dialog's choice.
        assertEquals("13900000000", screen.results.get(0).obj);

        watch.poweredOff = true;
        SocketClient.execute(new SetMonitorRunnable(new MessageHandler(screen), params,
                new UserTerminalCache(terminal.userterminalid).getTerminalInfo()));
        await(() -> screen.results.size() == 2);
        assertEquals(SetMonitorRunnable.POWER_OFF, screen.results.get(1).what);
    }
}
