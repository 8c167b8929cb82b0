/*
 * Shows a child terminal's step count for today and a seven-day bar chart, with today's calories
 * and distance worked out from the stored height and weight. initViews reads the cached profile
 * and step data, clamps the body measures, labels the week bars and fills them through
 * refreshSteps. Later step maps arrive through onStepsLoaded, which runs refreshSteps again.
 * barsByDay links the parts: bindWeekLabels fills it with weekday names as keys, refreshSteps
 * looks those names up in stepsByDay, and touch handling searches its bars to place a floating
 * value label. Tracking starts in onStart and stops in onStop.
 */
package com.selravan.kids.activities;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.step.StepCalculator;
import com.selravan.kids.mvp.step.StepPresenter;
import com.selravan.kids.mvp.step.StepUtils;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.UpdateUserTerminalInfoParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryStepDayListResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.CircleProgressBar;
import com.selravan.kids.view.dialog.HeightWeightDialog;
import com.selravan.kids.xsl.R;

import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.ToastUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pedometer_new)
public class PedometerActivity extends BaseActivity {
    @ViewById(R.id.title_bar_terminal_icon_iv)  ImageView terminalIcon;
    @ViewById(R.id.title_bar_terminal_name_tv)  TextView terminalNameText;
    @ViewById(R.id.ana_root_rl)  RelativeLayout rootLayout;
    @ViewById(R.id.title_bar_title_tv)  TextView titleText;
    @ViewById(R.id.circle_steps_cpb)  CircleProgressBar circleProgress;
    @ViewById(R.id.date_tv)  TextView dateText;
    @ViewById(R.id.calorie_tv)  TextView calorieText;
    @ViewById(R.id.distance_tv)  TextView distanceText;

    @ViewById(R.id.weak_tv_01)  TextView weekLabel1;
    @ViewById(R.id.weak_tv_02)  TextView weekLabel2;
    @ViewById(R.id.weak_tv_03)  TextView weekLabel3;
    @ViewById(R.id.weak_tv_04)  TextView weekLabel4;
    @ViewById(R.id.weak_tv_05)  TextView weekLabel5;
    @ViewById(R.id.weak_tv_06)  TextView weekLabel6;
    @ViewById(R.id.weak_tv_07)  TextView weekLabel7;

    @ViewById(R.id.parent_rl_01) RelativeLayout parentLayout1;
    @ViewById(R.id.parent_rl_02) RelativeLayout parentLayout2;
    @ViewById(R.id.parent_rl_03) RelativeLayout parentLayout3;
    @ViewById(R.id.parent_rl_04) RelativeLayout parentLayout4;
    @ViewById(R.id.parent_rl_05) RelativeLayout parentLayout5;
    @ViewById(R.id.parent_rl_06) RelativeLayout parentLayout6;
    @ViewById(R.id.parent_rl_07) RelativeLayout parentLayout7;

    @ViewById(R.id.step_progressbar_01) ProgressBar stepProgressBar1;
    @ViewById(R.id.step_progressbar_02) ProgressBar stepProgressBar2;
    @ViewById(R.id.step_progressbar_03) ProgressBar stepProgressBar3;
    @ViewById(R.id.step_progressbar_04) ProgressBar stepProgressBar4;
    @ViewById(R.id.step_progressbar_05)
    ProgressBar stepProgressBar5;
    @ViewById(R.id.step_progressbar_06)
    ProgressBar stepProgressBar6;
    @ViewById(R.id.step_progressbar_07)
    ProgressBar stepProgressBar7;

    UserTerminalCache userTerminalStore;
    TerminalSettingsCache stepStore;
    AppConfigCache session;
    StepPresenter stepLoader;
    BasePresenter presenter;

    TerminallistResult.Terminal terminal;
    QueryUserTerminalInfoResult.Data userInfo;
    QueryStepDayListResult.Data stepDayData;

    /**
     * Floating label added over the content in initViews and moved by translation so it sits above
     * whichever bar was last touched.
     */
    TextView valueLabel;
    /**
     * Set when initViews replaced a zero or out-of-range height or weight; onResume reads it to
     * show the height/weight dialog once and then clears it.
     */
    boolean bodyInfoDefaulted;
    /**
     * Last step total shown for today; refreshSteps rewrites the totals only when a new value
     * differs from this one.
     */
    private int stepCount;
    int height;
    int weight;
    /**
     * Pixel height of a full bar (125dp), used to turn a bar's progress fraction into a vertical
     * offset for the value label.
     */
    int maxBarHeight;
    private float firstBarY;
    /**
     * Step totals keyed by day; refreshSteps looks bars up here with the weekday names used as
     * keys in barsByDay, so both maps must use the same strings.
     */
    private Map<String,Integer> stepsByDay;
    /**
     * Lets the global-layout listener place the value label only on the first layout pass.
     */
    private boolean firstLayoutPending = true;

