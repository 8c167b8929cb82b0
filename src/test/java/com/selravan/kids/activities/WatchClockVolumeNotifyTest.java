/*
 * Covers three settings screens built on SettingsTestSupport: the watch volume bar, the watch
 * clock and the app-wide alert mode. The volume and clock tests change values on the screen, then
 * await the backend's copy of the watch; for volume they also await the refreshed config cache.
 * The alert-mode test needs no watch, and checks only AppConfigCache and a reopened screen.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.xsl.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch's volume and clock, and the app's alert mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchClockVolumeNotifyTest extends SettingsTestSupport {

    @Test
    public void aReleasedVolumeBarSnapsToALevelAndReachesTheWatch() throws Exception {
        // a new watch starts at the middle level
        final WatchVolumeActivity screen = Robolectric.buildActivity(WatchVolumeActivity.class, withTerminal(WatchVolumeActivity.class)).setup().get();
        final SeekBar ring = (SeekBar) screen.findViewById(R.id.ring_progress);
        // Progress 50 is the middle level, which a new watch starts at.
        await(() -> ring.getProgress() == 50);

        ring.setProgress(80);
        // Calling the listener directly stands for releasing the thumb. Progress 80 snaps to 100,
        // which reaches the watch as ring_vol 2.
        screen.onStopTrackingTouch(ring);
        assertEquals(100, ring.getProgress());
        await(() -> watch.config.get("ring_vol").getAsInt() == 2);
        // Only the ring volume changed, so call_vol keeps its value of 1.
        assertEquals(1, watch.config.get("call_vol").getAsInt());
        // The screen also refreshes the cached config, not only the backend's copy.
        await(() -> new TerminalSettingsCache(terminal.terminalid).getTerminalConfig().ring_vol == 2);
    }

    @Test
    public void theWatchClockIsSetToThePickedDateAndTime() throws Exception {
        SetWatchTimeActivity screen = Robolectric.buildActivity(SetWatchTimeActivity.class, withTerminal(SetWatchTimeActivity.class)).setup().get();
        TextView date = (TextView) screen.findViewById(R.id.date_tv);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, date.getText().toString());

        date.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without changing it keeps today's date in the field.
        picker.findViewById(R.id.sureBtn).performClick();
        assertEquals(today, date.getText().toString());

        screen.findViewById(R.id.submit_bt).performClick();
        String time = ((TextView) screen.findViewById(R.id.time_tv)).getText().toString();
        // The watch receives the date and the shown time joined by one space.
        await(() -> (today + " " + time).equals(watch.watchTime));
        await(() -> screen.getString(R.string.main_operate_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAlertModeIsKeptAndShownAgain() {
        // Built with no terminal extra, since the alert mode belongs to the app rather than to a
        // watch.
        NotifycationSettingActivity screen = Robolectric.buildActivity(NotifycationSettingActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.notify_radioBtn1)).isChecked());
        ((RadioButton) screen.findViewById(R.id.notify_radioBtn3)).setChecked(true);
        // Checking the third button stores mode "3" at once, with no save step.
        assertEquals("3", new AppConfigCache().getNotificationMode());

        NotifycationSettingActivity again = Robolectric.buildActivity(NotifycationSettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.notify_radioBtn3)).isChecked());
    }
}
