/*
 * Carries one new fence for a watch in a savefencing request. The shape lives in fencingdesc as
 * text, so nothing here checks that it matches fencingtype.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "savefencing": a new fence. fencingtype 1 is a circle "lat,lng,r", 2 a rectangle of
 * four "lat,lng" corners joined by ";" (degrees times 1,000,000).
 */
public class SaveFencingParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;
    /**
     * Example circle: 22.5 degrees north, 113.9 east and an r of 500 give
     * "22500000,113900000,500". A rectangle needs all four corners joined by ";".
     */
    private String fencingdesc;
    private String fencingname;
    private int fencingtype;
    private int rangeunit;
    private int fencingstatus;
    private int fencingcode;

    /**
     * The int arguments come last and in the field order, so swapping two of them still compiles.
     */
    public SaveFencingParams(String userkey, String terminalid, String fencingdesc, String fencingname, int fencingtype, int rangeunit, int fencingstatus, int fencingcode) {
        super("savefencing");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.fencingdesc = fencingdesc;
        this.fencingname = fencingname;
        this.fencingtype = fencingtype;
        this.rangeunit = rangeunit;
        this.fencingstatus = fencingstatus;
        this.fencingcode = fencingcode;
    }
}
