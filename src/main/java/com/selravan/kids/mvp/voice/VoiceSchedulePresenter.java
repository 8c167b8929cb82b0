/*
 * Keeps a terminal's voice schedule list in step with the server and uploads new voice schedules.
 * The constructor reads the user credentials, registers with EventBus and starts a list load.
 * loadSchedules and requestDelete both replace the schedules field and push it to a
 * BehaviorSubject, so late observers still get the latest list. A loading flag lets only one
 * delete run at a time. The static sendVoiceSchedule works on its own: it sends one binary frame
 * holding JSON parameters and the audio file, then maps the reply to a string.
 */
package com.selravan.kids.mvp.voice;

import app.util.IoUtils;
import com.android.volley.socket.DnsCache;
import com.android.volley.socket.StreamIo;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.ServerConfig;
import com.android.volley.socket.SocketConnection;
import com.android.volley.VolleyError;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.DeleteVoiceScheduleParams;
import com.selravan.kids.network.socket.request.VoiceScheduleListParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.VoiceScheduleListResult;
import com.selravan.kids.cache.AppConfigCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Okio;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class VoiceSchedulePresenter extends BasePresenter {
	private final BehaviorSubject<List<VoiceSchedule>> scheduleSubject;
	private final String userId;
	private final String userKey;
	private final String terminalId;
	ArrayList<VoiceSchedule> schedules;
	/**
	 * Set by requestDelete and cleared in both of its callbacks; deleteSchedules and deleteAll do
	 * nothing while it is true. List loads never touch it.
	 */
	volatile boolean loading;
	
	public VoiceSchedulePresenter(String terminalId) {
		this.terminalId = terminalId;
		AppConfigCache appConfigCache = new AppConfigCache();
		userId = appConfigCache.getUserId();
		userKey = appConfigCache.getUserKey();
		scheduleSubject = BehaviorSubject.create();
		EventBus eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered(this)) eventBus.register(this);
		loadSchedules();
	}
	
	public static Observable<String> sendVoiceSchedule(final VoiceSchedule schedule, final String terminalId,
													   final String category) {
		// Credentials are read when the method is called, but the upload runs again for each
		// subscriber on the io scheduler, with the result delivered on the main thread.
		AppConfigCache appConfigCache = new AppConfigCache();
		final String userId = appConfigCache.getUserId();
		final String userKey = appConfigCache.getUserKey();
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				ServerAddress endpoint = new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint();
				Socket socket = null;
				try {
					byte[] paramByte = new JSONObject().put("userkey", userKey).put("userid", userId)
							.put("relation", category).put("terminalid", terminalId)
							.put("time", schedule.datetime + ":00")
							.put("warnContent", schedule.content).toString().getBytes();
					File audioFile = new File(schedule.filePath);
					int audioFileLen = (int) audioFile.length();
					// The frame is one type byte, four bytes of JSON length, the JSON, then the
					// raw audio. For 100 bytes of JSON and a 2000-byte file: 1+4+100+2000 = 2105
					// bytes, with the audio starting at offset 105.
					byte[] result = new byte[1 + 4 + paramByte.length + audioFileLen];
					byte[] paramLenByte = StreamIo.intToBytes(paramByte.length);
					byte[] audioFileByte = Okio.buffer(Okio.source(audioFile)).readByteArray();
					result[0] = 0x08;
					System.arraycopy(paramLenByte, 0, result, 1, 4);
					System.arraycopy(paramByte, 0, result, 1 + 4, paramByte.length);
					System.arraycopy(audioFileByte, 0, result, 1 + 4 + paramByte.length, audioFileLen);
					
					socket = new Socket(DnsCache.resolve(endpoint.host), endpoint.mediaPort);
					socket.setSoTimeout(1000 * 15); //15s超时
					SocketConnection.writeFrame(socket, result);
					byte[] response = SocketConnection.readFrame(socket);
					SocketConnection.closeSocket(socket);
					// The first reply byte picks the outcome. 0x04 yields the rest of the frame as
					// text, 0x05 yields OUT_OF_LIMIT, and any other value, like any exception,
					// yields null.
					int type = response[0];
					if (type == 0x04) {
						subscriber.onNext(new String(response, 1, response.length - 1));
					} else if (type == 0x05) {
						subscriber.onNext("OUT_OF_LIMIT");
					} else {
						subscriber.onNext(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					subscriber.onNext(null);
				} finally {
					// Closes the socket on the exception path as well, since closeSocket above
					// runs only when the exchange gets that far.
					IoUtils.closeQuietly(socket);
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	private void requestDelete(final String voiceScheduleIds) {
		loading = true;
		loadDataFromServer(new SocketRequest
				(new DeleteVoiceScheduleParams(userId, userKey, terminalId, voiceScheduleIds),
						new com.selravan.kids.network.NetworkListener<BasicResult>() {
							@Override
							public void onSuccess(BasicResult response) {
								loading = false;
								if (response.code == 0) {
									//删除列表中对应的日程
									if (schedules == null || schedules.isEmpty()) {
										scheduleSubject.onNext(null);
									} else {
										// The ids arrive comma-joined, as deleteAll builds them. A
										// schedule whose id equals one of them is dropped, and the
										// rest form a new list.
										List<String> deletedIds = Arrays.asList(voiceScheduleIds.split(","));
										ArrayList<VoiceSchedule> tmpList = new ArrayList<>();
										for (VoiceSchedule voiceSchedule : schedules) {
											if (!deletedIds.contains(voiceSchedule.id)) //不属于删除之列
												tmpList.add(voiceSchedule);
										}
										schedules = tmpList;
										scheduleSubject.onNext(schedules);
									}
								} //删除失败不提示
							}
							
							@Override
							public void onError(VolleyError error) {
								// A failure only clears the flag, leaving the list unchanged.
								loading = false;
							}
						}));
	}
	
	private void loadSchedules() {
		loadDataFromServer(new SocketRequest(new VoiceScheduleListParams(userId, userKey, terminalId),
				new com.selravan.kids.network.NetworkListener<VoiceScheduleListResult>() {
					@Override
					public void onSuccess(VoiceScheduleListResult response) {
						if (response.code == 0) {
							// Each successful load rebuilds the list from scratch. A nonzero code
							// or an error emits nothing, so observers keep the previous value.
							schedules = new ArrayList<>();
							for (int i = 0; i < response.result.size(); i++) {
								VoiceScheduleListResult.Result r = response.result.get(i);
								// Drops the last three characters of warnTime, so a time sent with
								// ":00" appended by sendVoiceSchedule comes back without it.
								String date = r.warnTime.substring(0, r.warnTime.length() - 3);
								schedules.add(new VoiceSchedule(date, r.warnContent, r.id));
							}
							scheduleSubject.onNext(schedules);
						}
					}
					
					@Override
					public void onError(VolleyError error) {
					
					}
				}));
	}
	
	public Observable<List<VoiceSchedule>> observeSchedules() {
		return scheduleSubject.asObservable();
	}
	
	public void deleteSchedules(String voiceScheduleIds) {
		if (!loading) {
			requestDelete(voiceScheduleIds);
		}
	}
	
	public void release() {
		onStop();
		EventBus.getDefault().unregister(this);
		scheduleSubject.onCompleted();
	}
	
	public void deleteAll() {
		if (loading || schedules == null || schedules.size() == 0) return;
		StringBuilder builder = new StringBuilder();
		for (int i = 0, size = schedules.size(); i < size; i++) {
			builder.append(schedules.get(i).id).append(",");
		}
		// Removes the trailing comma, so ids a, b and c build "a,b,c," and become "a,b,c". The
		// guard above ensures at least one id was appended.
		builder.deleteCharAt(builder.length() - 1);
		requestDelete(builder.toString());
	}
	
	public void onEvent(StringMessage message) {
		switch (message.msg) {
			case "18":
				loadSchedules();
				break;
		}
	}
}
