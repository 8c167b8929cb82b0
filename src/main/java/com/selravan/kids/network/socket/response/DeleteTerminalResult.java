/*
 * Reply to removing a watch: the envelope plus a top-level ownerstatus, with no nested result.
 */
package com.selravan.kids.network.socket.response;

public class DeleteTerminalResult extends BasicResult {
    /**
     * 2: the owner must hand the watch to another watcher first.
     */
    public int ownerstatus;
}
