/*
 * Outcomes of an add-terminal request, reported by AddTerminalRequester and handled by
 * AddTerminalPresenter.
 */
package com.selravan.kids.mvp.f;

public interface AddTerminalCallback {
    void onFailed(int code, String pendingPhone);

    void onOwnerAdded(String terminalid, String userterminalid, int moreGps, int moreNum);

    void onWaitingConfirm();

    void onNoConnection();
}
