/*
 * Display contract that TerminalPresenter drives. showError also carries the success message after
 * a save.
 */
package com.selravan.kids.mvp.terminalinfo;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

public interface TerminalView {

    void showTerminalInfo(QueryUserTerminalInfoResult.Data data);

    void showError(String string);

}
