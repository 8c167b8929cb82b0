/*
 * Shows a terminal's weather: current conditions and today's icon in the centre, and four
 * following days in a row of slots. On start it fills the title bar from the terminal's cached
 * profile and paints any weather JSON kept in the terminal's settings cache. It then asks
 * WeatherPresenter for fresh data, by stored region name or else by coordinates. showNowWeather is
 * used by the cached path and is part of WeatherView; it fills the screen by splitting a forecast
 * list into today's entry and the four after it. A delayed message clears the loading indicator
 * after five seconds.
 */
package com.selravan.kids.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GsonHolder;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.bean.HFForecastWeather;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.bean.RecentWeather;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.weather.WeatherPresenter;
import com.selravan.kids.mvp.weather.WeatherView;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_weather_new)
public class WeatherActivity extends BaseActivity implements WeatherView {
    RecentWeather recentWeather;

    @ViewById(R.id.title_bar_title_tv)
    TextView titleBarTitle;
    @ViewById(R.id.title_bar_right_iv)
    ImageView titleBarRightIcon;
    @ViewById(R.id.address_tv)
    TextView addressTv;
    @ViewById(R.id.temperature_tv)
    TextView temperatureTv;
    @ViewById(R.id.weather_tv)
    TextView weatherTv;
    @ViewById(R.id.center_weather_iv)
    SimpleDraweeView centerWeatherIv;
    @ViewById(R.id.today_tv)
    TextView todayTv;
    @ViewById(R.id.today_iv)
    SimpleDraweeView todayIv;
    @ViewById(R.id.f_one_tv)
    TextView fOneTv;
    @ViewById(R.id.f_one_iv)
    SimpleDraweeView fOneIv;
    @ViewById(R.id.f_two_tv)
    TextView fTwoTv;
    @ViewById(R.id.f_two_iv)
    SimpleDraweeView fTwoIv;
    @ViewById(R.id.f_three_tv)
    TextView fThreeTv;
    @ViewById(R.id.f_three_iv)
    SimpleDraweeView fThreeIv;
    @ViewById(R.id.f_four_tv)
    TextView fFourTv;
    @ViewById(R.id.f_four_iv)
    SimpleDraweeView fFourIv;
    @ViewById(R.id.today_weather_tv)
    TextView todayWeatherTv;
    @ViewById(R.id.f_once_weather_tv)
    TextView fOneWeatherTv;
    @ViewById(R.id.f_two_weather_tv)
    TextView fTwoWeatherTv;
    @ViewById(R.id.f_three_weather_tv)
    TextView fThreeWeatherTv;
    @ViewById(R.id.f_four_weather_tv)
    TextView fFourWeatherTv;

    @ViewById(R.id.title_bar_terminal_icon_iv)
    ImageView titleBarTerminalIconIv;
    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView titleBarTerminalNameTv;

    /**
     * Set in init from the current terminal; every method that reads these assumes init has
     * already run.
     */
    WeatherPresenter weatherPresenter;
    TerminalSettingsCache terminalPrefs;
    TerminallistResult.Terminal terminal;
    MessageHandler uiHandler = new MessageHandler(this);

