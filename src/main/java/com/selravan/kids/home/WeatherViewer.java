/*
 * Contract for showing steps and weather on the home screen. Implementations receive arguments by
 * position, whatever their parameter names.
 */
package com.selravan.kids.home;

import android.content.Context;
import android.view.View;

import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.location.LocationPresenter;

public interface WeatherViewer {
    void bindWeather(Context context, TerminalSettingsCache settings, LocationPresenter locationPresenter, View root, boolean hasLocation, boolean spaceEnabled, boolean weatherEnabled, boolean stepEnabled);
}
