/*
 * Holds the reply to adding a watch: the BasicResult envelope plus a nested Result with the ids of
 * the watch and its confirm state.
 */
package com.selravan.kids.network.socket.response;

public class AddTerminalResult extends BasicResult {
    public Result result;

    public static class Result {
        /**
         * Anything but 1: the owner must confirm; ownerphone says who that is.
         */
        public int confirmstate;
        public int isOwner;
        public String terminalid;
        public String userterminalid;
        public int gps;
        public int relatives;
        /**
         * Read together with confirmstate to tell the user whom to ask.
         */
        public String ownerphone;
    }
}