    /**
     * Filled by bindWeekLabels with localized weekday names as keys, one entry per distinct name.
     */
    Map<String, ProgressBar> barsByDay = new HashMap<String, ProgressBar>();

    /**
     * Returns the progress bar whose visible area contains the given point, or null.
     */
    private ProgressBar barAt (int x,int y){
        // One Rect is reused; the first bar in HashMap iteration order whose visible on-screen
        // rectangle contains the point is returned, and a bar with no visible area cannot match.
        Rect  bh =new Rect();
        ProgressBar ba=null;
        for(Iterator<ProgressBar>  iterator = barsByDay.values().iterator(); iterator.hasNext();){
            ba= iterator.next();
            ba.getGlobalVisibleRect(bh);
            if(bh.contains(x, y)){
                return ba;
            }
        }
        return null;
    }

    // Maps a Calendar day of week to its localized name; values below 1 wrap into the previous week when s is set.
    private String weekdayName(int j,boolean s) {
        // Example: with s set, j=0 becomes 7 (Saturday) and j=-5 becomes 2 (Monday); a j that is
        // still outside 1..7 matches no case and yields the empty string.
        String name="";
        if(j-1==0&&s){
            j=1;
        }else if(j<=0&&s){
            j+=7;
        }
        switch(j) {
            case Calendar.SUNDAY:
                name = getString(R.string.week_sunday);
                break;
            case Calendar.MONDAY:
                name = getString(R.string.week_monday);
                break;
            case Calendar.TUESDAY:
                name = getString(R.string.week_tuesday);
                break;
            case Calendar.WEDNESDAY:
                name = getString(R.string.week_wednesday);
                break;
            case Calendar.THURSDAY:
                name = getString(R.string.week_thursday);
                break;
            case Calendar.FRIDAY:
                name = getString(R.string.week_firday);
                break;
            case Calendar.SATURDAY:
                name = getString(R.string.week_saturday);
                break;
        }
        return name;
    }

    /**
     * Moves the value label above the given bar and shows the bar's progress in it.
     */
    private void showBarValue(ProgressBar currBar) {
        // The position is computed in window coordinates: centred horizontally on the bar, and
        // vertically at the top edge of the filled part.
        int progress = currBar.getProgress();
        int x, y;
        int[] location = new int[2];
        currBar.getLocationInWindow(location);
        x = location[0] + currBar.getWidth() / 2 - valueLabel.getWidth() / 2;

        // The bar's window top minus the status bar height gives a y inside the content area, and
        // the unfilled fraction times maxBarHeight moves down to the fill edge. Example: progress
        // 5000 of max 10000 with maxBarHeight 125dp gives 62.5dp below the bar top, and the next
        // line lifts it by 15dp.
        y = (int) (location[1] - DisplayUtils.getStatusBarHeight(this) + (1.0f - (float) progress / currBar.getMax()) * maxBarHeight);

        y -= DensityUtil.dpToPx(this, 15);
        valueLabel.setText(progress + "");

        // Translation is measured from the label's layout position at the content origin, so these
        // absolute values can be used directly.
        valueLabel.setTranslationX(x);
        valueLabel.setTranslationY(y);
    }

    /**
     * Loads the terminal's user info, its avatar and sets up the title bar.
     */
    private void loadUserInfo() {

    // Reads the profile from a new cache object keyed by the terminal's user id; its gender goes
    // to the avatar loader and the whole profile goes to the title bar.
    QueryUserTerminalInfoResult.Data info=new UserTerminalCache(terminal.userterminalid).getTerminalInfo();

        AvatarImageLoader.loadAvatar(this, terminal.terminalid, terminal.userterminalid,info.gender);
        initTitleBar(
        info,
        terminal.terminalid,
        terminal.userterminalid,
        getString(R.string.p_sport)
        );

        // Replaces whatever title initTitleBar set with the pedometer title.
        titleText.setText(getString(R.string.pedometer));
    }

