/*
 * Reply listing white-list entries, each a Phone together with its phoneid.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class QueryWhiteListResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public Phone phone;
        public String phoneid;
    }
}
