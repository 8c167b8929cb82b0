/*
 * Connects the mode screen and the heart-rate list screen to HeartRateRequester and to on-demand
 * polling. Each request method passes this presenter as the HeartRateCallback, and each callback
 * checks its screen for null, so detachView or detachListView can run while a request is pending.
 * loadHeartRateData starts a new HeartRateActiveSession on every call and only prints errors.
 */
package com.selravan.kids.mvp.heartrate;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;
import com.selravan.kids.network.socket.response.HeartRateQueryResult;

import java.util.List;

import rx.Subscriber;

public class HeartRatePresenter implements HeartRateCallback{
   private HeartRateModeCallback view;
	private HeartRateQueryCallback listView;
	private String deviceId;
	/**
	 * Typed as the HeartRateRepository interface but always a HeartRateRequester, created in the
	 * constructor.
	 */
	private HeartRateRepository requester;

	/**
	 * Supplies the user key for every request and the user id for polling.
	 */
	private AppConfigCache session;

	public HeartRatePresenter(String deviceId) {
		this.deviceId = deviceId;
		requester = new HeartRateRequester();
		session = new AppConfigCache();
	}
	
	@Override
	public void onUpdateSuccess() {
		if (view != null) {
			view.hideLoading();
		}
	}
	
	public void setView(HeartRateModeCallback view) {
		this.view = view;
	}
	
	public void setListView(HeartRateQueryCallback listView) {
		this.listView = listView;
	}

	public void queryHeartRateMode() {
		this.requester.queryMode(this.session.getUserKey(),
				this.deviceId, this);
	}

	@Override
	public void onModeLoaded(HeartRateModeQueryResult.Result result) {
		if (view != null) {
			view.onModeUpdated(result);
		}
	}

	public void queryHeartRate(String date) {
		requester.queryHeartRate(session.getUserKey(), deviceId, date, this);
	}

	@Override
	public void onHeartRateLoaded(List<com.selravan.kids.network.socket.response.HeartRateQueryResult.Result> results) {
		if (listView != null) {
			listView.showHeartRateList(results);
		}
	}
	
	@Override
	public void onServerError(int code, String message) {
		// On a server error the mode screen gets showLoading and the list screen switches to its
		// empty state.
		if (view != null) {
			view.showLoading();
		}
		
		if (listView != null) {
			listView.showEmpty();
		}
	}

	public void updateMode(HeartRateModeQueryResult.Result result) {
		requester.updateMode(session.getUserKey(), deviceId, result, this);
	}

	public void detachView() {
		view = null;
	}

	public void detachListView() {
		listView = null;
	}

	public void loadHeartRateData() {
		// The returned Subscription is not stored, so the poll ends only when the session
		// completes or fails.
		new HeartRateActiveSession(session.getUserKey(), session.getUserId(), deviceId).pollHeartRate().subscribe(new Subscriber<HeartRateQueryResult.Result>() {

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(HeartRateQueryResult.Result result) {
				if (listView != null) {
					listView.showHeartRateItem(result);
				}
			}

		});
	}
}
