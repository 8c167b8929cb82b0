package com.selravan.kids.mvp.terminalinfo;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

/**
 * Loads and saves terminal info. Note the argument order: userKey comes before userTerminalId.
 */
public interface TerminalModel {

    public void loadTerminalInfo(String userKey, String userTerminalId, TerminalModelCallback callback);

    public void saveTerminalInfo(String userKey, String userTerminalId, QueryUserTerminalInfoResult.Data json, TerminalModelCallback callback);

    public void onStop();
}
