/*
 * Checks the location mode screen against the watch backend that SettingsTestSupport sets up.
 * Choosing a mode must send it to the watch config, store it in TerminalSettingsCache, mark it
 * selected and show a prompt toast. Leaving the screen must post exactly one event. The test
 * object itself subscribes to EventBus for that last step and collects the messages in posted. The
 * failure test stops the backend first, so the send fails and the new choice is not shown as
 * selected.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.xsl.R;
import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The watch's location mode, from the watch settings hub. */
@RunWith(RobolectricTestRunner.class)
public class LocationModeTest extends SettingsTestSupport {
    /**
     * Holds the msg of every StringMessage delivered while this test is registered; registration
     * covers only the teardown, so it ends up with just the events posted as the screen closes.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * This EventBus finds subscriber methods by the onEvent name, so the method must stay public
     * and keep its name and parameter type.
     */
    public void onEvent(StringMessage message) {
        posted.add(message.msg);
    }

    @Test
    public void theChosenModeIsSentCachedAndAnnounced() throws Exception {
        ActivityController<LocationModeActivity> c = Robolectric.buildActivity(LocationModeActivity.class,
                withTerminal(LocationModeActivity.class)).setup();
        LocationModeActivity screen = c.get();
        TextView precise = (TextView) screen.findViewById(R.id.mode_desc_1);
        assertEquals("自动定位，支持安全区域、天气、计步", precise.getText().toString()); // gps and pedometer on

        // Picks the manual mode; the send and the toast both happen asynchronously, so await polls
        // until the backend config holds "4@0" and a toast exists.
        screen.findViewById(R.id.manually_rl).performClick();
        await(() -> "4@0".equals(watch.config.get("workmode").getAsString()) && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.location_promote), ShadowToast.getTextOfLatestToast());
        // The same value is also written to TerminalSettingsCache under this terminal's id.
        assertEquals("4@0", new TerminalSettingsCache(terminal.terminalid).getTerminalConfig().workmode);
        assertEquals(R.drawable.mode_select, selected(screen, R.id.manually_iv));

        // Registering only around pause, stop and destroy lets the singleton list below prove that
        // closing the screen posts LOCATION_MODE exactly once.
        EventBus.getDefault().register(this);
        c.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        assertEquals(java.util.Collections.singletonList(StringMessage.LOCATION_MODE), posted);
    }

    @Test
    public void aPowerSavingWatchShowsThatModeChosen() throws Exception {
        // Presets the watch's mode before the screen opens; syncCaches is called after the change
        // so that the caches the screen reads include it.
        watch.config.addProperty("workmode", "3@10");
        syncCaches();
        LocationModeActivity screen = Robolectric.buildActivity(LocationModeActivity.class,
                withTerminal(LocationModeActivity.class)).setup().get();
        assertEquals(R.drawable.mode_select, selected(screen, R.id.save_power_iv));
        assertEquals(R.drawable.mode_no_select, selected(screen, R.id.exactly_iv));
    }

    @Test
    public void aModeThatCouldNotBeSentIsNotShownChosen() throws Exception {
        LocationModeActivity screen = Robolectric.buildActivity(LocationModeActivity.class,
                withTerminal(LocationModeActivity.class)).setup().get();
        // The backend is stopped only after the screen has loaded, so the screen opens normally
        // and only the mode change fails.
        backend.stop();
        screen.findViewById(R.id.manually_rl).performClick();
        await(() -> screen.getString(R.string.app_no_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.mode_no_select, selected(screen, R.id.manually_iv));
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through
     * Robolectric's drawable shadow, so selected and unselected icons can be told apart by
     * R.drawable id.
     */
    private static int selected(LocationModeActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
