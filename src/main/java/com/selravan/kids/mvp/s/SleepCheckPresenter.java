/*
 * Loads one day's sleep record and shapes it for a SleepMonitorView. attachView must come first,
 * since it stores the view and starts a request for today's date, and both callbacks write to that
 * view. On success, parsing runs on an io thread and the result is shown on the main thread. A
 * failed request, a parse error or a record with no segments shows the empty state.
 */
package com.selravan.kids.mvp.s;

import android.content.Context;

import com.selravan.kids.bean.SleepMonitorBean;
import com.selravan.kids.bean.SleepTimeBean;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.network.socket.response.SleepCheckInfoGetResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SleepCheckPresenter implements SleepCheckCallback {

	String date;
	SleepCheckModel model;
	SleepMonitorView view;
	Context context;


	public SleepCheckPresenter(Context context, String date) {
		this.context = context;
		// This date is sent as the second date with every request, and loadSleepData's argument
		// becomes the query date.
		this.date = date;
		model = new SleepCheckModelImpl();
		
	}

	@Override
	public void onRequestFailed() {
		view.showEmpty();
	}

	public void attachView(SleepMonitorView view){
		this.view =view;

		// Today's date, formatted as year-month-day with dashes, becomes the query date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		loadSleepData(simpleDateFormat.format(new Date()));
	}

	@Override
	public void onRequestSuccess(SleepCheckInfoGetResult result) {

		processResult(result);
	}

	public void loadSleepData(String currentDate) {
        // The user key is read from the config cache again on each load.
        AppConfigCache configCache = new AppConfigCache();

		model.requestSleepInfo(configCache.getUserKey(),date, currentDate, this);
	}

	void processResult(SleepCheckInfoGetResult sleepCheckInfoGetResult) {
		// subscribeOn runs this map on an io thread, and observeOn moves the display calls to the
		// main thread. An exception thrown while parsing goes to the error action, which shows the
		// empty state.
		Observable.just(sleepCheckInfoGetResult).map(new Func1<SleepCheckInfoGetResult, SleepMonitorBean>() {
			@Override
			public SleepMonitorBean call(SleepCheckInfoGetResult o) {
				return toSleepMonitorBean(o);
			}

			public SleepMonitorBean toSleepMonitorBean(SleepCheckInfoGetResult result) {
				if (result.result == null) {
					return null;
				}
				return parseResult(result);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SleepMonitorBean>() {
					@Override
					public void call(SleepMonitorBean sleepMonitorBean) {
						showBean(sleepMonitorBean);
					}

					void showBean(SleepMonitorBean sleepMonitorBean) {
						// A record whose first segment is malformed parses to no segments and is
						// shown as empty.
						if (sleepMonitorBean != null && sleepMonitorBean.timeBeanList.size() > 0) {
							view.showSleepMonitor(sleepMonitorBean);
						} else {
							view.showEmpty();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						view.showEmpty();
					}
				});

	}

	SleepMonitorBean parseResult(SleepCheckInfoGetResult sleepCheckInfoGetResult) {
		// Only the first record in the list is used.
		SleepCheckInfoGetResult.Result mResult = sleepCheckInfoGetResult.result.get(0);
		SleepMonitorBean sleepMonitorBean = new SleepMonitorBean();
		// Segments are separated by commas and each is "type@start@end", so "S@a@b,Q@b@c" yields
		// two beans.
		String [] arr = mResult.sleepcheckinfo.split(",");
		for (int i = 0; i < arr.length; i++) {
			String [] inner = arr[i].split("@");
			// A segment with fewer than three parts stops parsing, so every later segment is
			// dropped as well.
			if (inner.length < 3 ) {
				break;
			}  

			SleepTimeBean sleepTimeBean = new SleepTimeBean();
			int startMinute = SleepTimeUtil.toMinutes(inner[1]);

			int endMinute = SleepTimeUtil.toMinutes(inner[2]);

			sleepTimeBean.sleepType=inner[0];
			sleepTimeBean.startTime=inner[1];
			sleepTimeBean.endTime=inner[2];
			// The duration is end minus start, each converted by SleepTimeUtil.toMinutes.
			sleepTimeBean.sleepTimeMinute=endMinute-startMinute;
			sleepMonitorBean.timeBeanList.add(sleepTimeBean);
		}

		for (SleepTimeBean sleepTimeBean : sleepMonitorBean.timeBeanList) {
			// "S" adds to deep sleep, "Q" to shallow sleep, and any other type to awake time.
			if ("S".equals(sleepTimeBean.sleepType)) {
				sleepMonitorBean.deepSleepMinute += sleepTimeBean.sleepTimeMinute;
			} else if("Q".equals(sleepTimeBean.sleepType)){
				sleepMonitorBean.shallowSleep += sleepTimeBean.sleepTimeMinute;
			}else {
				sleepMonitorBean.wideAwakeMinute += sleepTimeBean.sleepTimeMinute;
			}

		}
		// The fall-asleep time is the start of the first S or Q segment, and it stays unset if
		// there is none.
		for (SleepTimeBean sleepTimeBean : sleepMonitorBean.timeBeanList) {
			if ("S".equals(sleepTimeBean.sleepType) || "Q".equals(sleepTimeBean.sleepType)) {
				sleepMonitorBean.fallAsleepTime = sleepTimeBean.startTime;
				break;
			}
		}

		// Total sleep counts deep and shallow minutes only, so awake minutes are left out.
		sleepMonitorBean.allDayMinute = sleepMonitorBean.deepSleepMinute+sleepMonitorBean.shallowSleep;
		// 无有效时段时留空，由订阅方显示空状态
		if (!sleepMonitorBean.timeBeanList.isEmpty()) {
			// The wake-up time is the end of the last segment, whatever its type.
			sleepMonitorBean.wakeUpTime = sleepMonitorBean.timeBeanList.get(sleepMonitorBean.timeBeanList.size()-1).endTime;
		}
		sleepMonitorBean.dateTime = mResult.datetime;

		return sleepMonitorBean;
	}
}
