/*
 * Reply wrapping the daylist, a list of per-day StepItem step counts.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class QueryStepDayListResult extends BasicResult {
    public Data result;

    public static class Data {
        public List<StepItem> daylist;
    }
}
