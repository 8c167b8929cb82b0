/*
 * Tests the app settings activity against the cached user and terminal from SettingsTestSupport.
 * The first test opens it directly and checks the account line, the hidden rows and the screen
 * each entry starts. The second test opens it the way the home screen does: it builds
 * MainActivity_, clicks its settings button and builds settings from the intent that was started.
 * It then signs out and checks that push is turned off, that settings and the home screen finish,
 * and that the stored user id and key are cleared.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.xsl.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app settings screen as the home screen opens it: the account, its entries, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends SettingsTestSupport {

    @Test
    public void theAccountShowsAndTheEntriesOpenTheirScreens() throws Exception {
        // Set before the activity is built; the nickname reaches the view asynchronously, hence
        // the await that follows.
        user.name = "Tom";
        final AppSettingActivity_ settings = Robolectric.buildActivity(AppSettingActivity_.class,
                withTerminal(AppSettingActivity_.class)).setup().get();
        // The account label is followed by the account number of the user prepared by the support
        // class.
        assertEquals("账号： 13800000000", ((TextView) settings.findViewById(R.id.username_tv)).getText().toString());
        await(() -> "Tom".equals(((TextView) settings.findViewById(R.id.user_nickname_tv)).getText().toString()));
        assertEquals(View.GONE, settings.findViewById(R.id.help_rl).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.bing_phone_rl).getVisibility());

        settings.findViewById(R.id.notification_rl).performClick();
        assertEquals(NotifycationSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.about_rl).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.offline_map_rl).performClick();
        // The offline map screen is matched only by the end of its class name.
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().endsWith("OfflineMapActivity"));
    }

    @Test
    public void signingOutTurnsPushOffAndClosesTheHomeScreen() throws Exception {
        // Seeds a push client id and the push-on status, and caches the terminal list so the home
        // screen can start.
        new AppConfigCache().setPushClientId("push-cid-1");
        user.pushStatus = 1;
        new UserInfoCache(user.userid).setTerminalList(Collections.singletonList(terminal));
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        home.findViewById(R.id.app_setting_btn).performClick();
        // Built from the intent the home screen started, so the settings activity gets whatever
        // extras home passes.
        AppSettingActivity_ settings = Robolectric.buildActivity(AppSettingActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.exit_account).performClick();
        assertTrue(settings.isFinishing());
        // Settings finishes at once, but home finishes and push status becomes 2 only later; the
        // client id is kept while the stored user id and key are cleared.
        await(() -> home.isFinishing() && user.pushStatus == 2);
        assertEquals("push-cid-1", user.pushCid);
        assertNull(new AppConfigCache().getUserId());
        assertNull(new AppConfigCache().getUserKey());
    }
}
