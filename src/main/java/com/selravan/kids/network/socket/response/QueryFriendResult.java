/*
 * Reply wrapping a Result whose friends list gives each friend's id, relation and phone number.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class QueryFriendResult extends BasicResult {
    public Result result;

    public static class Result {
        public List<Friend> friends;
    }

    public static class Friend {
        public String friendid;
        public String relation;
        public String phonenumber;
    }
}
