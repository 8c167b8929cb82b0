/*
 * Reply listing the users who watch a watch. Each entry holds a Phone, a username, the careuserid
 * and careuserkey strings, and the isowner flag.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class QueryWatcherListResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public Phone phone;
        public String username;
        public String careuserid;
        public String careuserkey;
        /**
         * 1 for the watch's admin.
         */
        public int isowner;
    }
}
