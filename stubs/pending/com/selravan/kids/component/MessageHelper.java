package com.selravan.kids.component;

import android.content.Context;

import com.selravan.kids.network.socket.response.TerminallistResult;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/component/
 * MessageHelper.java, which the services branch brings into the build (with the message store).
 * Only the member the home screen calls; it leaves the counts the backend gave. Delete this file
 * once the real class compiles.
 */
public class MessageHelper {
    public static void fillMessageCounts(Context context, TerminallistResult.Terminal t) {
    }
}