    /**
     * Keys are condition texts and values are drawable ids; get returns null for any text not
     * listed.
     */
    HashMap<String, Integer> weatherIconMap = new HashMap<String, Integer>() {{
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

    @Override
    public void showTemperature(String lowTmp, String highTmp) {

    }

    @Override
    public void showCity(String region, String city) {

    }

    @Override
    public void showRange(String lowTmp, String highTmp, String weatherType) {

    }

    @Override
    public void showWeatherType(String icon, String weatherType) {

    }

    /**
     * Expects yyyy-MM-dd: indices 5 to 6 are the month and everything from index 8 is the day,
     * giving MM, the localized month word, then dd. A string shorter than 8 characters throws, and
     * showForecast's catch absorbs that.
     */
    private String formatDate(String date) {
        return date.substring(5, 7) + getString(R.string.weather_month) + date.substring(8, date.length());
    }

    /**
     * Fills the centre and the today slot from the first forecast entry's day-time code and text,
     * and the temperature from the current-weather object. Only the first icon and text are
     * guarded, so a null cond or nowWeather makes the later lines throw after the address is
     * already set.
     */
    private void showCurrentWeather(HFForecastWeather hfForecastWeather, HFNowWeather nowWeather, String address) {
        addressTv.setText(address);
        try {
            centerWeatherIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, hfForecastWeather.cond.code_d)));
            todayWeatherTv.setText(hfForecastWeather.cond.txt_d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        temperatureTv.setText(nowWeather.tmp);
        weatherTv.setText(hfForecastWeather.cond.txt_d);
        todayTv.setText(getString(R.string.today));
        todayIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, hfForecastWeather.cond.code_d)));
    }

    /**
     * Shows entries 1 to 4 with their night-time code and text; entry 0 is left to
     * showCurrentWeather. One try covers all slots, so a short list fills slots in order until get
     * throws: with three entries, slots one and two update and slots three and four keep their old
     * contents.
     */
    private void showForecast(List<HFForecastWeather> ff) {
        try {
            fOneTv.setText(formatDate(ff.get(1).date));
            fOneIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, ff.get(1).cond.code_n)));
            fOneWeatherTv.setText(ff.get(1).cond.txt_n);

            fTwoTv.setText(formatDate(ff.get(2).date));
            fTwoIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, ff.get(2).cond.code_n)));
            fTwoWeatherTv.setText(ff.get(2).cond.txt_n);

            fThreeTv.setText(formatDate(ff.get(3).date));
            fThreeIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, ff.get(3).cond.code_n)));
            fThreeWeatherTv.setText(ff.get(3).cond.txt_n);

            fFourTv.setText(formatDate(ff.get(4).date));
            fFourIv.setImageURI(Uri.parse(AvatarImageLoader.weatherIconUrl(this, ff.get(4).cond.code_n)));
            fFourWeatherTv.setText(ff.get(4).cond.txt_n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    /**
     * Cached weather is stored as JSON in the settings: the getIccid string holds the forecast
     * list and the getPhoneNumber string holds the current weather. Both must be non-null or
     * nothing is painted.
     */
    private void loadCachedWeather() {
        String iccid = terminalPrefs.getIccid();
        String imei = terminalPrefs.getPhoneNumber();
        if (iccid != null && imei != null) {
            HFNowWeather hfNowWeather = GsonHolder.getGson().fromJson(imei, HFNowWeather.class);
            showNowWeather(iccid, hfNowWeather);
        }
    }

    /**
     * Shows the loader, then queries by the stored region with an empty second argument. Without a
     * region, it queries by coordinates through locateByNetwork.
     */
    private void requestWeather() {
        showLoading();
        String region = terminalPrefs.getRegion();
        if (!TextUtils.isEmpty(region)) {
            weatherPresenter.queryWeather(region, "");
        } else {
            // Stored coordinates are in micro-degrees; unset values fall back to a default location
            String lat = terminalPrefs.getTimezone();
            // Latitude comes from the getTimezone value and longitude from getLanguage. A null or
            // "0" value takes the fixed fallback; otherwise the integer is divided by one million,
            // so "31230000" gives 31.23. A non-numeric value throws NumberFormatException, which
            // is not caught here.
            double latf = lat == null || "0".equals(lat) ? 39.904983 : Integer.valueOf(lat) / 1000000.0;
            String lon = terminalPrefs.getLanguage();
            double lonf = lon == null || "0".equals(lon) ? 116.427287 : Integer.valueOf(lon) / 1000000.0;
            weatherPresenter.locateByNetwork(latf, lonf);
        }
    }

    /**
     * Needs terminal to be set, so init calls it after getCurrentTerminal. The avatar is picked by
     * terminal ids and gender, and the right button gets the refresh icon that onRefreshClick
     * answers.
     */
    private void showTerminalInfo() {
        UserTerminalCache userTerminalCache = new UserTerminalCache(terminal.userterminalid);
        QueryUserTerminalInfoResult.Data userTerminal = userTerminalCache.getTerminalInfo();
        Bitmap bitmap = AvatarImageLoader.loadAvatar(this, terminal.terminalid, terminal.userterminalid, userTerminal.gender);
        titleBarTerminalIconIv.setImageBitmap(bitmap);
        titleBarTerminalNameTv.setText(userTerminal.name);
        titleBarTerminalIconIv.setVisibility(View.VISIBLE);
        titleBarTerminalNameTv.setVisibility(View.VISIBLE);
        titleBarTitle.setText(getString(R.string.weather_title));
        titleBarRightIcon.setImageResource(R.drawable.reai_weather_refresh_btn);
        initTitleBar(userTerminal, terminal.terminalid, terminal.userterminalid, getString(R.string.weather_title));
    }

    @Click(R.id.title_bar_right_iv)
    void onRefreshClick() {
        requestWeather();
    }

    /**
     * Every message hides the loader. Message 1 is the one init posts five seconds after the first
     * request, so that loader goes away even if no result arrives.
     */
    @Override
    protected void handleMessage(Message msg) {
        hideLoading();
        switch (msg.what) {
            case 1:
                if (recentWeather == null) {
                }
                break;
        }
    }

    @Override
    @UiThread
    public void showNowWeather(String iccid, HFNowWeather weather) {

        hideLoading();
        // TypeToken keeps the element type so Gson builds HFForecastWeather objects rather than
        // maps.
        Type ff = new TypeToken<ArrayList<HFForecastWeather>>() {
        }.getType();
        ArrayList<HFForecastWeather> hfForecastWeathers = GsonHolder.getGson().fromJson(iccid, ff);
        showForecast(hfForecastWeathers);
        showCurrentWeather(hfForecastWeathers.get(0), weather, terminalPrefs.getRegion());
    }

    /**
     * Order matters: the settings cache and title bar need terminal, and the presenter must be
     * attached before requestWeather uses it. Cached weather is painted first so the screen is
     * filled while the fresh request runs.
     */
    @AfterViews
    void init() {
        terminal = getCurrentTerminal();
        terminalPrefs = new TerminalSettingsCache(terminal.terminalid);
        showTerminalInfo();
        weatherPresenter = new WeatherPresenter(this, terminal.terminalid);
        weatherPresenter.attachView(this);
        loadCachedWeather();
        requestWeather();
        uiHandler.sendEmptyMessageDelayed(1, 5000);
    }
}
