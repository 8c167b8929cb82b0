/*
 * Builds the updatefencing request for one existing fence. fencingdesc takes the same shape text
 * as a new fence, and nothing here checks that it matches fencingtype.
 */
package com.selravan.kids.network.socket.request;

/**
 * Params for "updatefencing": the same fields as savefencing, for the fence fencingid.
 */
public class UpdateFencingParams extends BasicParams {
    private String channel = "喜书郎";
    private String userkey;
    private String terminalid;
    private String fencingdesc;
    private String fencingname;
    private int fencingtype;
    private int rangeunit;
    /**
     * This comes before fencingstatus in the constructor. Unlike SaveFencingParams, there is no
     * fencingcode here.
     */
    private String fencingid;
    private int fencingstatus;

    public UpdateFencingParams(String userkey, String terminalid, String fencingdesc, String fencingname, int fencingtype, int rangeunit, String fencingid, int fencingstatus) {
        super("updatefencing");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.fencingdesc = fencingdesc;
        this.fencingname = fencingname;
        this.fencingtype = fencingtype;
        this.rangeunit = rangeunit;
        this.fencingid = fencingid;
        this.fencingstatus = fencingstatus;
    }
}
