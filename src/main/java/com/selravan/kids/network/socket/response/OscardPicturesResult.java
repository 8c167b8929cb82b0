/*
 * Reply holding a list of picture entries, each carrying only a picurl string.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

public class OscardPicturesResult extends BasicResult {
    public List<Pic> result;

    public static class Pic {
        public String picurl;
    }
}
