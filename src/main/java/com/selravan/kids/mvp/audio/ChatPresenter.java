package com.selravan.kids.mvp.audio;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.util.Logger;
import app.util.NameColorizer;
import app.util.PermissionHelper;
import app.util.SocketClient;
import app.util.ToastUtil;

import com.android.volley.VolleyError;
import com.selravan.kids.activities.ChatActivity;
import com.selravan.kids.bean.ADMessage;
import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserInfoCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AuthPhoneParams;
import com.selravan.kids.network.socket.request.GetChatImageMsgParams;
import com.selravan.kids.network.socket.request.GetTerminalAskData;
import com.selravan.kids.network.socket.request.SetAiZhiShiBlackboardDataParam;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalAskDataResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.ChatListView;
import com.selravan.kids.view.CircleImageView;
import com.selravan.kids.view.FreshView;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Presenter for the chat screen: merges chat rows and notice items into one time-ordered list and
 * drives the hold-to-record button.
 */
public class ChatPresenter extends ActivityView implements
		View.OnClickListener, View.OnTouchListener, RecordListener {
	private int currentCount = 0;

	private boolean ready = false;
	private Handler handler;
	private View recordHintLayout;
	private TextView recordHintText;
	private View recordHintProgress;
	private View recordingLayout;
	private View volumeImage;
	private View cancelImage;
	private View durationLessImage;
	private View praiseButton;
	private ChatMessageAdapter chatAdapter;
	private ChatListView chatListView;
	private FreshView recordButton;
	private boolean isRecording;
	private long pressTime;
	private View earImage;
	private View clearButton;
	private VoiceRecorder recorder;
	private AudioControl recordingSession;
	private AudioManager audioManager;
	private Uri defaultHeadUri;
	private String picPath;
	private String headPath;
	private Uri headUri;
	private AppConfigCache userInfo;
	private QueryUserTerminalInfoResult.Data terminalInfo;
	private TerminallistResult.Terminal terminal;
	private UserTerminalCache terminalStore;
	private TerminalStateManager configManager;
	private TerminalConfigResult.Data terminalConfig;
	/**
	 * Static, so every ChatPresenter shares it; nothing in this class moves it from 0.
	 */
	private static int queryOffset = 0;
	BasePresenter requestPresenter;
	private String hintText;
	List<AbstractorMessage> messages;
	List<AbstractorMessage> pendingMessages;
	/**
	 * Ids of chat rows whose upload or download has started and not yet reported a status.
	 */
	private final Set<Object> transfersInFlight = new HashSet<Object>();

	public ChatPresenter(Activity activity, Handler handler) {
		super(activity, R.layout.activity_chat_new);
		this.handler = handler;
		messages = new ArrayList<AbstractorMessage>();
		pendingMessages = new ArrayList<AbstractorMessage>();
	}

	/**
	 * Sets direction, avatar and transfer state on each row in place and returns the same list. A
	 * sender ending in "@@" marks a row the user sent (see sendTextMessage). A row addressed to
	 * the user without that mark counts as received and gets the terminal avatar.
	 */
	private List<ChatMsg> prepareMessages(List<ChatMsg> messages) {
		for (ChatMsg msg : messages) {
			// Only the stored row is marked read here; msg.isread keeps its old value, unlike in
			// updateMessage.
			if (msg.type == 3 && msg.status == 2
					&& 0 == msg.isread) {
				MessageDataHelper.markChatRead(msg._id, activity);
			}
			if (msg.to.equals(userInfo.getUserId()) && !msg.from.contains("@@")) {
				msg.isReceived = true;
				msg.picPath = headPath;
				msg.headUri = headUri;
				// Status 2 rows are left alone. Any other status starts a download, unless one is
				// already running, and becomes 0 when online, or becomes 1 when offline.
				if (msg.status != 2) {
					if (SocketClient.isNetworkConnected(activity)) {
						msg.status = 0;
						if (transfersInFlight.add(msg._id))
							MessageDataHelper.downloadMedia(activity, msg,
									handler);
					} else
						msg.status = 1;

				}
			} else {
				msg.picPath = picPath;
				if (userInfo.isThirdPartyLogin()) {
					msg.headUri = Uri.parse(userInfo.getOauthAvatarUrl());
				}else{
					msg.headUri = defaultHeadUri;
				}
				if (msg.from.contains("@@"))
					msg.from = msg.from.substring(0, msg.from.length() - 2);
				// Outgoing rows follow the same rule as received ones but upload instead of
				// download.
				if (msg.status != 2) {
					if (SocketClient.isNetworkConnected(activity)) {
						msg.status = 0;
						if (transfersInFlight.add(msg._id))
							MessageDataHelper.uploadMedia(activity, msg, handler);
					} else
						msg.status = 1;
				}
			}
		}
		return messages;
	}

	/**
	 * starCount comes from sendPraise as the server count plus one, so a count of 5 gives 6 and is
	 * refused with a toast instead of being sent.
	 */
	private void submitPraise(int starCount, String rewardStr) {
		if (starCount > 5) {
			ToastUtil.show(activity, activity
					.getString(R.string.aizhishifull_star));
			return;
		}
		SetAiZhiShiBlackboardDataParam param = new SetAiZhiShiBlackboardDataParam(
				userInfo.getUserId(), userInfo.getUserKey(),
				terminal.terminalid, 1, starCount, rewardStr);
		requestPresenter.loadDataFromServer(new SocketRequest(param,
				new NetworkListener() {

					public void onResult(BasicResult result) {
						ToastUtil.show(activity, R.string.c_chat_prase);
					}

					// A failed request is only logged; the user sees no message.
					@Override
					public void onError(VolleyError error) {
						Logger.getFirstInstance().log(error);
					}

					@Override
					public void onSuccess(Object result) {
						onResult((BasicResult) result);
					}

				}));

	}
	
	/**
	 * Despite the name, content is the recorded file path. A null path inserts nothing. The "@@"
	 * suffix on from is what prepareMessages uses to treat the row as sent by the user.
	 */
	private void sendTextMessage(String path) {
		if (path != null) {
			ChatMsg message = new ChatMsg();
			message.from = userInfo.getUserId() + "@@";
			message.to = terminal.terminalid;
			message.time = System.currentTimeMillis();
			message.content = path;
			message.isread = 1;
			MessageDataHelper.insertChatMsg(message, activity.getContentResolver());
		}
	}

	/**
	 * y is relative to the touched view, so this is true once the finger is more than 60 dp above
	 * its top edge. At density 3 that means y < -180 px.
	 */
	private boolean isCancelGesture(float y) {
		float density = activity.getResources().getDisplayMetrics().density;
		return y + 60 * density < 0;
	}

	/**
	 * 按时间升序排列，原列表会被清空
	 */
	private List<AbstractorMessage> sortByTime(List<AbstractorMessage> messages) {
		List<AbstractorMessage> result = new ArrayList<AbstractorMessage>();
		while (!messages.isEmpty()) {
			AbstractorMessage message = messages.get(0);
			for (int i = 1; i < messages.size(); i++) {
				AbstractorMessage cursor = messages.get(i);
				message = message.stime <= cursor.stime ? message : cursor;
			}
			messages.remove(message);
			result.add(message);
		}
		messages.clear();
		return result;
	}

	/***
	 * 设置消息列表适配器
	 */
	private void setupAdapter(int size) {
		chatAdapter = new ChatMessageAdapter(activity,messages,terminal);
		chatAdapter.bindDependencies(recorder, handler, this, audioManager);
		chatListView.setAdapter(chatAdapter);
		// With an empty list this passes -1.
		chatListView.setSelection(size - 1);
		chatListView.smoothScrollToPosition(size - 1);
		chatListView.setCanRefresh(true);
		// Pull-to-refresh loads nothing; it only closes the header after a delay.
		chatListView.setPullRefreshListener(new ChatListView.OnPullRefreshListener() {

			@Override
			public void onRefresh() {
				scheduleRefresh();

			}
		});
		if (size != 0) {
			clearButton.setVisibility(View.VISIBLE);
		}
		// currentCount mirrors what the adapter was built with; refreshMessages updates it from
		// the adapter instead.
		currentCount = size;
		setClearButtonVisibility(currentCount);
	}

	private void initTitleBar() {
		findView(R.id.title_bar_left_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finishActivity();
					}
				});
		TextView title = findView(R.id.title_bar_title_tv);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		title.setText(getStringById(R.string.chat_title));
		CircleImageView title_bar_terminal_icon_iv = findView(R.id.title_bar_terminal_icon_iv);
		Bitmap bitmap = AvatarImageLoader.loadAvatar(activity,terminal.terminalid, terminal.userterminalid,terminalInfo.gender);
		title_bar_terminal_icon_iv.setVisibility(View.VISIBLE);
		title_bar_terminal_icon_iv.setImageBitmap(bitmap);
		TextView title_bar_terminal_name_tv = findView(R.id.title_bar_terminal_name_tv);
		title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
		NameColorizer.setTextViewColoredRange(activity, title_bar_terminal_name_tv,terminalInfo.name, activity.getString(R.string.c_chat_he),
				activity.getString(R.string.c_chat_chat), 1, terminalInfo.name.length()+1);
		clearButton = findView(R.id.clear_btn_iv);
		clearButton.setOnClickListener(this);
	}

	private void initViews() {
		recordButton = findView(R.id.recorder_btn);
		recordButton.setOnTouchListener(this);
		chatListView = findView(R.id.listview);
		recordHintLayout = findView(R.id.recorder_hint_rl);
		recordHintText = findView(R.id.recorder_hint_desc_tv);
		recordHintProgress = findView(R.id.recorder_hint_progress);
		recordingLayout = findView(R.id.recorder_hint_recording_ll);
		volumeImage = findView(R.id.recorder_hint_volume_iv);
		cancelImage = findView(R.id.recorder_hint_cancel_iv);
		durationLessImage = findView(R.id.recorder_hint_duration_less);
		findView(R.id.p_capture_iv).setOnClickListener(this);
		findView(R.id.capture_iv).setOnClickListener(this);
		praiseButton = findView(R.id.praise_iv);
		praiseButton.setOnClickListener(this);
		earImage = findView(R.id.chat_title_ear_iv);
		updateCaptureVisibility();
	}

	/**
	 * Reads TerminalStateManager, so initData must apply the terminal config before initViews
	 * runs. The praise button shows only when getImeiOne is false and getQa is true.
	 */
	private void updateCaptureVisibility() {
		View caputreLayout = findView(R.id.wcapture_lb);
		caputreLayout.setOnClickListener(this);
		if (configManager.getImeiOne()) {
			caputreLayout.setVisibility(View.VISIBLE);
			praiseButton.setVisibility(View.INVISIBLE);
		} else if (!configManager.getImeiOne()) {
			caputreLayout.setVisibility(View.VISIBLE);
			praiseButton.setVisibility(View.VISIBLE);
			if (!configManager.getQa()) {
				praiseButton.setVisibility(View.INVISIBLE);
			}
		}
		// The capture entry stays visible only when chat is enabled and the camera setting is
		// non-empty and not "0@0".
		if (configManager.getChatEnabled()) {
			if (!TextUtils.isEmpty(terminalConfig.camera)
					&& !"0@0".equals(terminalConfig.camera)) {
				caputreLayout.setOnClickListener(this);
			} else {
				caputreLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			caputreLayout.setVisibility(View.INVISIBLE);
		}

		if ("DEMO-WATCH".equals("SampleBrand-SampleBrand")) {
			if (configManager.getWechat()) {
				recordButton.setVisibility(View.VISIBLE);
			} else {
				recordButton.setVisibility(View.GONE);
			}
		} else {
			recordButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ***
	 * 请求点赞数据后提交点赞
	 */
	private void sendPraise() {
		int type = 1;
		GetTerminalAskData param = new GetTerminalAskData(
				userInfo.getUserId(), userInfo.getUserKey(),
				terminal.terminalid, type);

		requestPresenter.loadDataFromServer(new SocketRequest(param,
				new NetworkListener() {

					public void onResult(TerminalAskDataResult result) {
						if (result.code == 0) {
							int startNum = result.result.currentnum + 1;
							submitPraise(startNum, result.result.reward);
						}

					}

					@Override
					public void onError(VolleyError error) {
						Logger.getFirstInstance().log(error);
					}

					@Override
					public void onSuccess(Object result) {
						onResult((TerminalAskDataResult) result);
					}

				}));

	}
	private void hideRecordHint() {
		recordHintLayout.setVisibility(View.GONE);
		recordHintText.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		recordHintProgress.setVisibility(View.GONE);
		cancelImage.setVisibility(View.GONE);
		durationLessImage.setVisibility(View.GONE);
	}

	/**
	 * Clears hintText so a countdown from an earlier recording is not reused. The panel then grows
	 * and fades in from zero over 200 ms.
	 */
	private void showRecordHint() {
		hintText = null;
		recordHintProgress.setVisibility(View.GONE);
		cancelImage.setVisibility(View.GONE);
		durationLessImage.setVisibility(View.GONE);
		recordHintLayout.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.VISIBLE);
		volumeImage.setBackgroundResource(R.drawable.volume1);
		recordHintText.setText(getStringById(R.string.slide_up_to_cancel));
		recordHintText.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(recordHintLayout, "alpha", 0.0f, 1f),
				ObjectAnimator.ofFloat(recordHintLayout, "scaleX", 0.0f, 1f),
				ObjectAnimator.ofFloat(recordHintLayout, "scaleY", 0.0f, 1f));
		animatorSet.setDuration(200);
		animatorSet.start();
	}

	/**
	 * Restores any countdown text that arrived while the cancel hint was showing.
	 */
	private void showSlideUpHint() {
		cancelImage.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.VISIBLE);
		if (hintText != null) {
			recordHintText.setText(hintText);
		} else
			recordHintText.setText(getStringById(R.string.slide_up_to_cancel));
	}

	private void showReleaseHint() {
		recordingLayout.setVisibility(View.GONE);
		cancelImage.setVisibility(View.VISIBLE);
		recordHintText.setText(getStringById(R.string.release_to_cancel));
	}

	private void showDurationLessHint() {
		recordingLayout.setVisibility(View.GONE);
		durationLessImage.setVisibility(View.VISIBLE);
		recordHintText.setText(getStringById(R.string.duration_less));
	}

	private void showProgressHint() {
		recordingLayout.setVisibility(View.GONE);
		recordHintText.setVisibility(View.GONE);
		recordHintProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * *****
	 * 初始化头像
	 */
	private void loadPaths() {
		picPath = new UserInfoCache(userInfo.getUserId()).getPictureId();
		if (picPath != null) {
			defaultHeadUri = UriBuilder.serverUri(picPath);
		} else {
			picPath = terminalStore.getRelationshipIcon();
			File file = new File(picPath);
			if (file.exists()) {
				defaultHeadUri = UriBuilder
						.fileUri(picPath);
			} else {
				defaultHeadUri = UriBuilder.assetUri(picPath);
			}
		}
		headPath = AvatarImageLoader.resolveAvatarPath(activity,terminal.terminalid, terminal.userterminalid,terminalInfo.gender);
		headUri = UriBuilder.fileUri(headPath);
		// Must be set before reloadMessages, since setupAdapter hands it to the adapter.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		reloadMessages();
	}
	/****
	 * 下拉刷新
	 */
	private void scheduleRefresh() {
		chatListView.postDelayed(new RefreshListTask(), 1000L);
	}

	private class RefreshListTask implements Runnable {

		@Override
		public void run() {
			chatListView.finishRefresh();
		}

	}

	/****
	 * 加载本地消息列表
	 */
	private void reloadMessages() {
		if (messages.size() != 0)
			messages.clear();

		List<ChatMsg> cList = MessageDataHelper
				.getChatHistory(userInfo
						.getUserId(), terminal.terminalid,10, 0, activity);
		messages.addAll(prepareMessages(cList));
		cList = MessageDataHelper.getChatHistory(
				userInfo.getUserId()+ "@@", terminal.terminalid,10, 0,activity);
		messages.addAll(prepareMessages(cList));
		List<CustomData> customList = MessageDataHelper
				.getAppointmentMessages(activity, terminal,
						userInfo, terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getChargerMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getLowBatteryMessages(
				activity, terminal, userInfo, terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getGeofenceMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getSosMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getWatchPermissionMessages(
				activity, terminal, userInfo,terminalInfo, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getWatchRequestMessages(activity,
				userInfo.getUserId(),terminal.terminalid,terminalInfo.name, queryOffset);
		messages.addAll(customList);
		customList = MessageDataHelper.getDetachMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		messages.addAll(customList);
		List<ADMessage> aadList = MessageDataHelper.getAdMessages(activity);
		messages.addAll(aadList);
		// sortByTime empties the list it is given, so the field must take the returned list.
		// Anything still holding the old list sees it empty.
		messages = sortByTime(messages);
		setupAdapter(messages.size());
	}

	/**
	 * Same queries as reloadMessages, but the result goes into pendingMessages and the adapter is
	 * left untouched.
	 */
	private void loadPendingMessages() {
		if (pendingMessages.size() != 0)
			pendingMessages.clear();

		List<ChatMsg> cList = MessageDataHelper
				.getChatHistory(userInfo
						.getUserId(), terminal.terminalid,10, 0, activity);
		pendingMessages.addAll(prepareMessages(cList));
		cList = MessageDataHelper.getChatHistory(
				userInfo.getUserId()+ "@@", terminal.terminalid,10, 0,activity);
		pendingMessages.addAll(prepareMessages(cList));
		List<CustomData> customList = MessageDataHelper.getAppointmentMessages(activity, terminal,
				userInfo, terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getChargerMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getLowBatteryMessages(
				activity, terminal, userInfo, terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getGeofenceMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getSosMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getWatchPermissionMessages(
				activity, terminal, userInfo,terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getWatchRequestMessages(activity,
				userInfo.getUserId(),terminal.terminalid,terminalInfo.name, queryOffset);
		pendingMessages.addAll(customList);
		customList = MessageDataHelper.getDetachMessages(activity,
				terminal, userInfo,terminalInfo, queryOffset);
		pendingMessages.addAll(customList);
		List<ADMessage> aadList = MessageDataHelper.getAdMessages(activity);
		pendingMessages.addAll(aadList);
		pendingMessages = sortByTime(pendingMessages);
	}
	/***
	 * 
	 * @param nSec
	 *            秒
	 */
	public void showCountdown(int nSec) {
		// The text is the first string, then nSec, then the second string. It only shows at once
		// while the recording panel is up; otherwise showSlideUpHint shows it when the finger
		// slides back.
		hintText = getStringById(R.string.seconds_left1) + nSec
				+ getStringById(R.string.seconds_left2);
		if (recordingLayout.getVisibility() == View.VISIBLE)
			recordHintText.setText(hintText);
	}

	@Override
	public void onStateChanged(int state, AudioControl session) {
		switch (state) {
		case 1:
			updateVolumeIcon();
			handler.sendEmptyMessageDelayed(101, 200L);
			Message msgCountdown = Message.obtain();
			msgCountdown.what = 102;
			msgCountdown.obj = Integer.valueOf(3);
			handler.sendMessageDelayed(msgCountdown, 12000L);
			break;
		case 2:
			handler.removeMessages(101);
			handler.removeMessages(102);
			if (!chatAdapter.isSpeakerOn()) {
				// When the adapter is not in speaker mode, routing returns to the in-call path
				// with the speakerphone off. StartRecordingTask switched to normal mode with the
				// speaker on.
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
			break;
		case 3:
			handler.removeMessages(101);
			handler.removeMessages(102);
			if (!chatAdapter.isSpeakerOn()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
			break;
		// The session ended by itself while the finger may still be down. Clearing isRecording
		// makes the later ACTION_UP do nothing. The panel that is showing decides between sending
		// and deleting the file.
		case 4:
			handler.removeMessages(101);
			handler.removeMessages(102);
			isRecording = false;
			if (recordingLayout.getVisibility() == View.VISIBLE) {
				showProgressHint();
				sendTextMessage(recordingSession.getPath());
				recordButton.postDelayed(new HideRecordHintTask(), 400L);
			} else if (cancelImage.getVisibility() == View.VISIBLE) {
				hideRecordHint();
				recordingSession.deleteFile();
			}
			if (!chatAdapter.isSpeakerOn()) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Persists the new status first, then updates the row the adapter already holds.
	 */
	public void addMessage(ChatMsg msg) {
		if (msg.status != 0)
			transfersInFlight.remove(msg._id);
		MessageDataHelper.updateChatStatus(msg, activity);
		chatAdapter.updateChatMessage(msg);
	}

	/**
	 * requestPresenter is created here if needed, since this can be reached without initData
	 * having set it.
	 */
	public void requestAuth(final CustomData data, final int res) {
		((ChatActivity) activity).showLoading();
		EventBus.getDefault().post(
				new StringMessage("15", terminal.terminalid));
		if (requestPresenter == null)
			requestPresenter = new BasePresenter();
		requestPresenter.loadDataFromServer(new SocketRequest(
				new AuthPhoneParams(userInfo.getUserKey(), userInfo.getUserId(),
						data.phone, data.imei, res, data.logid),
				new NetworkListener() {

					public void onResult(BasicResult result) {
						((ChatActivity) activity).hideLoading();
						// Success stores res as the answer; any other code stores 3 in place of
						// res. Both paths reload the list. A network error only hides the loading
						// view and leaves the store unchanged.
						if (result.code == 0) {
							ToastUtil.show(activity, getStringById(R.string.main_operate_success));
							MessageDataHelper.markItemRead(data, activity);
							MessageDataHelper.updateWatchAuth(
									data.logid,
									data.imei,
									data.phone,
									res,
									activity,terminal);
						} else {
							MessageDataHelper.updateWatchAuth(
									data.logid,
									data.imei,
									data.phone,
									3,
									activity,terminal);
						}
						reloadMessages();
						chatAdapter.setMessages(messages);
					}

					@Override
					public void onError(VolleyError error) {
						((ChatActivity) activity).hideLoading();
						ToastUtil.show(activity,getStringById(R.string.network_error));
					}

					@Override
					public void onSuccess(Object result) {
						onResult((BasicResult) result);
					}

				}));

	}

	/*****
	 * 初始化
	 */
	public boolean initData() {
		terminal = (TerminallistResult.Terminal) getLaunchIntent().getParcelableExtra("terminal");
		terminalConfig = new TerminalSettingsCache(terminal.terminalid).getTerminalConfig();
		configManager = TerminalStateManager.getInstance();
		configManager.applyConfig(new TerminalSettingsCache(terminal.terminalid).getTerminalConfig());
		userInfo = new AppConfigCache();
		terminalStore = new UserTerminalCache(terminal.userterminalid);
		terminalInfo = terminalStore.getTerminalInfo();
		requestPresenter = new BasePresenter();
		initTitleBar();
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			findView(R.id.recorder_hint_rl).setVisibility(View.VISIBLE);
			findView(R.id.recorder_hint_duration_less).setVisibility(
					View.VISIBLE);
			recordHintText = findView(R.id.recorder_hint_desc_tv);
			recordHintText.setVisibility(View.VISIBLE);
			recordHintText.setText(getStringById(R.string.check_sdcard));
			return false;
		} else {
			recorder = new com.selravan.kids.mvp.audio.AudioPlayer();
			recordingSession = new AudioRecorder();
			recordingSession.setListener(this);
			initViews();
			loadPaths();
			return true;
		}
	}

	public void updateVolumeIcon() {
		// Amplitude in thousands picks the icon, e.g. 9500 / 1000 = 9 gives volume4. Values of
		// 26000 and above fall to volume7.
		switch (recordingSession.getAmplitude() / 1000) {
		case 0:
			volumeImage.setBackgroundResource(R.drawable.volume1);
			break;
		case 1:
		case 2:
		case 3:
			volumeImage.setBackgroundResource(R.drawable.volume2);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			volumeImage.setBackgroundResource(R.drawable.volume3);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			volumeImage.setBackgroundResource(R.drawable.volume4);
			break;
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			volumeImage.setBackgroundResource(R.drawable.volume5);
			break;
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			volumeImage.setBackgroundResource(R.drawable.volume6);
			break;
		default:
			volumeImage.setBackgroundResource(R.drawable.volume7);
			break;
		}
	}

	public void setClearButtonVisibility(int size) {
		if (size > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	public void updateMessage(ChatMsg msg) {
		if (msg.status != 0)
			transfersInFlight.remove(msg._id);
		MessageDataHelper.updateChatContent(msg, activity);
		// Type 3 rows are marked read in both the store and the object before the adapter merges
		// them.
		if (msg.type == 3) {
			MessageDataHelper.markChatRead(msg._id, activity);
			msg.isread = 1;
		}
		chatAdapter.mergeChatMessage(msg);
	}

	/**
	 * Fields are null-checked because initData may have returned false before creating them.
	 * audioManager is set whenever chatAdapter exists.
	 */
	public void onPause() {
		handler.removeMessages(101);
		handler.removeMessages(102);
		if (recorder != null) {
			recorder.release();
		}
		if (recordingSession != null) {
			recordingSession.reset();
		}
		if (chatAdapter != null && !chatAdapter.isSpeakerOn()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
	}

	public void showEar() {
		earImage.setVisibility(View.VISIBLE);
	}

	public void hideEar() {
		earImage.setVisibility(View.INVISIBLE);

	}

	/**
	 * An empty result leaves the current list on screen unchanged.
	 */
	public void refreshMessages() {
		loadPendingMessages();
		if (!pendingMessages.isEmpty()) {
			chatAdapter.replaceMessages(pendingMessages);
			chatListView.setSelection(pendingMessages.size() - 1);
			chatListView.smoothScrollToPosition(pendingMessages.size() - 1);
			currentCount = chatAdapter.getCount();
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			finishActivity();
			break;
		case R.id.clear_btn_iv:
			new TerminalConfirmDialog(activity,getStringById(R.string.delete),getStringById(R.string.confirm_clear_message),new ActionListener() {
				
				@Override
				public void onSecondary() {
				}
				@Override
				public void onPrimary() {
					// Both keys are deleted: received rows under the user id and sent rows under
					// user id + "@@".
					MessageDataHelper.deleteConversation(
							userInfo.getUserId(),
							terminal.terminalid,
							activity);
					MessageDataHelper.deleteConversation(
							userInfo.getUserId()
									+ "@@", terminal.terminalid,activity);
					clearButton.setVisibility(View.INVISIBLE);
					chatAdapter.setMessages(new ArrayList<AbstractorMessage>());
					chatAdapter.notifyDataSetChanged();
				}
			}).show();
			break;
		case R.id.wcapture_lb:
		case R.id.capture_iv:
			// Sent with no listener, so the outcome is not handled here; the notice toast shows
			// right away either way.
			GetChatImageMsgParams paramsc = new GetChatImageMsgParams(
					userInfo.getUserKey(), userInfo.getUserId(), terminal.terminalid,userInfo.getDeviceCode());
			((ChatActivity) activity).handleSocketRequest(new SocketRequest(paramsc,
					null));
			ToastUtil.show(activity,activity.getString(R.string.remote_camera_notice));
			break;
		case R.id.p_capture_iv:
		case R.id.praise_iv:// 赞功能
			sendPraise();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The && chain asks for the storage permissions only after the earlier ones are
			// granted. All three must pass before a press starts anything.
			if (PermissionHelper.requestPermission(activity,
					Manifest.permission.RECORD_AUDIO,
					2)&&
					PermissionHelper.requestPermission(activity,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							3)&&PermissionHelper.requestPermission(activity,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									3)) {
				// Recording starts 200 ms later, and only if the finger is still down then.
				recordButton.postDelayed(
						new StartRecordingTask(), 200L);
				isRecording = true;
				pressTime = System.currentTimeMillis();

			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isRecording) {
				isRecording = false;
				if (recordingLayout.getVisibility() == View.VISIBLE) {
					// pressTime is taken at the press while recording starts 200 ms later.
					// Releasing before 1700 ms therefore rejects clips under about 1.5 s of audio.
					if (System.currentTimeMillis() - pressTime < 1700L) {
						showDurationLessHint();
						recordingSession.cancel();
					} else {
						showProgressHint();
						sendTextMessage(recordingSession.stop());
					}
					recordButton.postDelayed(
							new HideRecordHintTask(), 400L);
				} else if (cancelImage.getVisibility() == View.VISIBLE) {
					recordingSession.cancel();
					recordButton.postDelayed(
							new HideRecordHintTask(), 400L);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves in the first 400 ms are ignored so a small drift on press does not switch
			// hints.
			if (isRecording && System.currentTimeMillis() - pressTime > 400L) {
				if (isCancelGesture(event.getY())) {
					if (cancelImage.getVisibility() != View.VISIBLE)
						showReleaseHint();
				} else {
					if (recordingLayout.getVisibility() != View.VISIBLE)
						showSlideUpHint();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Skips hiding if a new press began during the 400 ms delay.
	 */
	class HideRecordHintTask implements Runnable {
		public void run() {
			if (!isRecording)
				hideRecordHint();
		}

		HideRecordHintTask() {
		}
	}

	class StartRecordingTask implements Runnable {
		public void run() {
			// The finger may have lifted during the 200 ms delay, which cleared isRecording.
			if (isRecording) {
				recorder.startRecording();
				showRecordHint();
				Vibrator vibrator = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				if (!chatAdapter.isSpeakerOn()) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(true);
				}
				File file = new File(Constants.chatDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Each clip gets a fresh random name in chatDir, so clips never overwrite each
				// other.
				recordingSession.start(Constants.chatDir + "/" + UUID.randomUUID().toString());
			}
		}

	}

}
