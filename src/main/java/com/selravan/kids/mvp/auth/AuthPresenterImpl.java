/*
 * Walks the user through pending follow requests one at a time. loadFollowData reads the list off
 * the main thread, then showNextDialog takes the first entry and shows a non-cancelable dialog.
 * Its primary button calls sendAuth with flag 1 and its secondary button with flag 0. Each reply,
 * whether success or error, updates local records and shows the next dialog, until the list runs
 * out and a "6" StringMessage is posted. attachView must come before loadFollowData because the
 * background load reads view.
 */
package com.selravan.kids.mvp.auth;

import android.app.Dialog;
import android.content.ContentValues;

import app.util.ToastUtil;

import com.android.volley.VolleyError;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.MessageHelper;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AuthPhoneParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AuthPresenterImpl implements AuthPresenter{

	String terminalId;
	Dialog dialog;
	BaseActivity view;
	BasePresenter basePresenter;
	/**
	 * Requests still waiting for an answer, consumed from the front. cancel sets it to null.
	 */
	List<CustomData> customDataList;

	Subscription subscription;
	
	public AuthPresenterImpl(String terminalId){
		this.terminalId = terminalId;
		this.basePresenter = new BasePresenter();
	}
	
	private void showNextDialog(){
		CustomData data;
		try{
			// An empty list throws IndexOutOfBoundsException and a null list throws
			// NullPointerException. Both end the chain by posting "6".
			data = customDataList.remove(0);
		}catch(Exception e){
			EventBus.getDefault().post(new StringMessage("6"));
			return;
		}
		final CustomData customData = data;
		dialog  = new TerminalConfirmDialog(this.view, this.view.getString(R.string.follow_notice),customData.content,
				this.view.getString(R.string.ok), this.view.getString(R.string.chat_disagree),
				new ActionListener() {
					
					@Override
					public void onSecondary() {
						sendAuth(customData, 0);
					}
					
					@Override
					public void onPrimary() {
						sendAuth(customData, 1);
					}
				});
		dialog.setCancelable(false);
		dialog.show();		
	}
	
	/**
	 * 发送跟随请求的同意/忽略包
	 */
	public void sendAuth(final CustomData customData, final int authFlag){
		view.showLoading();
		AppConfigCache config = new AppConfigCache();
		basePresenter.loadDataFromServer(new SocketRequest(new AuthPhoneParams(
				config.getUserKey(),
				config.getUserId(),
				customData.phone,
				customData.imei,
				authFlag,
				customData.logid),new NetworkListener<BasicResult>() {

					@Override
					public void onSuccess(BasicResult result) {
						view.hideLoading();
						// On code 0 the matching rows become read. isauth is set to 2 for a
						// refusal and 1 for agreement, and agreement also posts "16" with
						// terminalId. Any other code deletes the record by logid.
						if(result.code == 0){
							ToastUtil.show(view, view.getString(R.string.main_operate_success));	
							final ContentValues values = new ContentValues();
							values.put("isread", 1);
							if(authFlag == 0)
								values.put("isauth", 2);
							else{
								values.put("isauth", 1);
								EventBus.getDefault().post(new StringMessage("16",terminalId));
							}
							// Only rows still at isauth 0 for this imei and phone change, so rows
							// already answered keep their state.
							view.getContentResolver().update(MyContentProvider.authPhoneUri, values, "isauth = ? and imei = ? and phone = ?", new String[]{"0",customData.imei,customData.phone});
						}else{
							view.getContentResolver().delete(MyContentProvider.authPhoneUri, "logid = ?", new String[]{customData.logid});
						}
						// The chain moves on whatever the server answered.
						showNextDialog();
					}

					@Override
					public void onError(VolleyError error) {
						view.hideLoading();
						ToastUtil.show(view, view.getString(R.string.network_error));
						showNextDialog();
					}
				}));
	}
	
	@Override
	public void loadFollowData(final String userId, final String terminalName) {
		// Clears any earlier load, leftover list and open dialog before starting again.
		cancel();
		subscription = Observable.defer(new Func0<Observable<List<CustomData>>>() {
			
			@Override
			public Observable<List<CustomData>> call() {
				List<CustomData> temp = MessageHelper.loadApplyList(view.getContentResolver(), view.getResources(), userId, terminalId,terminalName);
				return Observable.just(temp);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CustomData>>() {
			
			@Override
			public void onError(Throwable arg0) {
				arg0.printStackTrace();
			}
			
			@Override
			public void onCompleted() {
				showNextDialog();
			}

			@Override
			public void onNext(List<CustomData> temp) {
				customDataList = temp;
			}
		});
	}

	@Override
	public void detach() {
		// Cancels first while view is still set, then cancels auth requests queued under
		// basePresenter's tag.
		cancel();
		basePresenter.onStop();
		view = null;
	}
	
	@Override
	public void cancel(){
		if(subscription != null && !subscription.isUnsubscribed())
			subscription.unsubscribe();
		customDataList = null;
		// The dialog reference is cleared only if the dialog was still showing.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void attachView(BaseActivity activity) {
		this.view = activity;
	}
}
