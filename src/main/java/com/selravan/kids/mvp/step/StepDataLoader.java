/*
 * Fetches the last seven days of daily step counts for one terminal over the socket request path
 * inherited from BasePresenter. Each call builds a date range and sends a QueryStepDayListParams
 * request with the stored user key. On a zero result code, it caches the list for that terminal
 * and passes it to the listener.
 */
package com.selravan.kids.mvp.step;

import com.android.volley.VolleyError;
import com.android.volley.socket.StackFactory;
import com.android.volley.socket.SocketHttpStack;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.QueryStepDayListParams;
import com.selravan.kids.network.socket.response.QueryStepDayListResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepDataLoader extends BasePresenter implements StepDataSource {
	private final AppConfigCache appDefault;
	/**
	 * Holds the latest successful response, whatever the terminal. Each call overwrites it.
	 */
	QueryStepDayListResult lastResult;
	private final SocketHttpStack requestQueue;

	public StepDataLoader() {
		appDefault = new AppConfigCache();
		requestQueue = StackFactory.createStack(MyApplication.getInstance());
	}

	@Override
	public void loadStepData(final String terminalId, final StepDataListener listener) {
		final TerminalSettingsCache cache = new TerminalSettingsCache(terminalId);
		StringBuilder sb = new StringBuilder();
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The range starts 6 × 86,400,000 ms = 518,400,000 ms before now, which fits in an int, at
		// 00:00:00. It ends today at 23:59:59, so it spans seven calendar days.
		String begain = sb.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()
				- 1000 * 60 * 60 * 24 * 6))).append(" 00:00:00").toString();
		sb.setLength(0);
		end = sb.append(end).append(" 23:59:59").toString();

		QueryStepDayListParams params = new QueryStepDayListParams(appDefault.getUserKey(), terminalId, begain, end);
		loadDataFromServer(new SocketRequest(params, new NetworkListener() {
			public void onStepListReceived(QueryStepDayListResult response) {
				// Non-zero codes are dropped: nothing is cached and the listener is not called.
				if (response.code == 0) {
					lastResult = response;
					cache.setStepData(response.result);

					listener.onStepDataLoaded(terminalId, response);
				}
			}

			@Override
			public void onSuccess(Object request) {
				onStepListReceived((QueryStepDayListResult) request);
			}

			@Override
			public void onError(VolleyError e) {

			}
		}));
	}

}
