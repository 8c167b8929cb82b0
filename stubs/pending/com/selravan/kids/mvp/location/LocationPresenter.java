package com.selravan.kids.mvp.location;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/location/
 * LocationPresenter.java, which the location branch brings into the build (it needs the AMap
 * stand-ins). Only the members the home screen and WeatherBinder call; loadLocation asks for
 * nothing here. Delete this file once the real class compiles.
 */
public class LocationPresenter {
    private final String deviceId;
    private TrackView view;

    public LocationPresenter(String deviceId, boolean showTime) {
        this.deviceId = deviceId;
    }

    public void attachView(TrackView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadLocation() {
    }
}
