package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap search's route planning (the search SDK is not served in the form the app calls): the paths found.
 */
public class DriveRouteResult {
    private final List<DrivePath> paths;

    public DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
