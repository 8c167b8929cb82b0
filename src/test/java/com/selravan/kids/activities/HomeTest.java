/*
 * Exercises the home screen from end to end against a local backend: each test seeds a user and
 * watches, runs the post-login sync to fill the caches, then opens the screen and checks the
 * cards, panels, buttons and event handling. The sync and the network answers come back
 * asynchronously, so sync() and the waits keep calling idleFor in a bounded loop until the
 * expected change appears. Each test starts with a fresh backend and stops it afterwards.
 */
package com.selravan.kids.activities;

import static com.selravan.kids.StartSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import de.greenrobot.event.EventBus;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.backend.Backend;
import standin.backend.State;

/**
 * The home screen: the post-login sync, the watch cards, the buttons, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Backend backend;
    private MyApplication app;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        // The user's id and key go into AppConfigCache so that the sync and every cache read as
        // this user.
        backend = startBackend();
        app = MyApplication.getInstance();
        user = backend.state().addUser("13800000000", "secret");
        AppConfigCache config = new AppConfigCache();
        config.setUserId(user.userid);
        config.setUserKey(user.userkey);
    }

    @After
    public void tearDown() {
        // syncFillsTheCachesAndReportsSuccessOrFailure stops the backend earlier to see a failing
        // sync, and it is stopped here again.
        backend.stop();
    }

    /**
     * Adds a watch linked to the test user, with a profile name, a first mobile number and a work
     * mode; tests set further profile fields before syncing, since only the sync copies them into
     * the caches.
     */
    private State.Watch watch(String imei, String name, String workmode) {
        State.Watch w = backend.state().addWatch(imei, user, "爸爸");
        w.profile.addProperty("name", name);
        w.profile.addProperty("mobile", "13900000000");
        w.config.addProperty("workmode", workmode);
        return w;
    }

    /** Runs the post-login sync as the login screens start it and returns the code it reports. */
    private int sync() throws Exception {
        // Integer.MIN_VALUE stands for no answer yet, since the sync reports 200 or -1.
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        // Any running BaseActivity can serve as the receiver's screen; the override below keeps
        // the code instead of passing it on.
        BaseActivity screen = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        Intent intent = new Intent(app, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new ServiceResultReceiver(new Handler(Looper.getMainLooper()), screen) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code.set(resultCode);
            }
        });
        // startCommand runs the service as it would run for one start request.
        Robolectric.buildService(InitContextIntentService.class, intent).create().startCommand(0, 1);
        // At most 500 rounds of idleFor(20); a sync that never answers comes back as
        // Integer.MIN_VALUE.
        for (int i = 0; i < 500 && code.get() == Integer.MIN_VALUE; i++) {
            idleFor(20);
        }
        return code.get();
    }

    private MainActivity_ home() {
        // setup() takes the activity through create, start and resume before the test reads its
        // views.
        return Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).setup().get();
    }

    @Test
    public void syncFillsTheCachesAndReportsSuccessOrFailure() throws Exception {
        State.Watch w = watch("8620000000000012", "小明", "2@1");
        // With the backend reachable the sync reports 200 and fills the list, config, profile and
        // icon caches.
        assertEquals(200, sync());
        TerminallistResult.Terminal t = new UserInfoCache(user.userid).getTerminalList().get(0);
        assertEquals(w.terminalid, t.terminalid);
        assertEquals("8620000000000012", new TerminalSettingsCache(t.terminalid).getTerminalConfig().imei);
        assertEquals("小明", new UserTerminalCache(t.userterminalid).getTerminalInfo().name);
        assertNotNull(new UserTerminalCache(t.userterminalid).getIconPath());

        // With the backend gone the same call reports -1.
        backend.stop();
        assertEquals(-1, sync());
    }

    @Test
    public void cardsShowEachWatchAndSwipeChangesTheCard() throws Exception {
        watch("8620000000000012", "小明", "2@1").fixTime = "20261215101004";
        watch("8620000000000011", "小红", "3@10");
        State.Watch pet = watch("862000000000001a", "旺财", "2@1");
        sync();
        MainActivity_ home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Three watches give three cards, and the first watch is the one bound at launch.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("小明", ((TextView) pager.findViewWithTag(0).findViewById(R.id.card_name_tv)).getText().toString());
        assertEquals(app.getString(R.string.home_mode_precise), ((TextView) home.findViewById(R.id.location_mode_tv)).getText().toString());
        assertEquals("0步", ((TextView) home.findViewById(R.id.pedometer_tv)).getText().toString());
        TextView address = (TextView) home.findViewById(R.id.current_address_tv);
        // The address comes from the location request, so the test waits up to 100 rounds for it.
        for (int i = 0; i < 100 && address.getText().length() == 0; i++) {
            idleFor(20);
        }
        assertEquals("Futian District, Shenzhen", address.getText().toString());
        assertEquals("80%", ((TextView) home.findViewById(R.id.location_battery_tv)).getText().toString());
        assertEquals("2026-12-15  10:10", ((TextView) home.findViewById(R.id.location_time_tv)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.cyp_home_bg), ((ColorDrawable) home.findViewById(R.id.root).getBackground()).getColor());

        // Moving the pager fires onPageSelected, which rebinds the mode label and the background
        // to the second watch.
        pager.setCurrentItem(1, false);
        assertEquals(app.getString(R.string.home_mode_saving), ((TextView) home.findViewById(R.id.location_mode_tv)).getText().toString());
        // An IMEI ending in "1" takes the old skin.
        assertEquals(app.getResources().getColor(R.color.cyp_home_bg_old), ((ColorDrawable) home.findViewById(R.id.root).getBackground()).getColor());

        // A pet's card: its "track" button opens its map; a child's card after it keeps its own labels.
        pager.setCurrentItem(2, false);
        assertEquals(app.getString(R.string.pet_main_track_btn_text), ((TextView) home.findViewById(R.id.phone_book_tv)).getText().toString());
        home.findViewById(R.id.phone_book_btn).performClick();
        // getNextStartedActivity consumes the intent, so each later check sees only what the next
        // click started.
        Intent track = shadowOf(home).getNextStartedActivity();
        assertEquals(AMapActivity_.class.getName(), track.getComponent().getClassName());
        assertEquals(pet.terminalid, ((TerminallistResult.Terminal) track.getParcelableExtra("terminal")).terminalid);
        pager.setCurrentItem(0, false);
        assertEquals(app.getString(R.string.home_chat), ((TextView) home.findViewById(R.id.chat_tv)).getText().toString());
        assertEquals(app.getString(R.string.home_phone_book), ((TextView) home.findViewById(R.id.phone_book_tv)).getText().toString());
    }

    @Test
    public void aRenamedWatchShowsItsNewNameOnItsCard() throws Exception {
        watch("8620000000000012", "小明", "2@1");
        sync();
        MainActivity_ home = home();
        UserTerminalCache profile = new UserTerminalCache(new UserInfoCache(user.userid).getTerminalList().get(0).userterminalid);
        QueryUserTerminalInfoResult.Data info = profile.getTerminalInfo();
        // The new name goes only into the cache; the event is what makes the adapter rebuild the
        // card from it.
        info.name = "小亮";
        profile.setTerminalInfo(info);
        // TerminalPresenter posts INFO_UPDATED once the watch's profile is saved.
        EventBus.getDefault().post(new StringMessage(StringMessage.INFO_UPDATED));
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Because getItemPosition returns POSITION_NONE, the rebuilt card under tag 0 carries the
        // new name.
        assertEquals("小亮", ((TextView) pager.findViewWithTag(0).findViewById(R.id.card_name_tv)).getText().toString());
    }

    @Test
    public void aNotificationsWatchIsShownFirst() throws Exception {
        watch("8620000000000012", "小明", "2@1");
        watch("8620000000000011", "小红", "3@10");
        sync();
        // The order of the synced list makes this watch index 1, and the "terminal" extra makes
        // loadTerminals open that card at launch.
        TerminallistResult.Terminal second = new UserInfoCache(user.userid).getTerminalList().get(1);
        // PushSyncTask's notification opens Splash with the watch; Splash hands it on.
        Intent fromSplash = new Intent(app, MainActivity_.class).putExtra("terminal", second);
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, fromSplash).setup().get();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(app.getString(R.string.home_mode_saving), ((TextView) home.findViewById(R.id.location_mode_tv)).getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreensWithTheWatch() throws Exception {
        State.Watch w = watch("8620000000000012", "小明", "2@1");
        // A second number with an area code, used for the dial dialog below.
        w.profile.addProperty("areacode2", "852");
        w.profile.addProperty("mobile2", "13787654321");
        sync();
        // With both permissions granted, requestPermission lets the add-watch and phone-book
        // buttons open their screens at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        MainActivity_ home = home();
        Object[][] buttons = {
                {R.id.app_setting_btn, AppSettingActivity_.class}, {R.id.chat_btn, ChatActivity.class},
                {R.id.control_btn, TerminalSettingActivity_.class}, {R.id.new_heart_rate_iv, HeartRateActivity_.class},
                {R.id.pedometer_tv, RPedometerActivity_.class}, {R.id.weather_iv, WeatherActivity_.class},
                {R.id.zainaer_rl_bg, AMapActivity_.class}, {R.id.kanshijie_rl_bg, SeeTheWroldActivity2_.class},
                {R.id.aizhishi_rl_bg, ChildQAActivity_.class}, {R.id.oscard_rl_bg, OscardActivity_.class},
                {R.id.phone_book_btn, FamilyActivity.class}};
        // Every button must open its screen carrying the same watch.
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            assertEquals(w.terminalid, ((TerminallistResult.Terminal) next.getParcelableExtra("terminal")).terminalid);
        }
        home.findViewById(R.id.add_watch_btn).performClick();
        assertEquals(AddWatchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.dial_btn).performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(dial.isShowing());
        // Number 2, "+852 13787654321", is dialled as shown, and listening with it dials it once the watch accepts.
        dial.findViewById(R.id.number_2_rl).performClick();
        dial.findViewById(R.id.dial_btn).performClick();
        assertEquals("tel:+85213787654321", shadowOf(home).getNextStartedActivity().getDataString());
        dial.findViewById(R.id.monitor_btn).performClick();
        // Listening answers asynchronously, so the test waits until the dialer has been started.
        for (int i = 0; i < 200 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            idleFor(20);
        }
        assertEquals("tel:+85213787654321", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitIntentAndEventsCloseOrRefresh() throws Exception {
        State.Watch w = watch("8620000000000012", "小明", "2@1");
        sync();
        MainActivity_ home = home();
        // The heartbeat service is the first service the home screen starts.
        Intent heartbeat = shadowOf(app).getNextStartedService();
        assertEquals(HeartService.class.getName(), heartbeat.getComponent().getClassName());
        assertEquals("start", heartbeat.getAction());
        // The family screen posts REFRESH_TERMINALLIST once the watch is removed from this account,
        // and OWNER once this user has handed it to another.
        for (String refresh : new String[]{StringMessage.ADD_TERMINAL, StringMessage.REFRESH_TERMINALLIST, StringMessage.OWNER}) {
            // Each event must start exactly one sync; ADD_TERMINAL without an id skips the setup
            // screens.
            EventBus.getDefault().post(new StringMessage(refresh));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(InitContextIntentService.class.getName(), started.getComponent().getClassName());
        }
        // After leaving the last watch the sync's answer leaves no tile of it and no button to its screens.
        w.links.clear();
        // With the links cleared, this sync's answer holds no watch for the user.
        EventBus.getDefault().post(new StringMessage(StringMessage.REFRESH_TERMINALLIST));
        // runStartedSync runs the sync that the event queued, and its success reloads the cards.
        runStartedSync();
        for (int i = 0; i < 200 && home.findViewById(R.id.current_address_tv).isShown(); i++) {
            idleFor(20);
        }
        assertFalse(home.findViewById(R.id.current_address_tv).isShown());
        assertFalse(home.findViewById(R.id.chat_btn).isShown());
        assertTrue(home.findViewById(R.id.add_watch_btn).isShown());

        // GestureLockLoginActivity closes the app with "exitapp" on a CLEAR_TOP intent.
        Intent exit = new Intent(app, MainActivity_.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("exitapp", true);
        // A second instance receives the exit intent through onNewIntent, which finishes it.
        MainActivity_ other = Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).setup().newIntent(exit).get();
        assertTrue(other.isFinishing());

        // EXIT finishes the first instance through its event handler.
        EventBus.getDefault().post(new StringMessage(StringMessage.EXIT));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWatchAddedWithNoWatchListStoredStillSyncs() throws Exception {
        // The first watch is added but the sync after it failed, which stores no watch list.
        MainActivity_ home = home();
        // No sync ran before, so no watch list is stored for the user.
        assertEquals(HeartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With an id, startSetup finds no stored list and returns, and the sync is still started.
        EventBus.getDefault().post(new StringMessage(StringMessage.ADD_TERMINAL, "t1"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitContextIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aFollowRequestIsPutToTheWatchsOwner() throws Exception {
        State.Watch w = watch("8620000000000012", "小明", "2@1");
        sync();
        MainActivity_ home = home();
        // An unread, unanswered request row for this watch is stored through the content provider
        // before APPLY is posted.
        ContentValues row = new ContentValues();
        row.put("isread", 0);
        row.put("isauth", 0);
        row.put("imei", w.imei);
        row.put("logid", "1");
        row.put("phone", "13700000000");
        row.put("userid", user.userid);
        row.put("terminalid", w.terminalid);
        app.getContentResolver().insert(MyContentProvider.authPhoneUri, row);
        EventBus.getDefault().post(new StringMessage(StringMessage.APPLY));
        // The dialog is built once the follow data has loaded, and showFollowRequests opens it
        // only for a watch whose isowner is 1.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            idleFor(20);
        }
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_tv);
        // The question reads the requester's phone, a fixed text, then the watch's name.
        assertEquals("13700000000" + app.getString(R.string.main_apply_content_1) + "小明", ask.getText().toString());
    }
}
