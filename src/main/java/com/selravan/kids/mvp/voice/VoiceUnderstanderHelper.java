/*
 * Runs speech recognition with semantic understanding and turns each result into a VoiceSchedule
 * published on a PublishSubject. start begins a session, stopping any running one first. The SDK
 * then calls onResult or onError, and both emit into the stream, with null standing for every kind
 * of failure.
 */
package com.selravan.kids.mvp.voice;

import android.content.Context;
import android.os.Bundle;

import com.selravan.kids.bean.VoiceSchedule;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.UnderstanderResult;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

public class VoiceUnderstanderHelper implements SpeechUnderstanderListener {
	SpeechUnderstander understander;
	private final PublishSubject<VoiceSchedule> scheduleSubject;
	
	public VoiceUnderstanderHelper(Context context) {
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
		understander = SpeechUnderstander.createUnderstander(context, null);
		//设置参数
		understander.setParameter("language", "zh_cn");
		understander.setParameter("accent", "mandarin");
		understander.setParameter("domain", "iat");
		understander.setParameter("nlp_version", "2.0");
		understander.setParameter("result_type", "json");
		scheduleSubject = PublishSubject.create();
	}
	
	public void start() {
		if (understander.isUnderstanding()) {
			understander.stopUnderstanding();
		}
		understander.startUnderstanding(this);
	}
	
	public void stop() {
		understander.stopUnderstanding();
	}
	
	public void cancel() {
		understander.cancel();
	}
	
	public void release() {
		understander.destroy();
		scheduleSubject.onCompleted();
	}
	
	public Observable<VoiceSchedule> observeSchedules() {
		return scheduleSubject.asObservable();
	}
	
	@Override
	public void onResult(UnderstanderResult result) {
		String json = result.getResultString();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing rc reads as -1, so only an explicit 0 is parsed; any other value emits
			// null.
			int rc = jsonObject.optInt("rc", -1);
			if (rc == 0) {
				// An absent object or key makes getJSONObject or getString throw, and the catch
				// below turns that into a null emission.
				JSONObject semanticObject = jsonObject.getJSONObject("semantic");
				JSONObject slotsObject = semanticObject.getJSONObject("slots");
				JSONObject dateTimeObject = slotsObject.getJSONObject("datetime");
				String date = dateTimeObject.getString("date");
				String time = dateTimeObject.getString("time");
				String content = slotsObject.getString("content");
				// Drops one trailing full-width full stop from the content.
				if (content.endsWith("。")) content = content.substring(0, content.length() - 1);
				//使用标准日期格式
				String dateTime = date + " " + time.substring(0, 5);
				scheduleSubject.onNext(new VoiceSchedule(dateTime, content));
			} else {
				scheduleSubject.onNext(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			scheduleSubject.onNext(null);
		}
	}
	
	@Override
	public void onError(SpeechError speechError) {
		// Recognition errors reach subscribers the same way as unparseable results, as a null
		// schedule.
		scheduleSubject.onNext(null);
	}
	
	@Override
	public void onEndOfSpeech() {
		
	}
	
	@Override
	public void onBeginOfSpeech() {
		
	}
	
	@Override
	public void onVolumeChanged(int i, byte[] bytes) {
	
	}
	
	@Override
	public void onEvent(int i, int i1, int i2, Bundle bundle) {
	
	}
}
