/*
 * One Result names the watch by terminalid and holds four notice lists: passed authorisations,
 * authorisation phone entries, owner changes and kicked users. Every entry carries an imei and a
 * time string, and AuthPhone adds a logid and a phone number.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * Reply of "userread": the notices about the watchers of one watch.
 */
public class UserReadResult extends BasicResult {
    public Result result;

    public static class Result {
        public String terminalid;
        public List<AuthPass> authpass;
        public List<AuthPhone> authphone;
        public List<OwnerChange> ownerchange;
        public List<KickUser> kickuser;
    }

    public static class AuthPass {
        /**
         * ispass holds the outcome of an authorisation.
         */
        public boolean ispass;
        public String imei, time;
    }

    public static class AuthPhone {
        public boolean version;
        public String imei, time, logid, phone;
    }

    public static class OwnerChange {
        public String imei, time;
    }

    public static class KickUser {
        public String imei, time;
    }
}
