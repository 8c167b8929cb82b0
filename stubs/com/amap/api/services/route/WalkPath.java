package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for AMap search's route planning (the search SDK is not served in the form the app calls): one path, as steps.
 */
public class WalkPath {
    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
