package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap search's route planning (the search SDK is not served in the form the app calls): the paths found.
 */
public class WalkRouteResult {
    private final List<WalkPath> paths;

    public WalkRouteResult(List<WalkPath> paths) {
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
