/*
 * Drives the watch settings hub under Robolectric and checks two things: which entries it shows
 * for the watch's config, and which commands reach the watch once the user confirms. Each test
 * builds a hub with the terminal extra and clicks an entry. It confirms the dialog that opens by
 * releasing a touch on its button, then waits until the backend has recorded the expected command.
 * Command checks read the watch's command list while holding the backend state's lock, because
 * that list is shared with the backend while the app talks to it.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import com.google.gson.JsonObject;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.selravan.kids.network.RealSleepClock;

/**
 * The watch settings hub as the home screen's control button opens it: its entries follow the
 * watch's config, and its commands reach the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHubTest extends SettingsTestSupport {

    /**
     * Sends a lone ACTION_UP at (0,0), with down time and event time both set to now, to a confirm
     * button that these tests trigger by a touch release rather than by a click.
     */
    private static void release(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Runs a new hub through the full setup with the intent withTerminal builds for this activity.
     * Every call gives a new instance, so a hub opened after the config changes reads the new
     * values.
     */
    private TerminalSettingActivity_ openHub() {
        return Robolectric.buildActivity(TerminalSettingActivity_.class, withTerminal(TerminalSettingActivity_.class)).setup().get();
    }

    /**
     * Returns true at the first recorded command whose "cmd" equals cmd, so duplicates make no
     * difference, and returns false if none match. The whole scan holds the backend state's
     * monitor so the list is not read while it is being appended to.
     */
    private boolean sent(String cmd) {
        synchronized (backend.state()) {
            for (JsonObject c : watch.commands) {
                if (cmd.equals(c.get("cmd").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void theHomeScreensButtonsOpenTheHubAndTheAppSettings() throws Exception {
        // Puts this one watch in the account's cached terminal list so the home screen has a watch
        // to open the hub for.
        new UserInfoCache(user.userid).setTerminalList(java.util.Collections.singletonList(terminal));
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        home.findViewById(R.id.control_btn).performClick();
        // The home screen starts the hub by intent. The test takes that intent from the shadow's
        // queue and builds the hub from it, which shows the hub can start with exactly what home
        // passes.
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(TerminalSettingActivity_.class.getName(), hub.getComponent().getClassName());
        Robolectric.buildActivity(TerminalSettingActivity_.class, hub).setup();
        // getNextStartedActivity already took the hub's intent off the queue, so the next one must
        // be the app settings screen's.
        home.findViewById(R.id.app_setting_btn).performClick();
        assertEquals(AppSettingActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEntriesFollowTheConfigAndOpenTheirScreens() throws Exception {
        TerminalSettingActivity_ hub = openHub();
        // Entries the default config shows. Each assert uses the resource entry name as its
        // message, so a failure names the entry that was hidden.
        int[] shown = {R.id.fencing_btn, R.id.remind_btn, R.id.silence_btn, R.id.check_bill_rl, R.id.alarm_rl, R.id.volume_rl,
                R.id.location_mode_rl, R.id.detach_rl, R.id.watch_time_rl, R.id.power_reset_rl, R.id.search_rl};
        for (int id : shown) {
            assertEquals(hub.getResources().getResourceEntryName(id), View.VISIBLE, hub.findViewById(id).getVisibility());
        }
        // checkbill_btn and alarm_btn stay hidden even though their rows, check_bill_rl and
        // alarm_rl, are shown.
        assertEquals(View.GONE, hub.findViewById(R.id.checkbill_btn).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.alarm_btn).getVisibility());

        hub.findViewById(R.id.alarm_rl).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), next.getComponent().getClassName());
        // The alarm screen gets the same watch as the "terminal" parcelable extra, matched by
        // terminalid.
        assertEquals(terminal.terminalid, next.<com.selravan.kids.network.socket.response.TerminallistResult.Terminal>getParcelableExtra("terminal").terminalid);
        hub.findViewById(R.id.watch_time_rl).performClick();
        assertEquals(SetWatchTimeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Setting antioff and time_set to 0 must hide the detach and watch-time rows. The hub
        // already built keeps its layout, so a second hub is opened after the caches are synced.
        watch.config.addProperty("antioff", 0);
        watch.config.addProperty("time_set", 0);
        syncCaches();
        TerminalSettingActivity_ again = openHub();
        assertEquals(View.GONE, again.findViewById(R.id.detach_rl).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.watch_time_rl).getVisibility());
    }

    @Test
    public void powerOffRebootAndFindReachTheWatch() throws Exception {
        TerminalSettingActivity_ hub = openHub();
        hub.findViewById(R.id.search_rl).performClick();
        // Each power action opens a confirm dialog, and the latest dialog is always the one this
        // click just opened.
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        // The command leaves asynchronously, so the test waits for it instead of checking right
        // away.
        await(() -> sent("search"));

        hub.findViewById(R.id.power_reset_rl).performClick();
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        await(() -> sent("resetwatch"));

        hub.findViewById(R.id.shutdown_rl).performClick();
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        // Shutdown is checked through the watch's poweredOff flag, not through a command name.
        await(() -> watch.poweredOff);
    }

    @Test
    public void withTimedPowerTheWatchIsToldWhenToStartAgain() throws Exception {
        // With schpower set to 2, the shutdown dialog offers an auto-restart time.
        watch.config.addProperty("schpower", 2);
        syncCaches();
        TerminalSettingActivity_ hub = openHub();
        hub.findViewById(R.id.shutdown_rl).performClick();
        Dialog shutdown = ShadowDialog.getLatestDialog();
        // Ticking auto restart and tapping the time opens a picker. Confirming the picker without
        // changes leaves its default time in time_tv, and that text is what must be sent.
        shutdown.findViewById(R.id.select_auto_restart_iv).performClick();
        shutdown.findViewById(R.id.time_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.sureBtn).performClick();
        shutdown.findViewById(R.id.sureBtn).performClick();
        // The time is read after the dialog's confirm. It must equal the "time" field of the last
        // recorded command and begin with today's date in yyyy-MM-dd form.
        String shown = ((android.widget.TextView) shutdown.findViewById(R.id.time_tv)).getText().toString();
        await(() -> sent("shutdown"));
        // Only the newest command is compared, so this relies on shutdown being the last command
        // the watch got.
        assertEquals(shown, watch.commands.get(watch.commands.size() - 1).get("time").getAsString());
        assertTrue(shown.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    public void listenInDialsTheWatchOnceItAnswers() throws Exception {
        TerminalSettingActivity_ hub = openHub();
        // The right title-bar icon opens a popup menu, which Robolectric records as the
        // application's latest popup window.
        hub.findViewById(R.id.set_title_bar_right_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View monitor = menu.getContentView().findViewById(R.id.pop_monitor_rl);
        assertEquals(View.VISIBLE, monitor.getVisibility());
        monitor.performClick();
        // peek leaves the dial intent in the queue for the number check below. The dial starts
        // only after the watch has answered, so the test polls for it.
        await(() -> {
            Intent dial = shadowOf(hub).peekNextStartedActivity();
            return dial != null && Intent.ACTION_DIAL.equals(dial.getAction());
        });
        assertEquals("tel:13900000000", shadowOf(hub).getNextStartedActivity().getData().toString());
        // No wait is needed here: setmonitor was already recorded by the time the dial intent
        // appeared.
        assertTrue(sent("setmonitor"));
    }

    @Test
    public void oneKeyCleanAsksTwiceThenClosesTheHub() throws Exception {
        TerminalSettingActivity_ hub = openHub();
        hub.findViewById(R.id.set_title_bar_right_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pop_reset_rl).performClick();
        // One-key clean asks twice. The second release reaches the second dialog, which becomes
        // the latest only after the first confirm has opened it.
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        release(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        // The hub finishes itself after the reset. reset is checked only after that, without
        // another wait.
        await(hub::isFinishing);
        assertTrue(sent("reset"));
    }
}
