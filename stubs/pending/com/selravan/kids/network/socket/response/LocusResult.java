package com.selravan.kids.network.socket.response;

/*
 * PLACEHOLDER, not a stand-in: the real LocusResult (network.md section 7.6) comes with the location
 * branch. Only the type that TrackView names. Delete this file once the real class is in the build.
 */
public class LocusResult extends BasicResult {
    public static class Data {
    }
}
