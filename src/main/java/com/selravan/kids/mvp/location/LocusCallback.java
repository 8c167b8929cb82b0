/*
 * Receives the result of a track query: the list of points, or failure.
 */
package com.selravan.kids.mvp.location;

import com.selravan.kids.network.socket.response.LocusResult;

import java.util.List;

public interface LocusCallback {
    void onLocusLoaded(List<LocusResult.Data> list);

    void onLocusFailed();
}
