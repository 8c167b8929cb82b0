/*
 * Drives the home screen: it reads the synced watch list from the per-user cache, builds one pager
 * card per watch, and on each page change rebinds every panel to the selected watch through
 * showTerminal. The shown watch lives in terminal, and its location and weather presenters are
 * replaced on every switch, with the old ones detached first. EventBus events and the sync
 * service's result feed back into the same path: list changes start a new sync whose success
 * reloads the cards, while smaller changes only recount chats, redraw cards or rebind the current
 * watch. Dialing and listening run through a dialog, a socket runnable and the handler.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.util.PermissionHelper;
import app.util.SocketClient;
import app.util.ToastUtil;

import com.amap.api.maps2d.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.base.ServiceResultReceiver;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.mvp.auth.AuthPresenterImpl;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.component.MessageHelper;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.location.InfoWindowPresenter;
import com.selravan.kids.mvp.location.LocationPresenter;
import com.selravan.kids.mvp.location.TrackView;
import com.selravan.kids.mvp.step.StepCallback;
import com.selravan.kids.mvp.step.StepPresenter;
import com.selravan.kids.mvp.terminal.CardFlipController;
import com.selravan.kids.mvp.weather.WeatherPresenter;
import com.selravan.kids.mvp.weather.WeatherView;
import com.selravan.kids.network.SetMonitorRunnable;
import com.selravan.kids.network.socket.request.SetMonitorParams;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.HeaderViewPager;
import com.selravan.kids.view.ReaiBookView;
import com.selravan.kids.view.dialog.DialCallback;
import com.selravan.kids.view.dialog.DialPhoneDialog;
import com.selravan.kids.xsl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The home screen: one card per watch in a pager, and for the watch shown its place, battery,
 * location mode, steps, weather and unread chat count, the four book cards (where, AR cards, see
 * the world, Q&A) and the buttons to the watch's screens. MainActivity_ binds the views and posts
 * the step and weather callbacks to the main thread.
 */
public class MainActivity extends BaseActivity implements WeatherView, StepCallback, TrackView {

    View repeatRl, controlBtn, guideAnimRl, phoneBookBtn, skipRl, newHeartRateIv, root, cardView, addWatchBtn,
            appSettingBtn, dialBtn, chatBtn;
    ImageView bookMarker1, bookMarker2, bookMarker3, bookMarker4, zainaerRlBg, kanshijieBearIv, flipIv,
            locationBatteryIv, reaiBearIv, cardViewShadow, aizhishiBearIv, guideAnimIv;
    TextView rewardContentTv, locationTimeTv, pedometerTv, weatherTv, locationModeTv, currentAddressTv,
            locationBatteryTv, timeTv, chatRedPoint, dialTv, controlTv, chatTv, locationFengingTv;
    SimpleDraweeView weatherIv;
    HeaderViewPager viewPager;
    RatingBar ratingBar;
    ReaiBookView oscardRl, aizhishiRl, kanshijieRl, zainaerRl;

    /**
     * Replaced as a whole by loadTerminals; CardAdapter and showTerminal index into it, so the
     * list and the pager's adapter must change together.
     */
    List<TerminallistResult.Terminal> terminals = new ArrayList<>();
    /**
     * The watch on show, set only by loadTerminals and showTerminal; it is null when the list is
     * empty.
     */
    TerminallistResult.Terminal terminal;
    CardFlipController cardFlipController;
    StepPresenter stepPresenter;
    AuthPresenterImpl authPresenter;
    WeatherPresenter weatherPresenter;
    LocationPresenter locationPresenter;
    /**
     * Carries the results that SetMonitorRunnable posts back to handleMessage below.
     */
    MessageHandler handler = new MessageHandler(this);
    /**
     * Index 0 to 3 into the arrays of showBook; it is kept across watch switches, so showTerminal
     * reopens the same book for the next watch.
     */
    int currentBook;
    /**
     * Written by the dial dialog before listening is requested and read when the OK result
     * arrives.
     */
    String dialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch that carries "exitapp" closes at once; onNewIntent covers an instance
        // that already exists.
        if (getIntent().getBooleanExtra("exitapp", false)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getCurrentTerminal calls read this intent's extras rather than
        // those of the first launch.
        setIntent(intent);
        // GestureLockLoginActivity sends "exitapp" on a CLEAR_TOP intent to close the app.
        if (intent.getBooleanExtra("exitapp", false)) {
            finish();
        }
    }

