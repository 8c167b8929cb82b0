/*
 * Runs a chat screen whose ChatPresenter gets this activity and its handler, and whose messages
 * the handler turns into presenter calls: add or update a ChatMsg, a volume icon refresh that
 * repeats every 200 ms, and a countdown that ticks once a second. When presenter.initData()
 * returns true, one ContentObserver is registered on eleven MyContentProvider URIs, and any change
 * refreshes the messages; onDestroy unregisters it. Resuming starts CmdIntentService with action
 * "200", and destroying posts two StringMessage events on EventBus.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.util.PermissionHelper;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.component.CmdIntentService;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.audio.ChatPresenter;
import com.selravan.kids.network.SocketRequest;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class ChatActivity extends BaseActivity {

	/**
	 * It is static and holds only a WeakReference, so queued or delayed messages do not keep a
	 * finished activity reachable; once the reference clears, every message is dropped without
	 * effect.
	 */
	static class ChatMessageHandler extends Handler {
		private WeakReference<ChatActivity> activityRef;

		public ChatMessageHandler(WeakReference<ChatActivity> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			ChatActivity activity = activityRef.get();
			if (activity!=null) {
				switch (msg.what) {
				case 1:
					ChatMsg chatMsg = (ChatMsg) msg.obj;
					activity.presenter.addMessage(chatMsg);
					break;
				case 2:
					ChatMsg update_chatMsg = (ChatMsg) msg.obj;
					activity.presenter.updateMessage(update_chatMsg);
					break;
				// This case reposts itself after 200 ms, so one 101 message starts a loop that
				// keeps calling updateVolumeIcon as long as the weak reference still resolves.
				case 101:// 音量切换，动画启动
					activity.presenter.updateVolumeIcon();
					sendEmptyMessageDelayed(101, 200);
					break;
				// obj carries the seconds left as an Integer; for 3 it shows 3, 2, 1 one second
				// apart and then 0, where the chain stops; a negative value shows nothing.
				case 102:
					int field = (int) msg.obj;
					if (field > 0) {
						activity.presenter.showCountdown(field);
						Message msg1 = Message.obtain();
						msg1.what = 102;
						msg1.obj = field - 1;
						sendMessageDelayed(msg1, 1000);
					} else if (field == 0) {
						activity.presenter.showCountdown(0);
					}
					break;
				}
			}
		}
	}

	private ChatPresenter presenter;
	private BasePresenter model;
	/**
	 * It is created during construction, so the presenter and the observer built in onCreate both
	 * deliver to this same handler.
	 */
	private ChatMessageHandler handler = new ChatMessageHandler(new WeakReference<>(this));
	private ContentObserver observer;

	/**
	 * On API 23 and above this asks for microphone access at runtime; below that no request is
	 * made.
	 */
	private void requestRecordAudioPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			RxPermissions.getInstance(this).request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					// the result is not acted on
				}
			});
		}
	}

	public void sendCustomData(CustomData data, int flag) {
		presenter.requestAuth(data, flag);
	}
	
	public void handleSocketRequest(SocketRequest request){
		model.loadDataFromServer(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new ChatPresenter(this, handler);
		model = new BasePresenter();
		if(presenter.initData()){
			// Built on the handler, so onChange runs on that handler's thread rather than the
			// provider's.
			observer = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					presenter.refreshMessages();
				}
			};
			// notifyForDescendants is false, so only changes to these exact URIs trigger a
			// refresh, not changes to child paths.
			getContentResolver().registerContentObserver(MyContentProvider.chatUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.authPassUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.authPhoneUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.chargerUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.lowBatteryUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.kickUserUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.ownerChangeUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.pushFencingUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.sosMsgUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.detachNoticeUri, false, observer);
			getContentResolver().registerContentObserver(MyContentProvider.advertisingUri, false, observer);
		}

		requestRecordAudioPermission();
	}



	@Override
	protected void onDestroy() {
		// observer stays null when initData() returned false, so nothing was registered.
		if (observer!=null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		// The two events are posted after the presenter is paused and before the superclass tears
		// the activity down.
		presenter.onPause();
		EventBus.getDefault().post(new StringMessage("6"));
		EventBus.getDefault().post(new StringMessage("20"));
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service receives action "200" on every resume, not only the first.
		Intent intent = new Intent(ChatActivity.this, CmdIntentService.class);
		intent.setAction("200");
		startService(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The model used by handleSocketRequest is stopped on each onStop, not only on destroy.
		model.onStop();
	}
}
