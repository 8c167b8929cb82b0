/*
 * Polls step data once a minute, either for one terminal or for a list of terminals, and turns
 * each response into a weekday-to-steps map. Both modes share one Timer field, so starting either
 * one cancels whichever is running. Each loaded response replaces stepMap, stores today's count in
 * the terminal's settings cache and pushes it to the view. It also passes the map to the activity
 * when one is attached.
 */
package com.selravan.kids.mvp.step;

import android.content.Context;

import com.selravan.kids.activities.PedometerActivity;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.Presenter2;
import com.selravan.kids.network.socket.response.QueryStepDayListResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计步器
 */
public class StepPresenter implements Presenter2<StepCallback>, StepDataListener {

    StepCallback view;
    PedometerActivity activity;
    StepDataSource stepModel;
    List<TerminallistResult.Terminal> terminals;
    Timer timer;
    /**
     * Keyed by localized weekday name. It is null until a response with days arrives, and
     * getStepCount returns 0 while it is null.
     */
    Map<String, Integer> stepMap;

    private String terminalId;
    private Context context;

    public StepPresenter(Context context) {
        stepModel = new StepDataLoader();
        this.context = context;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void detach() {
        view = null;
        activity = null;
    }

    public void setActivity(PedometerActivity activity) {
        this.activity = activity;
    }

    public void setView(StepCallback view) {
        this.view = view;
    }

    public void startTracking(String terminalId) {
        this.terminalId = terminalId;

        if (this.terminalId != null) {
            cancelTimer();
            timer = new Timer("currentpedometer");
            // Delay 0 and period 60,000 ms: the first poll runs at once, then every minute on the
            // Timer's thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollSingleTerminal();
                }
            }, 0, 1000 * 60);
        } else {
            cancelTimer();
        }
    }

    private void pollTerminalSteps() {
        // Reads the field once, so the loop uses one list even if startTerminalTracking replaces
        // it meanwhile.
        List<TerminallistResult.Terminal> current = terminals;
        if (current != null) {
            for (TerminallistResult.Terminal item : current) {
                stepModel.loadStepData(item.terminalid, this);
            }
        }
    }

    private void pollSingleTerminal() {
        if (terminalId != null) {
            stepModel.loadStepData(terminalId, this);
        }
    }

    private void notifyActivity() {
        activity.onStepsLoaded(stepMap);
    }

    @Override
    public void onStepDataLoaded(String terminalId, QueryStepDayListResult data) {
        // When several terminals are polled, each response overwrites the map, so it holds the
        // data of whichever terminal answered last.
        stepMap = StepUtils.buildStepMap(context, data.result);

        // These null checks matter after detach, which clears view and activity while polling may
        // still be running.
        if (view != null) {
            new TerminalSettingsCache(terminalId).setTodaySteps(getStepCount() + "");
            view.onStepUpdate(getStepCount(), terminalId);
        }
        if (activity != null) {
            notifyActivity();
        }
    }

    public void startTerminalTracking(List<TerminallistResult.Terminal> terminals) {
        this.terminals = terminals;

        if (this.terminals != null) {
            cancelTimer();
            timer = new Timer("pedometer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollTerminalSteps();
                }
            }, 0, 1000 * 60);
        } else {
            cancelTimer();
        }
    }

    public boolean isTimerRunning() {
        return timer != null;
    }

    public void stopAll() {
        cancelTimer();
        stepModel.onStop();
    }

    public int getStepCount() {
        return StepUtils.getTodayStep(context, stepMap);
    }
}