    /**
     * Runs once the views are bound: it registers for events, starts the heartbeat service, wires
     * book swipes and page changes, and loads the cards only at the end, so the step presenter and
     * the page listener exist before the first card is chosen.
     */
    void afterViews() {
        // The guard keeps the screen from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The service receives the action "start"; HomeTest expects it to be the first service the
        // screen starts.
        startService(new Intent(this, HeartService.class).setAction("start"));
        cardFlipController = new CardFlipController(flipIv, cardViewShadow);
        stepPresenter = new StepPresenter(this);
        stepPresenter.setView(this);
        // Every book gets the same listener, so a swipe forward or back on any of them walks the
        // markers through flipBook.
        final ReaiBookView[] books = {zainaerRl, oscardRl, kanshijieRl, aizhishiRl};
        for (ReaiBookView book : books) {
            book.setOnFlipListener(new ReaiBookView.FlipListener() {
                @Override
                public void onFlipNext() {
                    flipBook(1);
                }

                @Override
                public void onFlipPrevious() {
                    flipBook(-1);
                }
            });
        }
        // Each page change rebinds all panels to the watch at that position.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTerminal(position);
            }
        });
        loadTerminals();
    }

    /**
     * The watches that the post-login sync stored, one card each.
     */
    void loadTerminals() {
        // Reads the list stored under the current user id; a missing list becomes an empty one, so
        // the adapter and the loops below need no null checks.
        List<TerminallistResult.Terminal> list = new UserInfoCache(new AppConfigCache().getUserId()).getTerminalList();
        terminals = list == null ? new ArrayList<TerminallistResult.Terminal>() : list;
        // A new adapter each time drops every old card, so watches removed by a sync lose their
        // cards.
        viewPager.setAdapter(new CardAdapter());
        // Step tracking covers the whole list and not only the shown watch; onStepUpdate filters
        // by id.
        stepPresenter.startTerminalTracking(terminals);
        // With no watch, nothing of another watch shows and no watch button is offered: adding one is the way on.
        for (int id : new int[]{R.id.card_view, R.id.watch_info_ll, R.id.books_ll, R.id.watch_buttons_ll}) {
            findViewById(id).setVisibility(terminals.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        if (terminals.isEmpty()) {
            terminal = null;
        } else {
            // Clamping keeps the old page where it can: page 2 with a list that shrank to two
            // watches gives min(2, 1) = 1.
            int index = Math.min(viewPager.getCurrentItem(), terminals.size() - 1);
            // A message notification opens the app (Splash) for one watch; its card comes first.
            TerminallistResult.Terminal wanted = getCurrentTerminal();
            // The loop has no break, so the last card with the wanted id wins; when there is no
            // "terminal" extra the loop does not run.
            for (int i = 0; wanted != null && i < terminals.size(); i++) {
                if (terminals.get(i).terminalid.equals(wanted.terminalid)) {
                    index = i;
                }
            }
            // showTerminal is called directly because the pager fires onPageSelected only when the
            // item changes; when it does change, the panels are bound twice and the second binding
            // replaces the first.
            viewPager.setCurrentItem(index, false);
            showTerminal(index);
        }
    }

    /**
     * Binds every home panel to the watch at index, which must be a valid position in terminals.
     * The order matters: the shared TerminalStateManager takes this watch's config first so its
     * getters answer for it, the presenters are built before bindWeather hands the location
     * presenter to the weather viewer, and the mode, book and chat count come last.
     */
    void showTerminal(int index) {
        terminal = terminals.get(index);
        TerminalSettingsCache settings = new TerminalSettingsCache(terminal.terminalid);
        TerminalConfigResult.Data config = settings.getTerminalConfig();
        TerminalStateManager state = TerminalStateManager.getInstance();
        state.applyConfig(config);
        UserTerminalCache userTerminal = new UserTerminalCache(terminal.userterminalid);
        state.getBinder().bindHomeViews(this, root, state.getCheckBill(), state.getQa(), state.getWechat(),
                state.getMakeCall(), state.getDialEnabled(), userTerminal, cardAvatar(index), state.getMakeCall(),
                cardFlipController);

        // Detaching the previous watch's presenter before replacing it keeps only one location
        // presenter and one weather presenter attached at a time.
        if (locationPresenter != null) {
            locationPresenter.detach();
        }
        locationPresenter = new LocationPresenter(terminal.terminalid, true);
        locationPresenter.attachView(this);
        if (weatherPresenter != null) {
            weatherPresenter.detach();
        }
        weatherPresenter = new WeatherPresenter(this, terminal.terminalid);
        weatherPresenter.attachView(this);
        bindWeather();
        // Without a stored weather the binder has asked for the watch's place already.
        if (!(state.getGps() && state.getWeatherEnabled() && settings.getImei() == null)) {
            locationPresenter.loadLocation();
        }

        // The heart-rate entry shows only when the shared state enables it for this watch.
        newHeartRateIv.setVisibility(state.getHeartRate() ? View.VISIBLE : View.GONE);
        // config is null for a watch with no stored settings, and the mode label is then left
        // blank.
        locationModeTv.setText(locationModeName(config == null ? null : config.workmode));
        showBook(currentBook);
        updateChatCount();
    }

    /**
     * Hands the stored weather, the location presenter and the step flag (sport and pedometer both
     * on) to the weather viewer; it reads the shown watch's settings, so terminal must be set.
     */
    void bindWeather() {
        TerminalStateManager state = TerminalStateManager.getInstance();
        state.getWeatherViewer().bindWeather(this, new TerminalSettingsCache(terminal.terminalid), locationPresenter, root,
                state.getGps(), state.getSportEnabled() && state.getPedometer(), state.getWeatherEnabled(), false);
    }

    /**
     * Work modes as LocationModeActivity sends them: "2@1" precise, "4@0" manual, "3@10" power saving.
     */
    String locationModeName(String workmode) {
        if ("2@1".equals(workmode)) {
            return getString(R.string.home_mode_precise);
        } else if ("4@0".equals(workmode)) {
            return getString(R.string.home_mode_manual);
        } else if ("3@10".equals(workmode)) {
            return getString(R.string.home_mode_saving);
        }
        // Any other mode, null included, leaves the label blank.
        return "";
    }

    /**
     * Shows the unread chat count of the shown watch on the red dot and hides the dot at zero;
     * with no watch shown nothing changes.
     */
    void updateChatCount() {
        if (terminal == null) {
            return;
        }
        // chatCount is read from the terminal only after fillMessageCounts has been given that
        // terminal.
        MessageHelper.fillMessageCounts(this, terminal);
        if (terminal.chatCount > 0) {
            chatRedPoint.setText(String.valueOf(terminal.chatCount));
            chatRedPoint.setVisibility(View.VISIBLE);
        } else {
            chatRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Finds a card through the position tag that instantiateItem set; findViewWithTag compares
     * with equals, so the boxed index matches, and the result is null while the pager has not
     * built that card.
     */
    SimpleDraweeView cardAvatar(int index) {
        View card = viewPager.findViewWithTag(index);
        return card == null ? null : (SimpleDraweeView) card.findViewById(R.id.card_avatar_iv);
    }

    /**
     * The four book cards; a marker opens its book, a swipe on a book turns to the next one whose
     * marker shows.
     */
    void showBook(int book) {
        // Book i pairs with marker i + 1, in the same order as the array in afterViews.
        ReaiBookView[] books = {zainaerRl, oscardRl, kanshijieRl, aizhishiRl};
        ImageView[] markers = {bookMarker1, bookMarker2, bookMarker3, bookMarker4};
        currentBook = book;
        for (int i = 0; i < books.length; i++) {
            books[i].setVisibility(i == book ? View.VISIBLE : View.GONE);
            markers[i].setSelected(i == book);
        }
    }

    /**
     * Walks from currentBook by step, wrapping round, to the first book whose marker is visible.
     * Adding markers.length keeps the sum non-negative, since Java's % keeps the sign: from book 0
     * with step -1, (0 - 1 + 4) % 4 = 3; from book 3 with step 1, (3 + 1 + 4) % 4 = 0. The fourth
     * step lands on the current book again, so if no marker is visible nothing changes.
     */
    void flipBook(int step) {
        ImageView[] markers = {bookMarker1, bookMarker2, bookMarker3, bookMarker4};
        int book = currentBook;
        for (int i = 0; i < markers.length; i++) {
            book = (book + step + markers.length) % markers.length;
            if (markers[book].getVisibility() == View.VISIBLE) {
                showBook(book);
                return;
            }
        }
    }

    /**
     * Asks the backend for the watch list again (the post-login sync); its answer reloads the cards.
     */
    void syncTerminals() {
        // The receiver carries a Handler created on this thread and this screen; the service's
        // result comes back through it to handleLoginResult.
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER", new ServiceResultReceiver(new Handler(), this));
        startService(intent);
    }

    @Override
    protected void handleLoginResult(int resultCode, Bundle data) {
        // 200 is the code the sync reports on success; on failure (HomeTest sees -1) the cards
        // already shown stay.
        if (resultCode == 200) {
            loadTerminals();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only the three SetMonitorRunnable results are handled, and any other code is ignored.
        switch (msg.what) {
            case SetMonitorRunnable.OK:
                // OK means the watch accepted listening; dialNumber was set by the dialog before
                // the request went out.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber)));
                break;
            case SetMonitorRunnable.POWER_OFF:
                ToastUtil.show(this, R.string.home_watch_off);
                break;
            case SetMonitorRunnable.ERROR:
                ToastUtil.show(this, R.string.app_no_connection);
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each StringMessage posted.
     */
    public void onEventMainThread(StringMessage message) {
        // A switch on a String compares with equals, so message.msg must not be null.
        switch (message.msg) {
            case StringMessage.EXIT:
                finish();
                break;
            case StringMessage.RECEIVE_PUSH_MSG:
            case StringMessage.MSG_COUNT_CHANGE:
            case StringMessage.PASS:
            case StringMessage.REFUSE:
                // These events change only unread counts, so only the red dot is redrawn.
                updateChatCount();
                break;
            case StringMessage.APPLY:
                updateChatCount();
                // A new follow request also opens the owner's answer dialog.
                showFollowRequests();
                break;
            case StringMessage.REFRESH_TERMINALLIST:
            case StringMessage.OWNER:
            case StringMessage.CHANGE_OWNER:
            case StringMessage.KICK_USER:
            case StringMessage.FAMILY_CHANGE:
            case StringMessage.WATCHER_LIST_UPDATED:
                // Any change to who holds which watch refreshes the whole list through a new sync.
                syncTerminals();
                break;
            case StringMessage.ADD_TERMINAL:
                // The add-watch screen names the watch it added with this user as its owner; the
                // family screen's "21" at the end of the setup names none.
                if (message.terminalid != null) {
                    // startSetup runs before the sync and reads the list already stored, so it
                    // starts the setup only when that list holds the new watch.
                    startSetup(message.terminalid);
                }
                syncTerminals();
                break;
            case StringMessage.INFO_UPDATED:
            case StringMessage.ICON_UPDATED:
                // The watch's name or picture changed in its profile; only the cards show them.
                viewPager.getAdapter().notifyDataSetChanged();
                break;
            case StringMessage.LOCATION_FENCING:
                // Null until a watch has been shown.
                if (locationPresenter != null) {
                    locationPresenter.loadLocation();
                }
                break;
            case StringMessage.LOCATION_MODE:
            case StringMessage.STAR_COUNT_UPDATE:
                if (terminal != null) {
                    // Rebinds the shown watch so its mode and other state are read again from the
                    // caches; it relies on terminal still being in terminals.
                    showTerminal(terminals.indexOf(terminal));
                }
                break;
        }
    }

    /**
     * The first-time setup of a watch just added: the school fence, then the home fence, then the
     * family numbers (FencingEditActivity and FamilyActivity carry it on with "finishIntent").
     */
    void startSetup(String terminalId) {
        // Nothing starts when no list is stored or the id is not in it; for a match, the setup
        // opens on a preset school fence handed over as the "fencing" extra.
        List<TerminallistResult.Terminal> list = new UserInfoCache(new AppConfigCache().getUserId()).getTerminalList();
        if (list == null) {
            return;
        }
        for (TerminallistResult.Terminal added : list) {
            if (added.terminalid.equals(terminalId)) {
                // A fence record filled in here; its code, name, type and radius of 500 are the
                // values the edit screen opens with.
                FencingListResult.Data school = new FencingListResult.Data();
                school.fencingcode = 1;
                school.fencingname = getString(R.string.fence_school);
                school.fencingtype = 1;
                school.radius = 500;
                Intent intent = new Intent(this, FencingEditActivity_.class);
                intent.putExtra("terminalid", added.terminalid);
                intent.putExtra("userterminalid", added.userterminalid);
                intent.putExtra("fencing", school);
                intent.putExtra("finishIntent", "setFamily");
                startActivity(intent);
            }
        }
    }

    /**
     * AppSettingActivity posts the plain string "1" (REFRESH_TERMINALLIST).
     */
    public void onEventMainThread(String message) {
        // EventBus dispatches by event type, so plain String events arrive here and not in the
        // StringMessage handler.
        if (StringMessage.REFRESH_TERMINALLIST.equals(message)) {
            syncTerminals();
        }
    }

    @Override
    public void onStepUpdate(int step, String terminalId) {
        // Step counts arrive for every tracked watch; only the shown one rebinds, since its step
        // line is drawn by the weather viewer.
        if (terminal != null && terminal.terminalid.equals(terminalId)) {
            bindWeather();
        }
    }

    @Override
    public void showNowWeather(String jsonStr, HFNowWeather nowWeather) {
    }

    @Override
    public void showCity(String city, String city1) {
    }

    /**
     * Range, type and temperature all just redraw from what the presenter stored, so their values
     * go unused here.
     */
    @Override
    public void showRange(String min_temp, String max_temp, String city) {
        onWeatherChanged(city);
    }

    @Override
    public void showWeatherType(String weather, String city) {
        onWeatherChanged(city);
    }

    @Override
    public void showTemperature(String temp, String city) {
        onWeatherChanged(city);
    }

    /**
     * The weather presenter stores the weather under the watch's id (its "city") before calling.
     */
    void onWeatherChanged(String terminalId) {
        // A result for a watch that is no longer shown is dropped.
        if (terminal != null && terminal.terminalid.equals(terminalId)) {
            bindWeather();
        }
    }

    @Override
    public void setLoading(boolean active) {
    }

    @Override
    public void showLocusList(List<LocusResult.Data> list) {
    }

    @Override
    public void showLatLng(LatLng latlng) {
    }

    @Override
    public void showMessage(String msg, boolean showToast) {
        // A null message keeps the time text already shown.
        if (msg != null) {
            locationTimeTv.setText(msg);
        }
    }

    @Override
    public void showLocation(LocationResult.Data data) {
        // Fills the address, time, battery text and battery icon level, then asks for the weather
        // at this position.
        currentAddressTv.setText(data.address);
        InfoWindowPresenter.formatDateTime(locationTimeTv, data.datetime);
        locationBatteryTv.setText(data.battery + "%");
        locationBatteryIv.setImageLevel(data.batteryBar);
        if (weatherPresenter != null) {
            // Dividing by 1e6 turns a stored 22543096 into 22.543096 before the weather lookup.
            weatherPresenter.locateByGps(data.googleLat / 1e6, data.googleLng / 1e6);
        }
    }

    @Override
    public void showStatus(int status) {
        ToastUtil.show(this, status);
    }

    void onAppSettingClick() {
        openActivity(AppSettingActivity_.class, terminal);
    }

    void onDialClick() {
        // Needs a cached profile for the shown watch; without one no dialog opens.
        final QueryUserTerminalInfoResult.Data info = new UserTerminalCache(terminal.userterminalid).getTerminalInfo();
        if (info == null) {
            return;
        }
        new DialPhoneDialog(this, info.areacode, info.areacode2, info.mobile, info.mobile2, info.name,
                TerminalStateManager.getInstance().getMonitor(), new DialCallback() {
            @Override
            public void onDial(String countryCode, String number, boolean monitored) {
                // Area codes are stored without "+". Listening dials the chosen number once the watch accepts.
                dialNumber = TextUtils.isEmpty(countryCode) ? number : "+" + countryCode + number;
                // Country code "852" with number "13787654321" gives "+85213787654321", and with
                // no country code the number is dialled as it is. When monitored is true the
                // dialer opens at once; otherwise listening is requested first.
                if (monitored) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber)));
                } else {
                    startMonitor(info);
                }
            }
        }).show();
    }

    /**
     * Listening: the watch calls back once the server has it; as TerminalSettingActivity does.
     */
    void startMonitor(QueryUserTerminalInfoResult.Data info) {
        // Without a network connection nothing is sent and a toast is shown.
        if (SocketClient.isNetworkConnected(this)) {
            AppConfigCache session = new AppConfigCache();
            SetMonitorParams params = new SetMonitorParams(session.getUserKey(), session.getUserId(), terminal.terminalid, session.getAccount());
            // The request carries the session's key, user id and account with the shown watch's
            // id; its answer reaches handleMessage through handler.
            SocketClient.execute(new SetMonitorRunnable(handler, params, info));
        } else {
            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
        }
    }

    void onPedometerClick() {
        openActivity(RPedometerActivity_.class, terminal);
    }

    /**
     * Markers 1 to 4 open books 0 to 3.
     */
    void onBookMarker1Click() {
        showBook(0);
    }

    void onBookMarker2Click() {
        showBook(1);
    }

    void onBookMarker3Click() {
        showBook(2);
    }

    void onBookMarker4Click() {
        showBook(3);
    }

    void onHeartRateClick() {
        openActivity(HeartRateActivity_.class, terminal);
    }

    void onSkipClick() {
        guideAnimRl.setVisibility(View.GONE);
    }

    void onRepeatClick() {
        guideAnimRl.setVisibility(View.VISIBLE);
    }

    void onKanshijieClick() {
        // The shown watch's getWechat flag chooses between the two see-the-world screens.
        if (TerminalStateManager.getInstance().getWechat()) {
            openActivity(SeeTheWroldActivity2_.class, terminal);
        } else {
            openActivity(SeeTheWroldActivity_.class, terminal);
        }
    }

    void onZainaerClick() {
        openActivity(AMapActivity_.class, terminal);
    }

    void onPhoneBookClick() {
        // On a pet's watch this button reads "track": it opens the watch's map, where the track is.
        if (TerminalStateManager.getInstance().getImeiA()) {
            openActivity(AMapActivity_.class, terminal);
        } else if (PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS, 1)) {
            readContacts();
        }
    }

    void onWeatherClick() {
        openActivity(WeatherActivity_.class, terminal);
    }

    void onAizhishiClick() {
        openActivity(ChildQAActivity_.class, terminal);
    }

    void onChatClick() {
        openActivity(ChatActivity.class, terminal);
    }

    void onControlClick() {
        openActivity(TerminalSettingActivity_.class, terminal);
    }

    void onOscardClick() {
        openActivity(OscardActivity_.class, terminal);
    }

    void onAddWatchClick() {
        // Code 0 marks the camera request that adding a watch needs.
        if (PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 0)) {
            startAddWatch();
        }
    }

    /**
     * KidsActivity hooks: adding a watch and opening the family screen, the latter for the shown
     * watch.
     */
    @Override
    public void startAddWatch() {
        openActivity(AddWatchActivity.class);
    }

    @Override
    public void readContacts() {
        openActivity(FamilyActivity.class, terminal);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes used above, 0 for the camera and 1 for contacts, reach
        // PermissionHelper here together with the grant results.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from chat or any other screen recounts the unread messages.
        updateChatCount();
    }

    /**
     * The follow requests for the watch on show, for its owner to answer one by one.
     */
    private void showFollowRequests() {
        // Only an owner (isowner 1) answers follow requests; for anyone else nothing opens.
        if (terminal == null || terminal.isowner != 1) {
            return;
        }
        // Only one auth presenter is kept, and the old one is detached first.
        if (authPresenter != null) {
            authPresenter.detach();
        }
        authPresenter = new AuthPresenterImpl(terminal.terminalid);
        authPresenter.attachView(this);
        QueryUserTerminalInfoResult.Data info = new UserTerminalCache(terminal.userterminalid).getTerminalInfo();
        // Loads the requests for this user together with the watch's name, which HomeTest finds at
        // the end of the question text.
        authPresenter.loadFollowData(new AppConfigCache().getUserId(), info == null ? "" : info.name);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches the screen while its presenters are torn down;
        // super.onDestroy runs last.
        EventBus.getDefault().unregister(this);
        if (authPresenter != null) {
            authPresenter.detach();
        }
        // stopAll ends the tracking that loadTerminals started for the whole list.
        stepPresenter.stopAll();
        stepPresenter.detach();
        if (locationPresenter != null) {
            locationPresenter.detach();
        }
        if (weatherPresenter != null) {
            weatherPresenter.detach();
        }
        super.onDestroy();
    }

    /**
     * One card per watch: its picture (the file the sync stored) and its name.
     */
    class CardAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One card per entry of terminals; a new list needs a new adapter or a call to
            // notifyDataSetChanged.
            return terminals.size();
        }

        /** Every card is built again on a change, from the caches. */
        @Override
        public int getItemPosition(Object object) {
            // INFO_UPDATED and ICON_UPDATED depend on this, because with POSITION_UNCHANGED
            // notifyDataSetChanged would keep cards whose position did not move.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View card = getLayoutInflater().inflate(R.layout.item_home_card, container, false);
            // The position tag is how cardAvatar and HomeTest find this card.
            card.setTag(position);
            UserTerminalCache userTerminal = new UserTerminalCache(terminals.get(position).userterminalid);
            // A missing profile gives a card without a name.
            QueryUserTerminalInfoResult.Data info = userTerminal.getTerminalInfo();
            ((TextView) card.findViewById(R.id.card_name_tv)).setText(info == null ? "" : info.name);
            // The picture is shown only when the sync stored a file path for it.
            String picture = userTerminal.getIconPath();
            if (picture != null) {
                ((SimpleDraweeView) card.findViewById(R.id.card_avatar_iv)).setImageURI(Uri.fromFile(new File(picture)));
            }
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
