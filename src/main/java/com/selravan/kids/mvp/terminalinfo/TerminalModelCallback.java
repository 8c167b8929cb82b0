/*
 * Receives TerminalModelImpl outcomes. An error message is empty on transport failure; otherwise
 * it is built from the response code and description.
 */
package com.selravan.kids.mvp.terminalinfo;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

public interface TerminalModelCallback {

    public void onTerminalInfoLoaded(QueryUserTerminalInfoResult.Data infoJson);

    public void onLoadError(String error);

    public void onSaveSuccess();

    public void onSaveError(String error);


}