    /**
     * Shows the date range of the last seven days and binds the week labels.
     */
    private void updateDateRange() {
        StringBuilder format = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();

        // Six days is 518,400,000 ms, which fits in an int, so the range covers today and the six
        // days before it, shown as medium dates in the configured locale.
        cal.setTimeInMillis(now - 6 * 24 * 3600000);
        format.append(DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale).format(cal.getTime()));
        cal.setTimeInMillis(now);
        format.append(" - ")
                .append(DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale).format(cal.getTime()));

        dateText.setText(format.toString());
        bindWeekLabels();
    }

    /**
     * Updates today's totals and the progress of each day's bar from the step map.
     */
    private void refreshSteps() {
        // Calories and distance are worked out again only when today's total changed; distance is
        // cut to one decimal, e.g. 3.47 becomes 34 and then 3.4.
        int latestStepData = StepUtils.getTodayStep(this, stepsByDay);

        if (latestStepData != stepCount) {
            stepCount = latestStepData;
            calorieText.setText(StepCalculator.calculateCalories(weight, height, stepCount) + "");
            distanceText.setText(
                    ((int) (StepCalculator.calculateDistance(height, stepCount) * 10)) / (float) 10 + ""
            );
            circleProgress.setCurrentValues(stepCount);
        }

        Iterator<Map.Entry<String, ProgressBar>> iterator = barsByDay.entrySet().iterator();
        Map.Entry<String, ProgressBar> entry;
        ProgressBar bar = null;
        Integer stepValue;

        while (iterator.hasNext()) {
            entry = iterator.next();
            bar = entry.getValue();

            // Nothing is drawn until a map has been loaded, and a day missing from the map keeps
            // its previous progress.
            if (bar == null || stepsByDay == null)
                continue;

            stepValue = stepsByDay.get(entry.getKey());
            if (stepValue == null)
                continue;

            // A total of 10000 or more raises the bar's maximum to that total, so the day draws a
            // full bar (12500 gives max 12500 and progress 12500); smaller totals keep the current
            // maximum.
            if (stepValue >= 10000) {
                bar.setMax(stepValue);
            }

            bar.setProgress(stepValue);
        }
    }

    /**
     * Labels the last seven days and maps each day name to its bar.
     */
    private void bindWeekLabels() {

        // k is today's Calendar day (1 Sunday to 7 Saturday); bar 7 is today and each earlier bar
        // goes back one day, with weekdayName wrapping values below 1. Example: on Wednesday (4),
        // k-3 is Sunday, k-4 wraps to 7 (Saturday) and k-6 wraps to 5 (Thursday).
        int k = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
        String weekName1 = weekdayName(k,true);
        weekLabel7.setText(getString(R.string.today));
        // Today's bar is keyed by its weekday name even though its label reads "today", so the
        // lookup for today also uses the weekday name.
        barsByDay.put(weekName1, stepProgressBar7);

        String weekName2 =weekdayName(k -1,true);
        weekLabel6.setText(weekName2);
        barsByDay.put(weekName2, stepProgressBar6);

        String weekName3 = weekdayName(k -2,true);
        weekLabel5.setText(weekName3);
        barsByDay.put(weekName3, stepProgressBar5);

        String weekName4 = weekdayName(k -3,true);
        weekLabel4.setText(weekName4);
        barsByDay.put(weekName4, stepProgressBar4);

        String weekName5 = weekdayName(k -4,true);
        weekLabel3.setText(weekName5);
        barsByDay.put(weekName5, stepProgressBar3);

        String weekName6 = weekdayName(k -5,true);
        weekLabel2.setText(weekName6);
        barsByDay.put(weekName6, stepProgressBar2);

        String weekName7 = weekdayName(k - 6,true);
        weekLabel1.setText(weekName7);
        barsByDay.put(weekName7, stepProgressBar1);
    }

    @AfterViews
    void initViews() {
        // The terminal's ids key both caches, so everything below depends on getCurrentTerminal
        // returning a terminal.
        terminal = getCurrentTerminal();

        session = new AppConfigCache();
        stepStore = new TerminalSettingsCache(terminal.terminalid);
        userTerminalStore = new UserTerminalCache(terminal.userterminalid);
        presenter = new BasePresenter();
        stepLoader = new StepPresenter(this);
        stepLoader.setActivity(this);

        // The value label is created in code as 10sp red text in a 40x20dp box laid over the
        // content.
        valueLabel = new TextView(this);
        valueLabel.setTextSize(10);
        valueLabel.setTextColor(0xffff0000);
        valueLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtil.dpToPx(this, 40),
                DensityUtil.dpToPx(this, 20)
        );
        addContentView(
                valueLabel,
                params
        );
        // A missing height or weight (0) gets the defaults 140 and 40, and other values are
        // clamped to 30..200 and 5..185; for example, a height of 250 becomes 200. Any
        // substitution sets bodyInfoDefaulted.
        userInfo = userTerminalStore.getTerminalInfo();
        height = userInfo.height;
        if(height == 0){
            height = 140;
            bodyInfoDefaulted = true;
        }else if(height < 30){
            height = 30;
            bodyInfoDefaulted = true;
        }else if(height >200){
            height = 200;
            bodyInfoDefaulted = true;
        }
        weight = userInfo.weight;
        if(weight == 0){
            weight = 40;
            bodyInfoDefaulted = true;
        }else if(weight <5){
            weight =5;
            bodyInfoDefaulted = true;
        }else if(weight>185){
            weight = 185;
            bodyInfoDefaulted = true;
        }
        maxBarHeight = DensityUtil.dpToPx(this, 125);

        // updateDateRange runs bindWeekLabels first so barsByDay has its keys, and the step map is
        // built next, because refreshSteps needs both for the totals and the bars.
        stepDayData = stepStore.getStepData();

        loadUserInfo();
        updateDateRange();
        stepsByDay = StepUtils.buildStepMap(this, stepDayData);
        refreshSteps();

        firstBarY = stepProgressBar1.getY();

        // The label can be placed only after it and the bars have been measured, so the first
        // layout pass shows today's value; the listener stays attached but does nothing after
        // that.
        valueLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayoutPending) {
                    firstLayoutPending = false;
                    showBarValue(stepProgressBar7);
                }
            }
        });
    }

    /**
     * The annotation runs this on the UI thread, so a caller on another thread can pass in a new
     * day map; the map replaces the current one and the chart is redrawn.
     */
    @UiThread
    public void onStepsLoaded(Map<String,Integer> stepsByDay1) {
        stepsByDay = stepsByDay1;
        refreshSteps();
    }

    /**
     * this method is use for back button clicked listener
     */
    @Click(R.id.title_bar_left_iv)
    void onBackClicked() {
        finish();
    }

    /**
     * Shows the value of the bar under the finger on touch down and move.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_DOWN and ACTION_MOVE both look up the bar under the point, so dragging across the
        // chart moves the label from bar to bar; every event still goes to super, so views keep
        // receiving it.
        ProgressBar bar;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bar = barAt((int) event.getX(), (int) event.getY());
                if (bar != null) {
                    showBarValue(bar);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                bar = barAt((int)event.getX(), (int)event.getY());
                if (bar != null) {
                    showBarValue(bar);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the step presenter's link to this activity.
        stepLoader.detach();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set only in initViews, so the dialog appears at most once per activity
        // instance and is pre-filled with the substituted values.
        if (bodyInfoDefaulted) {
            bodyInfoDefaulted = false;

            new HeightWeightDialog(this,
                    height,
                    weight,
                    userInfo.name,
                    new HeightWeightDialog.HeightWeightListener() {
                        @Override
                        public void onHeightWeightSet(final int newHeight, final int newWeight) {
                            PedometerActivity.this.showLoading();

                            // The local fields and the profile are updated before the request so
                            // that it carries the new values; they stay in memory whether the
                            // request succeeds or fails, and only success writes the profile to
                            // the cache.
                            userInfo.weight = weight = newWeight;
                            userInfo.height = height = newHeight;

                            // With no steps yet, the totals are left alone, and refreshSteps uses
                            // the new measures once the count changes.
                            if (stepCount != 0) {
                                calorieText.setText(StepCalculator.calculateCalories(weight, height, stepCount) + "");
                                distanceText.setText(
                                        ((int) (StepCalculator.calculateDistance(height, stepCount) * 10)) / (float) 10 + ""
                                );
                            }

                            // The update sends every profile field, not only height and weight,
                            // together with the session's user key.
                            presenter.loadDataFromServer(new SocketRequest(
                                    new UpdateUserTerminalInfoParams(
                                            session.getUserKey(),
                                            terminal.userterminalid,
                                            userInfo.birthday,
                                            userInfo.grade,
                                            userInfo.mobile,
                                            userInfo.name,
                                            userInfo.relation,
                                            userInfo.height,
                                            userInfo.weight,
                                            userInfo.gender,
                                            userInfo.mobile2,
                                            userInfo.mobiletype,
                                            userInfo.areacode,
                                            userInfo.areacode2
                                    ),
                                    new NetworkListener<BasicResult>() {
                                        @Override
                                        public void onSuccess(BasicResult result) {
                                            PedometerActivity.this.hideLoading();

                                            userTerminalStore.setTerminalInfo(userInfo);

                                            ToastUtil.show(getApplicationContext(), R.string.info_update_success);
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            PedometerActivity.this.hideLoading();

                                            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                                        }
                                    }
                            ));
                        }
                    }).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Tracking is started only when isTimerRunning reports false, so repeated onStart calls do
        // not start it again while it runs.
        if (!stepLoader.isTimerRunning())
            stepLoader.startTracking(terminal.terminalid);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops pending server work and all step tracking whenever the activity is stopped;
        // onStart starts tracking again.
        presenter.onStop();
        stepLoader.stopAll();
    }
}
