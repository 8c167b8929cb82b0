/*
 * Receives the results of the question model's server requests; QuestionPresenter implements it,
 * and QuestionModelImpl's network listeners call it.
 */
package com.selravan.kids.mvp.question;

import com.selravan.kids.network.socket.response.AiZhiShiVersionResult;
import com.selravan.kids.network.socket.response.TerminalAskDataResult;

public interface QuestionCallback {
    void onBlackboardSaved();

    void onVersionChecked(AiZhiShiVersionResult result);

    void onAskDataLoaded(TerminalAskDataResult result);

    void onRequestFailed();
}
