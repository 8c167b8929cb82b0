/*
 * Turns a position or city name into weather that is shown on a WeatherView and saved in
 * TerminalSettingsCache. locateByGps and locateByNetwork start a reverse geocode, and
 * onRegeocodeResult derives the city and district and passes them to queryWeather. On an RxJava io
 * thread, queryWeather reads the server address, sends a length-prefixed JSON request over a raw
 * socket, takes the first object from the reply's array and hands its now and daily_forecast parts
 * to saveAndShow. serverIp is shared between queryWeather's first filter and fetchWeather, so that
 * filter must run first. The view is attached with attachView and released by detach().
 */
package com.selravan.kids.mvp.weather;

import android.content.Context;
import android.text.TextUtils;

import app.util.GsonHolder;
import app.util.IoUtils;
import app.util.Logger;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.bean.HFForecastWeather;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.mvp.Presenter2;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import com.selravan.kids.mvp.g.ReverseGeocoder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeatherPresenter implements Presenter2<WeatherView>, GeocodeCallback {
    /**
     * Used as the TerminalSettingsCache key and as the city argument of the view calls; the city
     * parameter of queryWeather is what gets sent to the server.
     */
    String city;
    private WeatherView view;

    private final ReverseGeocoder geocoder;
    /**
     * locateByGps and locateByNetwork set these two flags as opposite values, recording which
     * source started the latest lookup.
     */
    private boolean gpsLocating;
    private boolean networkLocating;
    private final WeatherModel model;
    /**
     * Written by the first filter in queryWeather and read by fetchWeather; it stays null until a
     * query has run.
     */
    private String serverIp = null;
    private Context context;


    public WeatherPresenter(Context context, String city) {
        this.city = city;
        model = new WeatherModelImpl();
        geocoder = new GeocodePresenter(this);
        this.context = context;
    }


    /**
     * The subscriber passes the day's max as modle and its min as version, so showRange(version,
     * modle, city) receives (min, max) in WeatherView's parameter order. The cache writes and the
     * view callbacks all run on the io thread chosen in queryWeather, because the chain never
     * calls observeOn.
     */
    private void saveAndShow(JSONArray array, JSONObject json, String region, String modle, String version) {
        TerminalSettingsCache cache = new TerminalSettingsCache(city);
        // The raw forecast array and now object are stored as JSON strings. The parsed region,
        // max, min, first-day code and current temperature go into the setters that follow.
        cache.setIccid(array.toString());
        cache.setPhoneNumber(json.toString());
        HFNowWeather nowWeather = GsonHolder.getGson().fromJson(json.toString(), HFNowWeather.class);
        Type type = new TypeToken<ArrayList<HFForecastWeather>>() {
        }.getType();
        ArrayList<HFForecastWeather> list = GsonHolder.getGson().fromJson(array.toString(), type);
        cache.setRegion(region);
        cache.setModel(modle);
        cache.setSerial(version);
        // list.get(0) needs at least one forecast day. The first day's code_d is both cached here
        // and shown as the weather type.
        cache.setImei(list.get(0).cond.code_d);
        cache.setVersion(nowWeather.tmp);
        // The cache is written even after detach(); only the view updates are skipped when view is
        // null.
        if (view != null) {
            view.showNowWeather(array.toString(), nowWeather);
            view.showCity(region, city);
            view.showTemperature(nowWeather.tmp, city);
            view.showRange(version, modle, city);
            Logger.getFirstInstance().log("");
            view.showWeatherType(list.get(0).cond.code_d, city);
        }
    }

    /**
     * Does one request/reply exchange on a fresh socket. Both directions are framed as a 4-byte
     * big-endian length followed by the payload, so a 60-byte request goes out as 00 00 00 3C and
     * then the 60 bytes. Any IOException, including a timeout or a negative length, is printed and
     * returns null, which queryWeather then filters out.
     */
    private String fetchWeather(String city, String citytwo) {
        Socket socket = null;
        byte[] returnBytes = null;
        // JSONObject.quote escapes the names, so quotes or backslashes in a city cannot break the
        // request JSON.
        String str = "{\"cmd\":\"getheweatherbycity\",\"city\":" + JSONObject.quote(city) + ",\"citytwo\":" + JSONObject.quote(citytwo) + "}";
        // getBytes() here and new String() below both use the platform default charset.
        byte[] bytes = str.getBytes();
        Logger.getFirstInstance().log("天气:" + new String(bytes));
        try {
            // The host is serverIp from the earlier filter; the port is read again from the same
            // server_config file on every call.
            socket = new Socket(serverIp, new ServerConfig(context.getFilesDir() + "/server_config").getEndpoint().ipPort);
            // Each blocking read is limited to 10 seconds, so a silent server ends the call with
            // an IOException instead of holding the io thread.
            socket.setSoTimeout(10000);
            BufferedSink sink = Okio.buffer(Okio.sink(socket.getOutputStream()));
            sink.writeInt(bytes.length);
            sink.write(bytes);
            sink.flush();
            BufferedSource source = Okio.buffer(Okio.source(socket.getInputStream()));
            int length = source.readInt();
            if (length < 0) {
                throw new IOException("invalid response length: " + length);
            }
            // readByteArray blocks until exactly length bytes arrive, or throws if the stream ends
            // first.
            returnBytes = source.readByteArray(length);
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the error path, where the explicit close above was skipped.
            IoUtils.closeQuietly(socket);
        }
        if (returnBytes != null) {
            return new String(returnBytes);
        }
        return null;
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Both locate methods feed the same geocoder; the answer arrives in onRegeocodeResult.
     */
    public void locateByGps(double lat, double lng) {
        gpsLocating = true;
        networkLocating = false;
        geocoder.reverseGeocode(lat, lng);
    }

    /**
     * Only reverse geocoding is requested, so this callback ignores its result.
     */
    @Override
    public void onGeocodeResult(int rCode, GeocodeResult result) {

    }


    @Override
    public void onRegeocodeResult(int rCode, RegeocodeResult result) {
        // Only code 0 is handled; any other code drops the lookup without telling the view.
        if (rCode == 0) {
            String region = result.getRegeocodeAddress().getDistrict();
            String city = result.getRegeocodeAddress().getCity();
            // Falls back to the province name when the address has no city value.
            if(TextUtils.isEmpty(city)) {
                city = result.getRegeocodeAddress().getProvince();
            }
            // replace removes every 市 in the name, not only the suffix that endsWith checked.
            if (city.endsWith("市")) {
                city = city.replace("市", "");
            }
            queryWeather(city, region);
        }
    }

    public void attachView(WeatherView view) {
        this.view = view;
    }


    /**
     * Builds a one-item Observable so that each step can drop the request. A missing server IP, no
     * reply or no parsable object ends the chain with nothing shown and no error reported.
     * subscribeOn(Schedulers.io()) moves the config read, socket call, parsing and subscriber onto
     * an io thread, so this method returns at once.
     */
    public void queryWeather(String city, String citytwo) {
        Observable.just(city).
                filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Must run before fetchWeather, because it sets the serverIp that
                        // fetchWeather connects to.
                        ServerConfig serverConfig = new ServerConfig(context.getFilesDir() + "/server_config");
                        serverIp = serverConfig.getEndpoint().ip;
                        return !TextUtils.isEmpty(serverIp);
                    }
                }).
                map(new Func1<String, String>() {
                    @Override
                    public String call(String city) {
                        return fetchWeather(city, citytwo);
                    }
                }).
                filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return s != null;
                    }
                }).
                map(new Func1<String, JSONObject>() {
                    @Override
                    public JSONObject call(String s) {
                        JSONObject nowObj = null;
                        try {
                            JSONObject e = (JSONObject) new JSONTokener(s).nextValue();
                            JSONArray array = null;
                            // Only the array under the last key is used
                            for (Iterator keys = e.keys(); keys.hasNext(); ) {
                                String key = (String) keys.next();
                                // A key whose value is not an array throws JSONException, which is
                                // caught below and yields null.
                                array = e.getJSONArray(key);
                            }
                            // Only element 0 of the array is passed on, and it must contain now,
                            // basic and daily_forecast.
                            nowObj = array == null ? null : array.getJSONObject(0);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        return nowObj;
                    }
                }).
                filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject json) {
                        return json != null;
                    }
                }).
                subscribeOn(Schedulers.io()).
                subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject json) {
                        JSONObject now = null;
                        String region = "";
                        String max = "";
                        String min = "";
                        JSONArray array = null;
                        // Fields are read in order. A missing daily_forecast leaves now null and
                        // nothing is shown. A missing basic or tmp still shows now, with region,
                        // max or min left as empty strings.
                        try {
                            array = json.getJSONArray("daily_forecast");
                            now = json.getJSONObject("now");
                            region = json.getJSONObject("basic").getString("city");
                            max = array.getJSONObject(0).getJSONObject("tmp").getString("max");
                            min = array.getJSONObject(0).getJSONObject("tmp").getString("min");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (now != null)
                            saveAndShow(array, now, region, max, min);
                    }
                });

    }

    public String getCity() {
        return city;
    }

    public void locateByNetwork(double lat, double lng) {
        gpsLocating = false;
        networkLocating = true;
        geocoder.reverseGeocode(lat, lng);
    }

    /**
     * Cancels the geocode lookup and, through model.load(), the requests tagged with the model. A
     * queryWeather chain that is already subscribed is not unsubscribed and can still write the
     * cache.
     */
    public void destroy() {
        geocoder.cancel();
        model.load();
    }

}
