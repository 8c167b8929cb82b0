/*
 * Shows one pushed alarm in detail: a title and icon chosen by the alarm type, the description
 * prefixed with the alarm time, the terminal's avatar, a map marker at the alarm coordinates with
 * its reverse-geocoded address, and, for fence alarms, the fence itself. onCreate creates the map
 * and then calls initViews, which reads the type, text and terminal cache. readIntentExtras then
 * turns the coordinates into a LatLng and starts the marker, the geocoding and the fence request.
 * Results come back through onRegeocodeResult and the fence request's listener. The MapView's
 * lifecycle calls are forwarded from the matching activity callbacks, and both presenters are
 * stopped in onStop.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import com.selravan.kids.mvp.location.MapUtils;
import com.selravan.kids.mvp.location.MarkerIcons;
import com.selravan.kids.mvp.location.NaviLauncher;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.FencingListParams;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.dialog.MapSettingsDialog;
import com.selravan.kids.xsl.R;
import app.util.SocketClient;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PushMsgDetailActivity extends BaseActivity implements
		GeocodeCallback {

	/**
	 * Sends the fence-list socket request in loadFencing and is told to stop in onStop.
	 */
	private BasePresenter fencingPresenter;
	private GeocodePresenter geocodePresenter;

	private AMap aMap;
	private MapView mapView;
	private String fencingId;
	private String terminalId;
	private TextView addressTv;
	private ImageView naviImage;
	/**
	 * Raw type extra, 0 when absent. initViews sets it and readIntentExtras reads it, so initViews
	 * must run first. Values 7 and 9 show only the marker, 61 and 62 also load a fence, and any
	 * other value leaves the default header and draws nothing on the map.
	 */
	private int alarmType;
	/**
	 * Alarm position in degrees, set in readIntentExtras for every type, even when no marker is
	 * drawn; the navigation button passes it to the chooser.
	 */
	private LatLng location;
	private QueryUserTerminalInfoResult.Data terminalData;
	/**
	 * Guards applyMapSettings so it runs once even if the loaded callback fires more than once.
	 */
	boolean mapLoaded;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_push_msg_detail);
		fencingPresenter = new BasePresenter();
		geocodePresenter = new GeocodePresenter(this);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView receives the same saved-state bundle in its own onCreate before getMap is
		// called, as its lifecycle expects.
		mapView.onCreate(bundle);
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				if (!mapLoaded) {
					mapLoaded = true;
					MapUtils.applyMapSettings(aMap);
				}
			}
		});
		// Order matters: initViews sets alarmType, which readIntentExtras reads to decide what to
		// draw.
		initViews();
		readIntentExtras();
	}

	@Override
	protected void onStop() {
		super.onStop();
		fencingPresenter.onStop();
		// Any pending reverse geocode is cancelled together with the fence request when the screen
		// stops.
		geocodePresenter.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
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
	public void onSaveInstanceState(Bundle outState, PersistableBundle arg1) {
		super.onSaveInstanceState(outState, arg1);
		mapView.onSaveInstanceState(outState);
	}

	private void initViews() {
		TextView topBarTerminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		topBarTerminalNameTv.setVisibility(View.VISIBLE);
		View pushmsgIv = findViewById(R.id.pushmsg_detail_desc_iv);
		TextView pushmseTv = (TextView) findViewById(R.id.pushmsg_detail_desc_tv);
		naviImage = (ImageView) findViewById(R.id.navi_image);

		alarmType = getIntent().getIntExtra("type", 0);
		String desc = getIntent().getStringExtra("desc");
		String time = getIntent().getStringExtra("time");
		// time must hold at least one space, and its second token must hold a colon, or split or
		// substring throws. Example: a second token of 08:30:15 gives 08:30, and the shown text
		// becomes 08:30 followed by two spaces and desc.
		String date = time.split(" ")[1];
		// drop the part after the last colon of the time
		desc = date.substring(0, date.lastIndexOf(":")) + "  " + desc;
		// Header per type: 7 uses sos_notice, 61 arrived_notice, 62 leave_notice and 9
		// detach_notice; other types keep the layout's defaults.
		if (alarmType == 7) {
			topBarTerminalNameTv.setText(R.string.sos_notice);
			pushmsgIv.setBackgroundResource(R.drawable.sosmsg);
		} else if (alarmType == 61) {
			topBarTerminalNameTv.setText(R.string.arrived_notice);
			pushmsgIv.setBackgroundResource(R.drawable.pushfencing_come);
		} else if (alarmType == 62) {
			topBarTerminalNameTv.setText(R.string.leave_notice);
			pushmsgIv.setBackgroundResource(R.drawable.pushfencing_gone);
		} else if (alarmType == 9) {
			topBarTerminalNameTv.setText(R.string.detach_notice);
			pushmsgIv.setBackgroundResource(R.drawable.push_antioff);
		}
		pushmseTv.setText(desc);

		findViewById(R.id.title_bar_left_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		terminalId = getIntent().getStringExtra("terminalid");
		final String userTerminalId = getIntent().getStringExtra(
				"userterminalid");
		UserTerminalCache terminalCache = new UserTerminalCache(userTerminalId);
		// The cached terminal info supplies the gender for the avatar and the name for the
		// navigation chooser, so it must not be null here.
		terminalData = terminalCache.getTerminalInfo();
		ImageView terminalIv = (ImageView) findViewById(R.id.title_bar_terminal_icon_iv);
		terminalIv.setVisibility(View.VISIBLE);
		terminalIv.setImageBitmap(AvatarImageLoader.loadAvatar(this, terminalId,
				userTerminalId, terminalData.gender));

		addressTv = (TextView) findViewById(R.id.pushmsg_detail_address_tv);

		naviImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation is only offered while a network connection is reported; otherwise a
				// network_error toast is shown.
				if (SocketClient.isNetworkConnected(getApplicationContext())) {
					NaviLauncher naviLauncher = new NaviLauncher(
							PushMsgDetailActivity.this);
					naviLauncher.showNaviChooser(location, terminalData.name);
				} else {
					ToastUtil.show(getApplicationContext(),
							getString(R.string.network_error));
				}
			}
		});
		findViewById(R.id.map_uisettings_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showMapTypeDialog();
					}
				});
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		int alarmlng = intent.getIntExtra("origilng", 0);
		int alarmlat = intent.getIntExtra("origilat", 0);
		// The extras are integer microdegrees: 31230416 becomes 31.230416. Missing extras default
		// to 0, which gives a point at 0,0.
		location = new LatLng(alarmlat / 1000000d, alarmlng / 1000000d);
		if (alarmType == 7 || alarmType == 9) {
			showLocation(location);
		} else if (alarmType == 61 || alarmType == 62) {
			// Only fence alarms read fencingid; findAndDrawFence compares it with each fence id in
			// the server list.
			fencingId = intent.getStringExtra("fencingid");
			showLocation(location);
			loadFencing();
		}
	}

	private void showLocation(LatLng location) {
		MarkerOptions options = new MarkerOptions();
		// Anchor 0.5,1 puts the icon's bottom centre on the point, and the camera jumps to zoom 15
		// without animation.
		options.position(location).anchor(0.5f, 1).icon(MarkerIcons.trackIcon());
		aMap.addMarker(options);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
		// The address for this point is filled in by onRegeocodeResult when the geocode presenter
		// answers.
		geocodePresenter.reverseGeocode(location.latitude, location.longitude);
	}

	private void loadFencing() {
		showLoading();
		// Requests every fence of terminalId using the stored user key; the loading indicator is
		// hidden on both success and error.
		fencingPresenter.loadDataFromServer(new SocketRequest(
				new FencingListParams(new AppConfigCache().getUserKey(),
						terminalId), new NetworkListener() {
					public void onFencingListLoaded(FencingListResult result) {
						hideLoading();
						// A nonzero code hides the indicator and shows nothing else.
						if (result.code == 0) {
							findAndDrawFence(result.result);
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideLoading();
						ToastUtil.show(getApplicationContext(),
								R.string.app_no_connection);
					}

					@Override
					public void onSuccess(Object response) {
						// The untyped response is cast to FencingListResult before handling.
						onFencingListLoaded((FencingListResult) response);
					}
				}));
	}

	private void findAndDrawFence(List<FencingListResult.Data> fenceings) {
		FencingListResult.Data fencing = null;
		// The first fence whose id equals fencingId wins; if none matches, a fencing_deleted toast
		// is shown instead of a drawing.
		for (FencingListResult.Data f : fenceings) {
			if (f.fencingid.equals(fencingId)) {
				fencing = f;
				break;
			}
		}
		if (fencing != null) {
			drawFence(fencing);
		} else {
			ToastUtil.show(getApplicationContext(),
					R.string.fencing_deleted);
		}
	}

	private void drawFence(FencingListResult.Data fencing) {
		// Type 1 is a circle stored as lat,lng,radius, and a description without exactly three
		// parts draws nothing. Example: 31230416,121473701,500 centres at 31.230416,121.473701
		// with radius 500; the radius is cut to an int.
		if (fencing.fencingtype == 1) {
			String[] arr = fencing.fencingdesc.split(",");
			if (arr.length == 3) {
				double fencingLat = Double.valueOf(arr[0]) / 1e6;
				double fencingLng = Double.valueOf(arr[1]) / 1e6;
				int radius = Double.valueOf(arr[2]).intValue();
				drawCircleFence(new LatLng(fencingLat, fencingLng), radius);
			}
		} else {
			// Any other type is a polygon stored as lat,lng pairs joined by semicolons, each in
			// microdegrees like the circle centre.
			List<LatLng> points = new ArrayList<LatLng>();
			String[] array = fencing.fencingdesc.split(";");
			for (String loc : array) {
				String[] arr = loc.split(",");
				double lat = Double.parseDouble(arr[0]) / 1000000d;
				double lng = Double.parseDouble(arr[1]) / 1000000d;
				points.add(new LatLng(lat, lng));
			}
			drawPolygonFence(points);
		}
	}

	private void drawPolygonFence(List<LatLng> points) {
		// Polygon and circle share the same fill colour, stroke colour and stroke width of 2.
		aMap.addPolygon(new PolygonOptions()
				.addAll(points)
				.fillColor(
						this.getResources().getColor(R.color.circle_fill_color))
				.strokeWidth(2)
				.strokeColor(
						getResources().getColor(R.color.safe_overlay_bg)));
	}

	private void drawCircleFence(LatLng location, int radius) {
		aMap.addCircle(new CircleOptions()
				.center(location)
				.radius(radius)
				.fillColor(
						this.getResources().getColor(R.color.circle_fill_color))
				.strokeWidth(2)
				.strokeColor(
						getResources().getColor(R.color.safe_overlay_bg)));
	}

	@Override
	public void onGeocodeResult(int code, GeocodeResult result) {
	};

	@Override
	public void onRegeocodeResult(int code, RegeocodeResult result) {
		// Only code 0 updates the address; other codes leave the text as it was.
		if (code == 0) {
			String formatAddress = result.getRegeocodeAddress()
					.getFormatAddress();
			addressTv.setText(formatAddress);
		}
	}

	private void showMapTypeDialog() {
		AppConfigCache appConfig = new AppConfigCache();
		UserInfoCache userCache = new UserInfoCache(appConfig.getUserId());
		// The cached getToken value picks the preselected radio button: 3D or SATELLITE select
		// those buttons, and anything else, null included, selects 2D.
		String userSetting = userCache.getToken();
		int selectedId = R.id.uisettings_2d_btn;
		if ("3D".equals(userSetting)) {
			selectedId = R.id.uisettings_3d_btn;
		} else if ("SATELLITE".equals(userSetting)) {
			selectedId = R.id.uisettings_satellite_btn;
		}
		MapSettingsDialog dialog = new MapSettingsDialog(PushMsgDetailActivity.this,
				selectedId, new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Unknown ids fall back to 2D, and the chosen type is applied to the map
						// right away.
						String type = "2D";
						switch (checkedId) {
						case R.id.uisettings_satellite_btn:
							type = "SATELLITE";
							break;
						case R.id.uisettings_3d_btn:
							type = "3D";
							break;
						default:
							break;
						}
						MapUtils.applyMapType(aMap, type);
					}
				});
		dialog.show();
	}

}
