/*
 * Drives the start-up path without a base class. Each test starts its own backend, stops it
 * afterwards, launches the splash from the launcher intent through StartSupport's helpers and
 * waits for the screen it routes to. Which screen the splash picks depends on state written
 * beforehand: the launch counter in AppConfigCache, the showguide preference, a stored login, the
 * backend's app version and its ad flag. The guide, agreement and login-choice tests then act on
 * those screens' views and check the intents, toasts and popups they produce.
 */
package com.selravan.kids.activities;

import static com.selravan.kids.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.view.dialog.UpdateAppDialog;
import com.selravan.kids.xsl.R;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.backend.Backend;
import standin.backend.State;

/**
 * The program's start: process start, the splash's routing, the guide, the agreement page
 * and the login choice, each from the launcher or from the screen that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        app = MyApplication.getInstance();
    }

    @After
    public void tearDown() {
        // Stopping the backend after each test lets the next setUp start a fresh one.
        backend.stop();
    }

    @Test
    public void processStartPreparesFilesAndLibraries() {
        // Process start copies the default icons to disk, so each file has to exist with content
        // before any screen runs.
        assertTrue(new File(AppConfigCache.getDefaultIconPath(app)).length() > 0);
        assertTrue(new File(AppConfigCache.getDefaultBoyOldIconPath(app)).length() > 0);
        // A weather icon is unpacked under the app's files directory during process start.
        assertTrue(new File(app.getFilesDir(), "weather/100.png").exists());
        assertTrue(Fresco.hasBeenInitialized());
    }

    @Test
    public void firstLaunchOpensTheGuide() throws Exception {
        Activity splash = launch(launcherIntent());
        // awaitNext waits up to the given milliseconds for the splash to start a screen; on a
        // first launch the guide follows within 3000.
        Intent next = awaitNext(splash, 3000);
        assertEquals(GuideActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // After a first launch the counter is stored as 11645; the later-launch tests preset that
        // value, so the splash takes its non-first-launch branch.
        assertEquals(11645, new AppConfigCache().getLaunchCount());
    }

    @Test
    public void laterLaunchWithoutLoginCountsDownToTheLoginChoice() throws Exception {
        new AppConfigCache().setLaunchCount(11645);
        Activity splash = launch(launcherIntent());
        // 7000 ms leaves room for the splash countdown before the login choice opens.
        Intent next = awaitNext(splash, 7000);
        assertEquals(ChooseLoginActivity_.class.getName(), next.getComponent().getClassName());
        // The channel config came from the backend meanwhile.
        assertEquals(0, new AppConfigCache().getChannelConfig().showfirstads);
    }

    @Test
    public void aStoredGuideFlagOffCountsDownToTheLoginChoice() throws Exception {
        // The flag is written straight into the "config" preferences with the counter left unset,
        // and the splash still skips the guide.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("showguide", false).commit();
        Activity splash = launch(launcherIntent());
        Intent next = awaitNext(splash, 7000);
        assertEquals(ChooseLoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOfferedUpdateHoldsTheSplashUntilDismissed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts an app version on the backend that makes the splash show UpdateAppDialog.
        backend.state().appVersion = "31040";
        new AppConfigCache().setLaunchCount(11645);
        Activity splash = launch(launcherIntent());
        // Polls in 20 ms steps, for up to about 4 s, until the latest dialog is the update dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog); i++) {
            idleFor(20);
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateAppDialog);
        // After 4.5 s with the dialog open, a 10 ms wait must still find no started screen.
        idleFor(4500);
        assertNull(awaitNext(splash, 10));
        update.dismiss();
        // Once the dialog is dismissed, the splash goes on and reaches the login choice within 1
        // s.
        assertEquals(ChooseLoginActivity_.class.getName(), awaitNext(splash, 1000).getComponent().getClassName());
    }

    @Test
    public void withAdsOnTheSplashAdStandInReportsNoAdAndTheSplashGoesOn() throws Exception {
        backend.state().showFirstAds = 1;
        AppConfigCache config = new AppConfigCache();
        config.setLaunchCount(11645);
        // Both permissions are granted up front, so the ad branch does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // the first launch keeps the backend's channel config, the next one reads it
        launch(launcherIntent());
        // Waits in 20 ms steps until the first launch has cached the channel config that the
        // second launch reads.
        for (int i = 0; i < 200 && config.getChannelConfig() == null; i++) {
            idleFor(20);
        }
        Activity splash = launch(launcherIntent());
        // The second splash, reading showfirstads as 1, shows its bottom bar.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom_rl).getVisibility());
        // 8000 ms covers the ad attempt plus the countdown.
        Intent next = awaitNext(splash, 8000);
        assertEquals(ChooseLoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithLoginSyncsThenOpensHome() throws Exception {
        State.User user = backend.state().addUser("13800000000", "secret");
        backend.state().addWatch("8620000000000011", user, "爸爸");
        AppConfigCache config = new AppConfigCache();
        config.setLaunchCount(11645);
        config.setUserId(user.userid);
        config.setUserKey(user.userkey);
        Activity splash = launch(launcherIntent());
        // Runs the sync the splash started, so the watch list is cached before home opens.
        runStartedSync();
        Intent next = awaitNext(splash, 9000);
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The list holds the one watch added above.
        assertEquals(1, new UserInfoCache(user.userid).getTerminalList().size());
    }

    @Test
    public void guideNeedsTheAgreementTicked() throws Exception {
        // The first launch routes to the guide, and launch then opens that intent.
        Activity guide = launch(awaitNext(launch(launcherIntent()), 3000));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_point_group);
        // The guide asks for storage and phone state as it opens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(guide).getNextStartedActivity().getAction());
        // Three pages and three dots; the dot of the current page is the enabled one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        // The finish button shows only on the last page.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_over_btn).getVisibility());

        // Passing false jumps to the last page at once, so the checks below see the new page
        // without idling.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_over_btn).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.agreement_ll).getVisibility());

        guide.findViewById(R.id.agreement_tv).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        WebView text = (WebView) popup.getContentView().findViewById(R.id.agreement_webview);
        // The popup's web view loads the agreement from the app's assets.
        assertEquals("file:///android_asset/agreement_english.html", shadowOf(text).getLastLoadedUrl());

        guide.findViewById(R.id.guide_over_btn).performClick();
        // Without the tick, the button only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.choose_agreement), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());

        ((CheckBox) guide.findViewById(R.id.agreement_cb)).setChecked(true);
        guide.findViewById(R.id.guide_over_btn).performClick();
        assertEquals(ChooseLoginActivity_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementPageShowsTheTextWithATitle() {
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, new Intent(app, AgreementActivity.class)).setup().get();
        assertEquals(app.getString(R.string.about_install_permission), ((TextView) page.findViewById(R.id.title_bar_title_tv)).getText().toString());
        WebView text = (WebView) page.findViewById(R.id.agreement_webview);
        assertEquals("file:///android_asset/agreement_english.html", shadowOf(text).getLastLoadedUrl());
        page.findViewById(R.id.title_bar_left_iv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginChoiceShowsAndTicksItsAgreement() throws Exception {
        // Reaches the login choice the way a user does: through the guide, the tick and the finish
        // button.
        Activity guide = launch(awaitNext(launch(launcherIntent()), 3000));
        ((CheckBox) guide.findViewById(R.id.agreement_cb)).setChecked(true);
        guide.findViewById(R.id.guide_over_btn).performClick();
        Activity choose = launch(awaitNext(guide, 1000));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.wx_login_rl).getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.phone_login_rl).getVisibility());
        View tick = choose.findViewById(R.id.phone_login_iv);
        assertEquals(View.INVISIBLE, tick.getVisibility());
        // Tapping the phone option shows its tick, and tapping the root layout hides it again.
        choose.findViewById(R.id.phone_login_tv).performClick();
        assertEquals(View.VISIBLE, tick.getVisibility());
        choose.findViewById(R.id.root_rl).performClick();
        assertEquals(View.INVISIBLE, tick.getVisibility());
        assertNotNull(choose.findViewById(R.id.choose_longin_logo_ll));
    }
}
