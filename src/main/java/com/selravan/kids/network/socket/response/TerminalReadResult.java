/*
 * One Result names the watch and holds a list for each event kind: charging, low battery, fence
 * crossing, SOS and detached. Every entry is stamped with a time string. The fence, SOS and
 * detached entries also carry their position as the gaodelng and gaodelat strings, which are left
 * unparsed.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * Reply of "terminalread": the events one watch reported.
 */
public class TerminalReadResult extends BasicResult {
    public Result result;

    public static class Result {
        /**
         * terminalid identifies the watch; userterminalname is carried alongside it as a string.
         */
        public String terminalid, userterminalname;
        public List<IsChager> ischager;
        public List<IsLowbat> islowbat;
        public List<PushFencing> pushfencing;
        public List<Sosmsg> sosmsg;
        public List<IsDetached> isdetached;
    }

    public static class IsChager {
        public boolean ischager;
        public String time;
    }

    public static class IsLowbat {
        public boolean islowbat;
        public String time;
    }

    /**
     * A fence event names the fence by fencingid and fencingname. It adds a pushdesc text and an
     * int notice value.
     */
    public static class PushFencing {
        public String time, gaodelng, gaodelat, fencingid, fencingname, pushdesc;
        public int notice;
    }

    public static class Sosmsg {
        public String gaodelng, gaodelat, pushdesc, time;
    }

    /**
     * The detached state is an int here, while the charging and low-battery states are booleans.
     */
    public static class IsDetached {
        public int isdetached;
        public String time, gaodelng, gaodelat;
    }
}
