package com.selravan.kids.mvp.location;

import com.android.volley.VolleyError;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LocationParams;
import com.selravan.kids.network.socket.response.LocationResult;

/*
 * PLACEHOLDER, not a stand-in: the real class is src/main/java/com/selravan/kids/mvp/location/
 * LocationPresenter.java, which the location branch brings into the build (it needs the AMap
 * stand-ins). Only the members the home screen and WeatherBinder call; loadLocation asks the
 * backend for the watch's last fix as LocationModel does and hands it on as the real
 * onLocationLoaded does. Delete this file once the real class compiles.
 */
public class LocationPresenter {
    private final String deviceId;
    private TrackView view;
    private final BasePresenter model = new BasePresenter();

    public LocationPresenter(String deviceId, boolean showTime) {
        this.deviceId = deviceId;
    }

    public void attachView(TrackView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        model.onStop();
    }

    public void loadLocation() {
        LocationParams params = new LocationParams(new AppConfigCache().getNickname(), deviceId);
        model.loadDataFromServer(new SocketRequest(params, new NetworkListener<LocationResult>() {
            @Override
            public void onSuccess(LocationResult result) {
                if (result.code == 0 && result.result.size() != 0) {
                    LocationResult.Data location = result.result.get(0);
                    TerminalSettingsCache cache = new TerminalSettingsCache(deviceId);
                    cache.setTimezone(String.valueOf(location.googleLat));
                    cache.setLanguage(String.valueOf(location.googleLng));
                    if (view != null) view.showLocation(location);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }));
    }
}
