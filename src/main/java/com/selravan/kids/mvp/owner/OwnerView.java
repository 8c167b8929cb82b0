/*
 * Calls a screen makes on its owner presenter: hand over terminals, report a picked terminal, load
 * watcher lists, and forward onStop.
 */
package com.selravan.kids.mvp.owner;

import com.selravan.kids.network.socket.response.TerminallistResult;

import java.util.List;

public interface OwnerView {
    void loadAllWatchers();

    void onTerminalSelected(TerminallistResult.Terminal terminal, String imeiry, String imei);

    void loadWatcherList(String terminalId);

    void setTerminals(List<TerminallistResult.Terminal> terminals);

    void onStop();
}
