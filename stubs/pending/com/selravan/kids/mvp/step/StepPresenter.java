package com.selravan.kids.mvp.step;

import android.content.Context;

import com.selravan.kids.network.socket.response.TerminallistResult;

import java.util.List;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/step/
 * StepPresenter.java, which the health branch brings into the build (it needs PedometerActivity).
 * Only the members the home screen calls; it polls nothing here. Delete this file once the real
 * class compiles.
 */
public class StepPresenter {
    StepCallback view;
    List<TerminallistResult.Terminal> terminals;

    public StepPresenter(Context context) {
    }

    public void setView(StepCallback view) {
        this.view = view;
    }

    public void startTerminalTracking(List<TerminallistResult.Terminal> terminals) {
        this.terminals = terminals;
    }

    public void stopAll() {
    }

    public void detach() {
        view = null;
    }
}
