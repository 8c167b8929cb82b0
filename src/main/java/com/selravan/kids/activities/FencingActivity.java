/*
 * Shows the fencing list for the current terminal and lets the user add, edit or delete fencings.
 * onCreate reads the user key and terminal, then loadFencingList fetches fencings over a socket
 * request. refreshFencingList works out each fencing's centre and size, moves school and home
 * entries to the front (adding placeholders where none exist) and caps the add button at five
 * entries. It then reverse-geocodes every centre, and the adapter is refreshed once all lookups
 * are back. Add and edit both open FencingEditActivity_ for a result and reload the list when it
 * returns the expected result code; long-press deletion goes through DeleteFencingDialog.
 */
package com.selravan.kids.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.g.GeocodeCallback;
import com.selravan.kids.mvp.g.GeocodePresenter;
import com.selravan.kids.mvp.location.MapUtils;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.DeleteFencingParams;
import com.selravan.kids.network.socket.request.FencingListParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtil;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 围栏页面功能实现
 * 通过加载围栏列表信息，可以实现围栏的增加、修改、删除功能
 */
public class FencingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	View addButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			MobclickAgent.onEvent(this, "FencingAct_back");
			finish();
			break;
		// A new fencing starts as a circle (type 1) of radius 500 with the default area name; the
		// editor gets the terminal ids and this draft object.
		case R.id.add_fengcing_btn:

			MobclickAgent.onEvent(this, "FencingAct_addFencing");
			FencingListResult.Data fencing = new FencingListResult.Data();
			fencing.fencingname = getString(R.string.fence_area);
			fencing.fencingtype = 1;
			fencing.radius = 500;

			Intent intent = new Intent(this, FencingEditActivity_.class);
			intent.putExtra("terminalid", terminal.terminalid);
			intent.putExtra("userterminalid", terminal.userterminalid);
			intent.putExtra("fencing", fencing);
			// onActivityResult checks this same request code, so the two must stay in step.
			startActivityForResult(intent, 10086);
			break;
		}
	}

	PullRefreshListView listView;
	private FencingListAdapter adapter;
	private BasePresenter fencingNetPresenter;
	private TerminallistResult.Terminal terminal;
	private String userId;
	private String userKey;
	private AppConfigCache userInfoStore;
	TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fencing);

		terminal = getCurrentTerminal();
		userInfoStore = new AppConfigCache();
		userId = userInfoStore.getUserId();
		userKey = userInfoStore.getUserKey();

		TerminalSettingsCache settingsCache = new TerminalSettingsCache(terminal.terminalid);
		// The terminal's cached config is applied before getImeiOne is read here and again in
		// refreshFencingList.
		TerminalStateManager.getInstance().applyConfig(settingsCache.getTerminalConfig());

		boolean imeiOne = TerminalStateManager.getInstance().getImeiOne();
		// When the terminal flag is set, the description text is swapped, and refreshFencingList
		// adds no school entry.
		if (imeiOne) {
			((TextView) findViewById(R.id.fencing_jjww_tv)).setText(getString(R.string.fence_old_describe));
		}

		fencingNetPresenter = new BasePresenter();

		initViews();
		loadFencingList();
	}

	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);

		addButton = findViewById(R.id.add_fengcing_btn);
		addButton.setOnClickListener(this);
		UserTerminalCache userCache = new UserTerminalCache(terminal.userterminalid);
		QueryUserTerminalInfoResult.Data terminalData = userCache.getTerminalInfo();
		final String name;
		// The default language is upper-cased so that "zh" matches "ZH"; for any other language
		// the title text is the literal "Back".
		String display = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
		if ("ZH".equals(display)) {
			name = getString(R.string.f_title);
		} else {
			name = "Back";
		}
		initTitleBar(terminalData, terminal.terminalid, terminal.userterminalid, name);

		listView = (PullRefreshListView) this.findViewById(R.id.safety_listview);
		listView.setCanRefresh(true);
		listView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag tells loadFencingList's callbacks to end the pull animation rather than
				// just update the shown refresh time.
				refreshing = true;
				loadFencingList();
			}

			@Override
			public void onLoadMore() {
			}
		});

		countText = (TextView) findViewById(R.id.fencing_count_tv);
		adapter = new FencingListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Holds the fencings from the last successful load and is null until then; the adapter returns
	 * a count of zero in that case.
	 */
	List<FencingListResult.Data> fencingList;

	@SuppressLint("SimpleDateFormat")
	private void loadFencingList() {
		// Each call sends a fresh request; the same path serves the first load, pull-to-refresh, a
		// return from the editor and a reload after a delete.
		showLoading();
		FencingListParams params = new FencingListParams(userKey, terminal.terminalid);
		fencingNetPresenter.loadDataFromServer(new SocketRequest(params, new NetworkListener<FencingListResult>() {

			@Override
			public void onError(VolleyError error) {
				hideLoading();
				if (refreshing) {
					refreshing = false;
					// On failure the refresh time still advances, so the pull header does not stay
					// stuck in its refreshing state.
					listView.onRefreshComplete(getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
				}
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}

			@Override
			public void onSuccess(FencingListResult result) {
				hideLoading();
				String currentTime = getString(R.string.refresh_time) + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
				if (refreshing) {
					refreshing = false;
					listView.onRefreshComplete(currentTime);
				} else {
					listView.setRefreshTime(currentTime);
				}
				// A nonzero code leaves fencingList and the list view as they were; no message is
				// shown.
				if (result.code == 0) {
					fencingList = result.result;
					refreshFencingList();
				}
			}
		}));
	}

	/**
	 * Set only by the pull-to-refresh listener and cleared by whichever callback handles the next
	 * response.
	 */
	boolean refreshing;

	private void refreshFencingList() {
		List<FencingListResult.Data> schoolFencing = new ArrayList<FencingListResult.Data>();
		List<FencingListResult.Data> homeFencing = new ArrayList<FencingListResult.Data>();
		for (int i = 0; i < fencingList.size(); i++) {
			FencingListResult.Data fencing = fencingList.get(i);
			// A circle's fencingdesc holds "lat,lng,radius", with the coordinates scaled by 1E6;
			// for example "22543096,114057865,300" gives centre 22.543096, 114.057865 and radius
			// 300.
			if (fencing.fencingtype == 1) {
				String[] points = fencing.fencingdesc.split(",");
				fencing.centerLat = Double.valueOf(points[0]) / 1E6;
				fencing.centerLng = Double.valueOf(points[1]) / 1E6;
				fencing.radius = (int) Double.valueOf(points[2]).doubleValue();
			} else {
				// Other types hold ";"-separated points, and only the first three are used: the
				// centre longitude is the midpoint of points 1 and 2, and the centre latitude is
				// the midpoint of points 0 and 1.
				String[] points = fencing.fencingdesc.split(";");
				List<LatLng> latLngs = new ArrayList<LatLng>();
				for (int j = 0; j < points.length; j++) {
					LatLng point = MapUtils.parseLatLng(points[j]);
					latLngs.add(point);
				}
				fencing.centerLng = (latLngs.get(1).longitude - latLngs.get(2).longitude) / 2 + latLngs.get(2).longitude;
				fencing.centerLat = (latLngs.get(0).latitude - latLngs.get(1).latitude) / 2 + latLngs.get(1).latitude;
				// The side length is rounded to the nearest 10 m: 1234.6 m becomes (int)(123.46 +
				// 0.5) = 123, times 10 gives 1230. Both sides are then capped at 2000.
				fencing.width = (int) (AMapUtils.calculateLineDistance(latLngs.get(1), latLngs.get(2)) / 10 + 0.5) * 10;
				fencing.height = (int) (AMapUtils.calculateLineDistance(latLngs.get(1), latLngs.get(0)) / 10 + 0.5) * 10;
				fencing.width = fencing.width > 2000 ? 2000 : fencing.width;
				fencing.height = fencing.height > 2000 ? 2000 : fencing.height;
			}
			if (fencing.fencingcode == 1) {
				schoolFencing.add(fencing);
			} else if (fencing.fencingcode == 2) {
				homeFencing.add(fencing);
			}
		}

		// With no home fencing, a placeholder marked semiFinished is put at index 0. Otherwise the
		// existing home fencings are moved to the front, keeping their order.
		if (homeFencing.size() == 0) {
			FencingListResult.Data fencing = new FencingListResult.Data();
			fencing.fencingname = getString(R.string.fence_home);
			fencing.semiFinished = true;
			fencing.fencingtype = 1;
			fencing.radius = 500;
			fencing.fencingcode = 2;
			fencingList.add(0, fencing);
		} else {
			fencingList.removeAll(homeFencing);
			fencingList.addAll(0, homeFencing);
		}

		boolean imeiOne = TerminalStateManager.getInstance().getImeiOne();
		// The school step runs after the home step and also inserts at index 0, so school entries
		// end up above home entries.
		if (!imeiOne) {
			if (schoolFencing.size() == 0) {
				FencingListResult.Data fencing = new FencingListResult.Data();
				fencing.fencingname = getString(R.string.fence_school);
				fencing.semiFinished = true;
				fencing.fencingtype = 1;
				fencing.radius = 500;
				fencing.fencingcode = 1;
				fencingList.add(0, fencing);
			} else {
				fencingList.removeAll(schoolFencing);
				fencingList.addAll(0, schoolFencing);
			}
		}

		// Placeholders count toward the limit of five. For example, one real fencing plus two
		// placeholders gives a size of 3, so 2 is shown and the add button stays visible.
		int differ = 5 - fencingList.size();
		if (differ > 0) {
			addButton.setVisibility(View.VISIBLE);
			countText.setText(differ + "");
		} else {
			addButton.setVisibility(View.INVISIBLE);
			countText.setText("0");
		}
		adapter.notifyDataSetChanged();

		for (FencingListResult.Data fencing : fencingList) {
			// Placeholders are geocoded too, using whatever centre values a new Data object holds.
			geocodeFencing(fencing);
		}
	}

	/**
	 * Gives every geocode request a unique key for pendingGeocodes; it only grows, so keys from
	 * earlier loads are never reused.
	 */
	int requestSeq;
	SparseArray<GeocodePresenter> pendingGeocodes = new SparseArray<GeocodePresenter>();

	private void geocodeFencing(final FencingListResult.Data fencing) {
		final int seq = ++requestSeq;
		GeocodePresenter gp = new GeocodePresenter(new GeocodeCallback() {

			@Override
			public void onRegeocodeResult(int code, RegeocodeResult result) {
				// The entry is removed before the size check, so the adapter is refreshed only
				// when the last outstanding lookup returns, whether or not it succeeded.
				pendingGeocodes.delete(seq);
				if (code == 0) {
					// A failed lookup (nonzero code) leaves the address unchanged, and the row
					// shows whatever address the fencing already had.
					fencing.address = result.getRegeocodeAddress().getFormatAddress();
				}
				if (pendingGeocodes.size() == 0) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onGeocodeResult(int arg0, GeocodeResult arg1) {
			}
		});
		pendingGeocodes.put(seq, gp);
		// The presenter is stored before the request starts, so the callback's delete and onStop's
		// cancel can both find it.
		gp.reverseGeocode(fencing.centerLat, fencing.centerLng);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10086:
			// The list is reloaded only when the editor reports this result code; a cancelled
			// editor returns a different code and leaves the list alone.
			if (resultCode == 10087) {
				loadFencingList();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are treated as one greater than fencingList indices, so position p edits
		// entry p - 1. Placeholders open in the editor as well, which lets the user fill them in.
		FencingListResult.Data fencing = fencingList.get(position - 1);
		Intent intent = new Intent(this, FencingEditActivity_.class);
		intent.putExtra("terminalid", terminal.terminalid);
		intent.putExtra("userterminalid", terminal.userterminalid);
		intent.putExtra("fencing", fencing);
		startActivityForResult(intent, 10086);
		MobclickAgent.onEvent(this, "FencingAct_editFencing");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		FencingListResult.Data fencing = fencingList.get(position - 1);
		// Placeholders have no server record, so a long press on one does nothing but is still
		// consumed by returning true.
		if (!fencing.semiFinished) {
			boolean isSchool = fencing.fencingcode == 1;
			// The fencing's relationId is what the delete request sends as its id. The isSchool
			// flag is stored on the dialog.
			DeleteFencingDialog adialog = new DeleteFencingDialog(this, fencing.relationId, isSchool);
			adialog.show();
		}
		return true;
	}

	/**
	 * A confirm/cancel dialog that sends the delete request and reloads the list when the server
	 * reports success.
	 */
	private class DeleteFencingDialog extends Dialog {
		String fencingId;
		boolean isSchoolFencing;

		public DeleteFencingDialog(Context context, String fencingId, boolean isSchoolFencing) {
			super(context);
			this.fencingId = fencingId;
			this.isSchoolFencing = isSchoolFencing;
		}

		public void configureWindow() {
			Window window = getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int marginSide = DensityUtil.dpToPx(getContext(), 30);
			// The dialog spans the screen width less 30dp, and its transparent background lets the
			// layout's own shape show.
			layoutParams.width = dm.widthPixels - marginSide;
			window.setAttributes(layoutParams);
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}

		public void bindButtons() {
			TextView titleTv = (TextView) findViewById(R.id.myTerminal);
			titleTv.setText(getString(R.string.delete));
			TextView textTv = (TextView) findViewById(R.id.dialog_msg_tv);
			textTv.setText(getString(R.string.confirm_delete));
			findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Work happens only on ACTION_UP. Returning false leaves the touch unconsumed,
					// so the button's normal press handling still runs.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// The dialog is dismissed before the request is sent, so the loading
						// indicator shows over the list while the delete runs.
						dismiss();
						showLoading();
						DeleteFencingParams params = new DeleteFencingParams(userKey, fencingId);
						fencingNetPresenter.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
							
							@Override
							public void onError(VolleyError error) {
								hideLoading();
								ToastUtil.show(getContext(), R.string.app_no_connection);
							}
							
							@Override
							public void onSuccess(BasicResult result) {
								if (result.code == 0) {
									ToastUtil.show(getContext(), R.string.delete_success);
									// loading stays up on success because loadFencingList shows it
									// again and hides it when the list arrives.
									loadFencingList();
									MobclickAgent.onEvent(FencingActivity.this, "FencingAct_deleteFencing");
								} else {
									// A rejected delete only hides the loading indicator; no error
									// message is shown.
									hideLoading();
								}
							}
						}));
					}
					return false;
				}
			});
			findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dismiss();
					}
					return false;
				}
			});
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The layout must be set before bindButtons runs, because bindButtons looks up its
			// views by id.
			setContentView(R.layout.dialog_cancelterminal);
			configureWindow();
			bindButtons();
		}
	}

	/**
	 * Binds fencingList to rows: an icon and title spacing chosen by fencingcode (school 1, home
	 * 2, other), and a size label chosen by fencingtype.
	 */
	public class FencingListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private final int m30;
		private final int m40;

		public FencingListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Both margins are converted from dp once here instead of on every getView call.
			m30 = DensityUtil.dpToPx(context, 30);
			m40 = DensityUtil.dpToPx(context, 40);
		}

		@Override
		public int getCount() {
			return fencingList == null ? 0 : fencingList.size();
		}

		@Override
		public Object getItem(int position) {
			return fencingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; callers use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FencingItemHolder itemHolder;
			if (convertView == null) {
				itemHolder = new FencingItemHolder();
				convertView = mInflater.inflate(R.layout.safetylist_item, null);
				itemHolder.titleView = (TextView) convertView.findViewById(R.id.safetylist_item_title);
				itemHolder.infoView = (TextView) convertView.findViewById(R.id.safetylist_item_info);
				itemHolder.rectView = (TextView) convertView.findViewById(R.id.safetylist_item_rect);
				itemHolder.iconView = convertView.findViewById(R.id.safetylist_item_imageview);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (FencingItemHolder) convertView.getTag();
			}
			FencingListResult.Data fencing = fencingList.get(position);

			itemHolder.titleView.setText(fencing.fencingname);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.infoView.getLayoutParams();
			// Rows are recycled, so each branch sets both the icon and the top margin, so no value
			// is left over from the row's previous use.
			if (fencing.fencingcode == 1) {
				itemHolder.iconView.setBackgroundResource(R.drawable.fencing_default_school);
				params.topMargin = m30;
			} else if (fencing.fencingcode == 2) {
				itemHolder.iconView.setBackgroundResource(R.drawable.fencing_default_home);
				params.topMargin = m40;
			} else {
				itemHolder.iconView.setBackgroundResource(R.drawable.safezoom_icon);
				params.topMargin = m40;
			}
			itemHolder.infoView.setLayoutParams(params);

			if (fencing.semiFinished) {
				// A placeholder shows a prompt to set it up and a blank size label, which also
				// clears any label left over from a recycled row.
				itemHolder.infoView.setText(getString(R.string.set_pre_content) + " " + fencing.fencingname + " "
						+ getString(R.string.set_last_content));
				itemHolder.rectView.setText("");
			} else {
				itemHolder.infoView.setText(fencing.address);
				if (fencing.fencingtype == 1) {
					// The stored radius is shown as a diameter; a radius of 500 is displayed as
					// 1000m.
					itemHolder.rectView.setText(getString(R.string.diameter) + (fencing.radius * 2) + "m");
				} else if (fencing.fencingtype == 2) {
					// Rectangles show the width and height computed in refreshFencingList, already
					// rounded to 10 m and capped at 2000.
					itemHolder.rectView.setText(getString(R.string.length) + fencing.width + "m,\n" + getString(R.string.width) + fencing.height + "m");
				} else {
					itemHolder.rectView.setText(getString(R.string.polygon));
				}
			}

			return convertView;
		}

		public class FencingItemHolder {
			public TextView titleView;
			public TextView infoView;
			public TextView rectView;
			public View iconView;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The network presenter is stopped, and every outstanding reverse geocode is cancelled and
		// forgotten, so pendingGeocodes starts empty for any later load.
		fencingNetPresenter.onStop();
		if (pendingGeocodes != null) {
			int size = pendingGeocodes.size();
			for (int i = 0; i < size; i++) {
				// Null values are skipped before cancelling.
				if (pendingGeocodes.valueAt(i) != null) {
					pendingGeocodes.valueAt(i).cancel();
				}
			}
			pendingGeocodes.clear();
		}
	}
}
