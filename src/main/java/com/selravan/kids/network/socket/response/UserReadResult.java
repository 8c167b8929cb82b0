package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * The "userread" reply: the account's notices about one watch, each list present (maybe empty).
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

    /**
     * The owner's answer to this user's request to follow the watch.
     */
    public static class AuthPass {
        public boolean ispass;
        public String imei;
        public String time;
    }

    /**
     * Someone (phone) asks this user, the owner, to follow the watch; logid names the request.
     */
    public static class AuthPhone {
        public boolean version;
        public String imei;
        public String time;
        public String logid;
        public String phone;
    }

    public static class OwnerChange {
        public String imei;
        public String time;
    }

    public static class KickUser {
        public String imei;
        public String time;
    }
}
