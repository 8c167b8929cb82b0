/*
 * Reply wrapping one Result, which holds an int currentnum and a reward string.
 */
package com.selravan.kids.network.socket.response;

public class TerminalAskDataResult extends BasicResult {
    public Result result;

    public static class Result {
        public int currentnum;
        public String reward;
    }
}
