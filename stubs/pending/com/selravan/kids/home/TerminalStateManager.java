package com.selravan.kids.home;

import com.selravan.kids.network.socket.response.TerminalConfigResult;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/home/
 * TerminalStateManager.java, which the home-screen branch (`start`) brings into the build (it needs
 * the home binders). Only the members the chat screen calls, with the real class's rules. Delete
 * this file once the real class compiles.
 */
public class TerminalStateManager {
    private static final TerminalStateManager instance = new TerminalStateManager();
    private volatile boolean imeiEndsWithOne;
    private volatile boolean qaEnabled;
    private volatile boolean wechat;
    private volatile boolean chatEnabled = true;

    public static TerminalStateManager getInstance() {
        return instance;
    }

    public void applyConfig(TerminalConfigResult.Data terminalConfig) {
        if (terminalConfig != null) {
            imeiEndsWithOne = terminalConfig.imei.length() == 16 && terminalConfig.imei.endsWith("1");
            chatEnabled = true;
            qaEnabled = terminalConfig.q_a == 1 || terminalConfig.q_a == 2;
            wechat = terminalConfig.wechat == 1;
        } else {
            qaEnabled = false;
        }
    }

    public boolean getImeiOne() {
        return imeiEndsWithOne;
    }

    public boolean getQa() {
        return qaEnabled;
    }

    public boolean getChatEnabled() {
        return chatEnabled;
    }

    public boolean getWechat() {
        return wechat;
    }
}
