/*
 * Fills the home screen's step counter, weather icon and temperature text from a terminal's cached
 * settings. Both parts appear only when the GPS flag passed in is on, and each also needs its own
 * flag. When the cached value behind the weather is missing, it asks the location presenter to
 * load and leaves the temperature text blank. Hidden views use INVISIBLE, so the layout does not
 * shift.
 */
package com.selravan.kids.home;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.location.LocationPresenter;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class WeatherBinder implements WeatherViewer {
    HashMap<String, Integer> weatherIcons = new HashMap<String, Integer>(){{
        put("晴", R.drawable.w_b_sunny);
        put("多云", R.drawable.w_b_cloudy);
        put("阴", R.drawable.w_b_overcast);
        put("阵雨", R.drawable.w_b_shower);
        put("雷阵雨", R.drawable.w_b_thundershower);
        put("雷阵雨伴有冰雹", R.drawable.w_b_thundershower_with_hail);
        put("雨夹雪", R.drawable.w_b_sleet);
        put("小雨", R.drawable.w_b_light_rain);
        put("中雨", R.drawable.w_b_moderate_rain);
        put("大雨", R.drawable.w_b_heavy_rain);
        put("暴雨", R.drawable.w_b_storm);
        put("大暴雨", R.drawable.w_b_heavy_storm);
        put("特大暴雨", R.drawable.w_b_severe_storm);
        put("阵雪", R.drawable.w_b_snow_flurry);
        put("小雪", R.drawable.w_b_light_snow);
        put("中雪", R.drawable.w_b_moderate_snow);
        put("大雪", R.drawable.w_b_heavy_snow);
        put("暴雪", R.drawable.w_b_snowstorm);
        put("雾", R.drawable.w_b_foggy);
        put("冻雨", R.drawable.w_b_ice_rain);
        put("沙尘暴", R.drawable.w_b_duststorm);
        put("小到中雨", R.drawable.w_b_light_to_moderate_rain);
        put("中到大雨", R.drawable.w_b_moderate_to_heavy_rain);
        put("大到暴雨", R.drawable.w_b_heavy_rain_to_storm);
        put("暴雨到大暴雨", R.drawable.w_b_storm_to_heavy_storm);
        put("大暴雨到特大暴雨", R.drawable.w_heavy_to_severe_storm);
        put("小到中雪", R.drawable.w_b_light_to_moderate_snow);
        put("中到大雪", R.drawable.w_b_moderate_to_heavy_snow);
        put("大到暴雪", R.drawable.w_b_heavy_snow_to_snowstorm);
        put("浮尘", R.drawable.w_b_dust);
        put("扬沙", R.drawable.w_b_sand);
        put("强沙尘暴", R.drawable.w_b_sandstorm);
        put("霾", R.drawable.w_b_haze);
    }};
    /**
     * Parameters are bound by position to WeatherViewer's declaration, so hasLocation arrives here
     * as gpsEnabled and stepEnabled arrives as appendLabel.
     */
    @Override
    public void bindWeather(Context context, TerminalSettingsCache settings, LocationPresenter locationPresenter, View root, boolean gpsEnabled, boolean showSpace, boolean showWeather, boolean appendLabel) {
        SimpleDraweeView iconIv = (SimpleDraweeView) root.findViewById(R.id.weather_iv);
        // pedometer_tv is the view whose background the home binders set; this method sets only
        // its text and visibility.
        TextView spaceTv = (TextView) root.findViewById(R.id.pedometer_tv);
        TextView chatRedPoint = (TextView) root.findViewById(R.id.weather_tv);
        if (showSpace && gpsEnabled) {
            spaceTv.setVisibility(View.VISIBLE);
            String step = settings.getTodaySteps();
            // With appendLabel, the text is the localized steps label followed by the count, for
            // example label plus ":1200". Without it, the text is the count followed by "步", for
            // example "1200步". A null count shows 0 in both forms.
            if (appendLabel) {
                if (step != null) {
                    spaceTv.setText(context.getString(R.string.steps) + ":" + step);
                } else {
                    spaceTv.setText(context.getString(R.string.steps) + "：0");
                }
            } else {
                if (step != null) {
                    spaceTv.setText(step + "步");
                } else {
                    spaceTv.setText("0步");
                }
            }
        } else {
            spaceTv.setVisibility(View.INVISIBLE);
        }

        // settings is used in both branches when its flags are on, and locationPresenter is needed
        // only when the weather value is null.
        if (gpsEnabled && showWeather) {
            String weather = settings.getImei();

            if (weather != null) {
                // Any exception from building or parsing the icon URL is printed and swallowed, so
                // the temperature text below is still set.
                try {
                    iconIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(context, weather)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Joins two cached values as a range; for example "12" and "20" give "12~20°C". A
                // null value prints as "null" through string concatenation.
                String temp = settings.getSerial() + "~" + settings.getModel() + "°C";
                chatRedPoint.setText(temp);
                chatRedPoint.setClickable(true);
            } else {
                locationPresenter.loadLocation();
                chatRedPoint.setText("");
            }
            iconIv.setVisibility(View.VISIBLE);
        } else {
            // Blanks the temperature text and hides the icon, keeping its layout space.
            chatRedPoint.setText("");
            iconIv.setVisibility(View.INVISIBLE);
        }
    }
}
