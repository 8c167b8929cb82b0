/*
 * Lets the user pick a province and then a city from string-array resources, shown in one
 * RecyclerView whose adapter is refilled at each step, and returns both names to the caller.
 * Whether selectedProvince is null decides the level: null means the province list is shown,
 * non-null means the city list is. A tap on a province looks up its city array in cityArrayIds and
 * either loads the cities or finishes at once. Back, from the title bar or the key, steps from
 * cities to provinces or closes the screen.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.mvp.view.CityItemClickListener;
import com.selravan.kids.mvp.view.CityListAdapter;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity implements
		CityItemClickListener {

	@ViewById(R.id.recyclerView)
	RecyclerView cityList;

	/**
	 * Single adapter reused for both levels; setItems swaps its contents, so positions from
	 * onItemClick index whichever array was passed last.
	 */
	private CityListAdapter presenter;

	/**
	 * Kept so goBack can show the province list again without reading the resource a second time.
	 */
	private String[] provinces;
	private String[] cities;

	/**
	 * Null while the province list is showing; onItemClick and goBack both branch on it.
	 */
	private String selectedProvince;
	private String selectedCity;

	/**
	 * Keys are the localized province names, so a lookup matches only if the entry in
	 * R.array.province has exactly the same text as the string resource.
	 */
	private SimpleArrayMap<String, Integer> cityArrayIds;

	private void loadCities(int array) {
		cities = getResources().getStringArray(array);
		presenter.setItems(cities);
		cityList.scrollTo(0, 0);
	}

	/**
	 * Uses getString, so it must run once the activity has its resources; initViews calls it
	 * before the first list is loaded.
	 */
	private void initCityArrayIds() {
		cityArrayIds = new SimpleArrayMap<String, Integer>() {
			{
				put(getString(R.string.huian), R.array.anhui);
				put(getString(R.string.fujian), R.array.fujian);
				put(getString(R.string.gansu), R.array.gansu);
				put(getString(R.string.guangdong), R.array.guangdong);
				put(getString(R.string.guangxi), R.array.guangxi);
				put(getString(R.string.guizhou), R.array.guizhou);
				put(getString(R.string.hainan), R.array.hainan);
				put(getString(R.string.hebei), R.array.hebei);
				put(getString(R.string.henan), R.array.henan);
				put(getString(R.string.heilongjiang), R.array.heilongjiang);
				put(getString(R.string.hubei), R.array.hubei);
				put(getString(R.string.hunan), R.array.hunan);
				put(getString(R.string.jilin), R.array.jilin);
				put(getString(R.string.jiangsu), R.array.jiangsu);
				put(getString(R.string.jiangxi), R.array.jiangxi);
				put(getString(R.string.liaoning), R.array.liaoning);
				put(getString(R.string.neimeng), R.array.neimeng);
				put(getString(R.string.ningxia), R.array.ningxia);
				put(getString(R.string.qinghai), R.array.qinghai);
				put(getString(R.string.shandong), R.array.shandong);
				put(getString(R.string.sanxi), R.array.sanxi);
				put(getString(R.string.shanxi), R.array.shanxi);
				put(getString(R.string.sichuan), R.array.sichuan);
				put(getString(R.string.xizhang), R.array.xizhang);
				put(getString(R.string.xinjiang), R.array.xinjiang);
				put(getString(R.string.yunnan), R.array.yunnan);
				put(getString(R.string.zhejiang), R.array.zhejiang);
			}
		};

	}

	private void loadProvinces() {
		provinces = getResources().getStringArray(R.array.province);
		presenter.setItems(provinces);
		cityList.scrollTo(0, 0);
	}

	/**
	 * selectedCity can still be null here when the chosen province has no city array, so callers
	 * must accept a null "city" extra.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("province", selectedProvince);
		data.putExtra("city", selectedCity);
		setResult(RESULT_OK, data);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Province_name", selectedProvince);
		map.put("City_name", selectedCity);
		// Sends the same two names to the analytics event before closing.
		MobclickAgent.onEvent(this, "chooseCityAct_city", map);

		finish();
	}

	// Returns from the city list to the province list, or closes the screen
	private void goBack() {
		// cities stays non-null after returning to provinces, so from then on selectedProvince
		// alone decides whether back closes the screen.
		if (cities == null || selectedProvince == null) {
			finish();
		} else {
			selectedProvince = null;
			presenter.setItems(provinces);
			cityList.scrollTo(0, 0);
		}
	}

	@AfterViews
	void initViews() {
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.choose_city));

		// Must be built before loadProvinces, since a province tap reads this map.
		initCityArrayIds();

		findViewById(R.id.title_bar_left_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						goBack();
					}
				});
		// Row height does not change with content, so the list can skip re-measuring itself when
		// items change.
		cityList.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		cityList.setLayoutManager(layoutManager);
		presenter = new CityListAdapter(LayoutInflater.from(this), this);
		cityList.setAdapter(presenter);
		loadProvinces();
	}

	@Override
	public void onItemClick(View view, int position) {
		// Example: the tap at position 3 stores provinces[3]; if its name maps to an array id the
		// cities are shown, otherwise the result is returned with no city.
		if (selectedProvince == null) {
			selectedProvince = provinces[position];
			Integer resId = cityArrayIds.get(selectedProvince);
			if (resId == null) {
				finishWithResult();
			} else {
				loadCities(resId);
			}
		} else {
			// Reached only after loadCities, so cities holds the list that is on screen.
			selectedCity = cities[position];
			finishWithResult();
		}
	}

	/**
	 * Back always steps through goBack and is reported as handled; other keys go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
