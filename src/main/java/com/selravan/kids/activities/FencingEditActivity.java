/*
 * Lets the user place and size a geofence for a terminal by moving a map under a fixed overlay
 * (FencingView), so the camera centre becomes the fence centre. init reads the intent extras and
 * cached terminal info, prepares the title bar, map, geocoder and location client, and once the
 * map has loaded either jumps to the saved centre or asks for a location fix first; both paths end
 * in setupFencingAndMap, which wires the type switch, the name editor and the camera listeners.
 * Each camera change recomputes the overlay's pixels-per-metre, and each finished move
 * reverse-geocodes the centre into the panel's address. Saving turns the overlay geometry into a
 * coordinate string and sends a save or update request; a non-null finishIntent marks a guided
 * setup flow that chains to the next screen instead of returning a result. The MapView lifecycle
 * callbacks are forwarded from the activity's own.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import com.selravan.kids.mvp.location.MapUtils;
import com.selravan.kids.mvp.terminalinfo.EditDialog;
import com.selravan.kids.mvp.terminalinfo.InputCallback;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.SaveFencingParams;
import com.selravan.kids.network.socket.request.UpdateFencingParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.MapSettingsDialog;
import com.selravan.kids.view.fencing.FencingPanelView;
import com.selravan.kids.view.fencing.FencingTypeView;
import com.selravan.kids.view.fencing.FencingView;
import com.selravan.kids.xsl.R;

import app.util.DisplayUtils;
import app.util.ToastUtil;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_fencing_edit)
public class FencingEditActivity extends BaseActivity {

    @ViewById(R.id.map)
    MapView mapView;

    @ViewById(R.id.fencing_type)
    FencingTypeView fencingTypeView;

    @ViewById(R.id.fencing)
    FencingView fencingView;

    @ViewById(R.id.fencing_panel_view)
    FencingPanelView fencingPanelView;

    AMap aMap;

    /**
     * Latest camera zoom, written by both camera callbacks and returned unchanged by
     * updateMeterScale.
     */
    float zoom;
    /**
     * Fence centre used by buildFencingParams for circles; it comes from the saved fence, a
     * location fix or fallback, and then from the camera target after each finished move.
     */
    LatLng center;

    GeocodePresenter geocoder;

    /**
     * Only reverse-geocode results are used; a result code of 0 puts the formatted address into
     * the panel.
     */
    private GeocodeCallback geocodeListener = new GeocodeCallback() {
        @Override
        public void onGeocodeResult(int rCode, GeocodeResult geocodeResult) {

        }

        @Override
        public void onRegeocodeResult(int rCode, RegeocodeResult result) {
            if (rCode == 0) {

                String address = result.getRegeocodeAddress().getFormatAddress();
                fencingPanelView.setAddress(address);
            }
        }
    };

    LocationManagerProxy locationManager;

    /**
     * Fence being edited; a null fencingid means it has never been saved, which picks
     * SaveFencingParams over UpdateFencingParams.
     */
    @Extra("fencing")
    FencingListResult.Data fencing;

    /**
     * Non-null only in the guided setup flow, where it swaps the right icon to "next", blanks the
     * left icon, shows the help popup, blocks back and close, and chains screens after saving.
     */
    @Extra("finishIntent")
    String finishIntent;

    @Extra("terminalid")
    String terminalId;

    @Extra("userterminalid")
    String userTerminalId;

    BasePresenter fencingPresenter;

    String userId, token;

    int screenWidth;

    /**
     * Kept from onCreate so init can hand the same bundle to mapView.onCreate once the views are
     * bound.
     */
    Bundle savedState;

    @ViewById(R.id.root)
    View rootView;

    PopupWindow helpPopup;
    /**
     * Makes the help popup appear at most once per instance, on the first focus change, when the
     * root view has a window to attach the popup to.
     */
    private boolean helpShown;

    @AfterViews
    void init() {

        // Cached terminal info can be null; then the title text view is set directly instead of
        // going through initTitleBar.
        QueryUserTerminalInfoResult.Data data = new UserTerminalCache(userTerminalId).getTerminalInfo();
        String title = getString(R.string.f_title);
        // fencingcode 2 titles the screen as the home fence and 1 as the school fence; any other
        // code keeps the generic title.
        if (fencing.fencingcode == 2) {
            title = getString(R.string.fence_home);
        } else if (fencing.fencingcode == 1) {
            title = getString(R.string.fence_school);
        }
        if (data != null) {
            // Only a Chinese default locale shows the fence title; every other language shows
            // "Back".
            if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
                initTitleBar(data, terminalId, userTerminalId, title);
            } else {
                initTitleBar(data, terminalId, userTerminalId, "Back");
            }
        } else {
            TextView titleTv = (TextView) findViewById(R.id.title_bar_title_tv);
            if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
                titleTv.setText(R.string.security_area_edit);
            } else {
                titleTv.setText("Back");
            }
        }
        // Index 0 holds the theme's "next" button drawable and index 1 the "save" drawable, picked
        // below by whether this is the setup flow.
        TypedArray arr = obtainStyledAttributes(new int[]{R.attr.bg_next_btn, R.attr.bg_save_btn});

        ImageView imageView = (ImageView) findViewById(R.id.title_bar_right_iv);
        if (finishIntent != null) {
            imageView.setImageDrawable(arr.getDrawable(0));
            ((ImageView) findViewById(R.id.title_bar_left_iv)).setImageResource(R.color.transparent);
        } else {
            imageView.setImageDrawable(arr.getDrawable(1));

        }

        // The MapView must receive onCreate before getMap is called on the next step.
        mapView.onCreate(savedState);

        aMap = mapView.getMap();

        geocoder = new GeocodePresenter(geocodeListener);

        locationManager = LocationManagerProxy.getInstance(this);
        // GPS is turned off, so locateAndCenter relies on the non-GPS providers.
        locationManager.setGpsEnable(false);

        fencingPresenter = new BasePresenter();

        AppConfigCache config = new AppConfigCache();
        userId = config.getUserId();
        token = config.getUserKey();

        fencingPanelView.setFencingData(fencing);

        // The listener removes itself on the first call, so the map settings and centring run once
        // even if the map loads again.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.setOnMapLoadedListener(null);
                MapUtils.applyMapSettings(aMap);
                // Both coordinates must be non-zero to count as a saved centre; a new fence with
                // 0,0 goes through locateAndCenter instead.
                if (fencing.centerLat != 0 && fencing.centerLng != 0) {
                    mapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveToFencingCenter();
                        }
                    }, 50);
                } else {
                    locateAndCenter();
                }
            }
        });

    }

    /**
     * Runs on the UI thread through the generated subclass, so the posted Runnable can call it
     * directly.
     */
    @UiThread
    void moveToFencingCenter() {
        setupFencingAndMap();
        center = new LatLng(fencing.centerLat, fencing.centerLng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
    }

    /**
     * Opens EditDialog with the current name and the terminal's name when cached; a confirmed text
     * equal to the school or home fence name is ignored and the old name stays.
     */
    private void showNameChooser(final TextView nameTv) {
        QueryUserTerminalInfoResult.Data info = new UserTerminalCache(userTerminalId).getTerminalInfo();
        EditDialog dialog = new EditDialog(FencingEditActivity.this, 5, nameTv.getText().toString(), 
        		info != null ? info.name : null, new InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        if (!getString(R.string.fence_school).equals(content) && !getString(R.string.fence_home).equals(content)) {
                            nameTv.setText(content);
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!helpShown) {
            helpShown = true;
            showHelpPopup();
        }
    }

    /**
     * Only the setup flow shows help; fencingcode 2 gets the home picture and every other code the
     * school picture, and tapping the "got it" view dismisses the full-screen, non-focusable
     * popup.
     */
    private void showHelpPopup() {
        if (finishIntent != null) {
            View content = View.inflate(this, R.layout.reai_fencing_help_pop, null);
            ImageView ivJjww = (ImageView) content.findViewById(R.id.fencing_jjww_iv);
            if (fencing.fencingcode == 2) {
                ivJjww.setImageResource(R.drawable.fencing_edit_home);
            } else {
                ivJjww.setImageResource(R.drawable.fencing_edit_school);
            }
            View iGetIt = content.findViewById(R.id.i_get_it_iv);
            iGetIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpPopup.dismiss();
                }
            });
            helpPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            helpPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    /**
     * Called exactly once, from moveToFencingCenter or from the location callback, so the
     * subscriptions and map listeners below are registered a single time.
     */
    private void setupFencingAndMap() {
        fencingView.setFencingName(fencing.fencingname);
        // Type 1 is a circle whose diameter is twice the stored radius (radius 500 gives 1000);
        // any other type is drawn as a width by height rectangle.
        if (fencing.fencingtype == 1) {
            fencingTypeView.setType(1);
            fencingView.setIsCircle(true);
            fencingView.setDiameter(fencing.radius * 2);
        } else {
            fencingTypeView.setType(2);
            fencingView.setIsCircle(false);
            fencingView.setSize(fencing.width, fencing.height);
        }

        fencingView.showLabels();

        fencingPanelView.nameClicks().subscribe(new Action1<TextView>() {
            @Override
            public void call(TextView nameTv) {
                showNameChooser(nameTv);
            }
        });

        // Switching type keeps the current size: a circle of size 300 becomes a 300 by 300 square
        // and a square of side 300 becomes a circle of diameter 300.
        fencingTypeView.getType().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                int size = (int) fencingView.getFencingSize();
                if (type == 1) {
                    fencingView.setIsCircle(true);
                    fencingView.setDiameter(size);
                } else {
                    fencingView.setIsCircle(false);
                    fencingView.setSize(size, size);
                }
                fencingView.showLabels();
            }
        });

        // Labels are hidden while a finger is on the map and restored on release or cancel, so
        // they do not lag behind the panning map.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fencingView.hideLabels();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        fencingView.showLabels();
                        break;
                }
            }
        });

        screenWidth = DisplayUtils.getScreenWidth(this);

        // onCameraChange only refreshes the scale during movement; onCameraChangeFinish also
        // records the new centre and reverse-geocodes it for the address line.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
                updateMeterScale();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
                center = cameraPosition.target;
                float targetZoom = updateMeterScale();
                if (targetZoom != zoom) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, targetZoom));
                }
                geocoder.reverseGeocode(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });
    }

    /**
     * Shows the loading state, builds params from the current overlay and camera, and hides
     * loading again in either callback.
     */
    @Click(R.id.title_bar_right_iv)
    void onSaveClicked() {
        showLoading();

        fencingPanelView.getSilenceTime();

        BasicParams params = buildFencingParams();

        fencingPresenter.loadDataFromServer(new SocketRequest<BasicResult>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult basicResult) {
                hideLoading();
                // In the setup flow a home fence (code 2) leads on to FamilyActivity, while any
                // other fence reopens this screen to set up a home fence next.
                if (finishIntent != null) {
                    if (fencing.fencingcode == 2) {
                        TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
                        terminal.terminalid = terminalId;
                        terminal.userterminalid = userTerminalId;
                        Intent intent = new Intent(FencingEditActivity.this, FamilyActivity.class);
                        intent.putExtra("finishIntent", "setFamily");
                        intent.putExtra("terminal", terminal);
                        startActivity(intent);
                        finish();
                    } else {
                        // The follow-up home fence starts as a circle of radius 500 centred on the
                        // current camera target, with no fencingid, so it will be sent as a new
                        // fence.
                        FencingListResult.Data home = new FencingListResult.Data();
                        home.fencingcode = 2;
                        home.fencingname = getString(R.string.fence_home);
                        home.fencingtype = 1;
                        home.radius = 500;
                        LatLng cameraTarget = aMap.getCameraPosition().target;
                        home.centerLat = cameraTarget.latitude;
                        home.centerLng = cameraTarget.longitude;
                        Intent intent = new Intent(FencingEditActivity.this, FencingEditActivity_.class);
                        intent.putExtra("terminalid", terminalId);
                        intent.putExtra("userterminalid", userTerminalId);
                        intent.putExtra("fencing", home);
                        intent.putExtra("finishIntent", "setFamily");
                        // 不带动画地重新打开本页面，编辑家的围栏
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Zero transitions around finish and start, plus the no-animation flag,
                        // make the swap to the new instance appear in place.
                        overridePendingTransition(0, 0);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                    }
                } else {
                    // Outside the setup flow the caller gets result code 10087 and the screen
                    // closes.
                    setResult(10087);
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoading();
                // Any network failure only shows a toast; the screen stays open so the user can
                // retry.
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    /**
     * Circles are sent as "lat,lng,radius" and rectangles as four "lat,lng" corners joined by ';'
     * in NE, SE, SW, NW order; each coordinate is multiplied by 1E6 and truncated, so 31.2304567
     * becomes 31230456.
     */
    private BasicParams buildFencingParams() {
        String fencingName = fencingPanelView.getFencingName();
        int fencingType, fencingStatus, rangeUnit;
        String fencingPoints;

        if (fencingView.isCircle()) {
            fencingType = 1;
            StringBuilder sb = new StringBuilder();

            // The circle uses the stored centre field rather than reading the projection, so it
            // reflects the last finished camera move.
            sb.append((int) (center.latitude * 1E6))
                    .append(",")
                    .append((int) (center.longitude * 1E6))
                    .append(",")
                    .append(fencingView.getFencingDiameter() / 2);
            fencingPoints = sb.toString();
        } else {
            fencingType = 2;


            // The overlay rectangle is in screen pixels; the projection turns each corner into map
            // coordinates for the current camera.
            Rect fencingRect = fencingView.getFencingRect();
            LatLng ne = aMap.getProjection().fromScreenLocation(new Point(fencingRect.right, fencingRect.top));
            LatLng se = aMap.getProjection().fromScreenLocation(new Point(fencingRect.right, fencingRect.bottom));
            LatLng sw = aMap.getProjection().fromScreenLocation(new Point(fencingRect.left, fencingRect.bottom));
            LatLng nw = aMap.getProjection().fromScreenLocation(new Point(fencingRect.left, fencingRect.top));

            StringBuilder sb = new StringBuilder();

            sb.append((int) (ne.latitude * 1E6))
                    .append(",")
                    .append((int) (ne.longitude * 1E6))
                    .append(";")
                    .append((int) (se.latitude * 1E6))
                    .append(",")
                    .append((int) (se.longitude * 1E6))
                    .append(";")
                    .append((int) (sw.latitude * 1E6))
                    .append(",")
                    .append((int) (sw.longitude * 1E6))
                    .append(";")
                    .append((int) (nw.latitude * 1E6))
                    .append(",")
                    .append((int) (nw.longitude * 1E6));
            fencingPoints = sb.toString();
        }

        // Both requests send range unit 3 and status 1 for every save.
        rangeUnit = 3;
        fencingStatus = 1;

        // A new fence also carries fencingcode; an update carries fencingid instead.
        if (fencing.fencingid == null) {
            return new SaveFencingParams(token, terminalId, fencingPoints, fencingName,
                    fencingType, rangeUnit, fencingStatus, fencing.fencingcode);
        }
        return new UpdateFencingParams(token, terminalId, fencingPoints, fencingName,
                fencingType, rangeUnit, fencing.fencingid, fencingStatus);
    }

    /**
     * Measures the ground distance across the screen width along the row at y=400 and gives the
     * overlay pixels per metre: 1080 px spanning 540 m gives 2.0; the current zoom is returned.
     */
    private float updateMeterScale() {
        // 屏幕宽度对应的实际距离，换算出每米的像素数
        float distance = AMapUtils.calculateLineDistance(aMap.getProjection().fromScreenLocation(new Point(0, 400)),
                aMap.getProjection().fromScreenLocation(new Point(screenWidth, 400)));
        float meterPx = screenWidth / distance;
        fencingView.setMeterPx(meterPx);
        return zoom;
    }

    /**
     * Preselects the radio button from the stored type: "3D", "SATELLITE", or 2D for anything
     * else, null included. Each new choice is applied to the map at once through MapUtils.
     */
    @Click(R.id.map_uisettings_btn)
    void showMapTypeMenu() {
        UserInfoCache cache = new UserInfoCache(new AppConfigCache().getUserId());
        String type = cache.getToken();
        int id = R.id.uisettings_2d_btn;
        if ("3D".equals(type)) {
            id = R.id.uisettings_3d_btn;
        } else if ("SATELLITE".equals(type)) {
            id = R.id.uisettings_satellite_btn;
        }
        MapSettingsDialog dialog = new MapSettingsDialog(this, id, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String currentType = "2D";
                switch (checkedId) {
                    case R.id.uisettings_satellite_btn:
                        currentType = "SATELLITE";
                        break;
                    case R.id.uisettings_3d_btn:
                        currentType = "3D";
                        break;
                }
                MapUtils.applyMapType(aMap, currentType);
            }
        });
        dialog.show();
    }

    /**
     * In the setup flow close does nothing, so saving is the only way forward.
     */
    @Click(R.id.title_bar_left_iv)
    void onCloseClicked() {
        if (finishIntent == null) {
            finish();
        }
    }

    /**
     * super is not called, so back never pops the screen by default; in the setup flow it does
     * nothing at all.
     */
    @Override
    public void onBackPressed() {
        if (finishIntent == null) {
            finish();
        }
    }

    /**
     * Only the AMapLocation callback acts; it falls back to fixed coordinates when there is no fix
     * or the error code is non-zero, then sets up the fence and moves the camera to zoom 16.
     */
    private void locateAndCenter() {
        locationManager.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0) {
                    center = new LatLng(39.908156, 116.397400);
                } else {
                    center = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
                setupFencingAndMap();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    /**
     * Releases the map, the location client and the geocoder callback when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        locationManager.destroy();
        geocoder.detach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Cancels any pending reverse geocode and lets the presenter stop its requests while the
     * screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        geocoder.cancel();
        fencingPresenter.onStop();
    }
}
