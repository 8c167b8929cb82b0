/*
 * Reply carrying one Data profile per watch. A profile holds the name and relation, birthday, two
 * mobile numbers with their area codes, a mobiletype int, the coded gender, and height and weight
 * as ints.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/**
 * The profiles of the watches asked for, in the order of their ids.
 */
public class QueryUserTerminalInfoResult extends BasicResult {
    public List<Data> result;

    public static class Data {
        public String name;
        public String relation;
        /**
         * "yyyy-M-d"
         */
        public String birthday;
        public String grade;
        public String mobile;
        public String mobile2;
        public int mobiletype;
        public String areacode;
        public String areacode2;
        /**
         * 0 unknown, 1 and 2 the two genders.
         */
        public int gender;
        public int height;
        public int weight;
    }
}
