package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap search's route planning (the search SDK is not served in the form the app calls): one path, as steps.
 */
public class DrivePath {
    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
