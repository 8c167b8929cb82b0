/*
 * Turns text into speech audio written to a PCM file and publishes that file's path. The
 * constructor sets up the speech SDK and a cloud synthesizer that outputs PCM at 8000 Hz. speak
 * starts synthesis into a new randomly named file under the temp directory, with this object as
 * listener. onCompleted then emits the path, or null on error, through a PublishSubject, which
 * reaches only subscribers already attached. release destroys the synthesizer and completes the
 * stream.
 */
package com.selravan.kids.mvp.voice;

import android.content.Context;
import android.os.Bundle;

import com.selravan.kids.settings.Constants;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.UUID;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SpeechSynthesizerHelper implements SynthesizerListener {
	SpeechSynthesizer synthesizer;
	String audioPath;
	private final PublishSubject<String> resultSubject;
	
	public SpeechSynthesizerHelper(Context context) {
		SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
		synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
		synthesizer.setParameter("voice_name", "xiaoyan");
		synthesizer.setParameter("speed", "50");
		synthesizer.setParameter("volume", "80");
		synthesizer.setParameter("pitch", "50");
		synthesizer.setParameter("emot", "happy");
		synthesizer.setParameter("audio_format", "pcm");
		synthesizer.setParameter("sample_rate", "8000");
		synthesizer.setParameter("engine_type", "cloud");
		resultSubject = PublishSubject.create();
	}
	
	public void release() {
		synthesizer.destroy();
		resultSubject.onCompleted();
	}
	
	public void speak(String keyword) {
		if (synthesizer.isSpeaking()) synthesizer.stopSpeaking();
		// Only one path is kept, so a completion reports the file chosen by the most recent speak
		// call.
		audioPath = Constants.tempDir + "/" + UUID.randomUUID() + ".pcm";
		synthesizer.synthesizeToUri(keyword, audioPath, this);
	}
	
	public Observable<String> observeResult() {
		return resultSubject.asObservable();
	}
	
	@Override
	public void onSpeakBegin() {
	
	}
	
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	
	}
	
	@Override
	public void onSpeakPaused() {
	
	}
	
	@Override
	public void onSpeakResumed() {
	
	}
	
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	
	}
	
	@Override
	public void onCompleted(SpeechError error) {
		if (error == null) {
			resultSubject.onNext(audioPath);
		} else {
			resultSubject.onNext(null);
		}
	}
	
	@Override
	public void onEvent(int i, int i1, int i2, Bundle bundle) {
	
	}
}
