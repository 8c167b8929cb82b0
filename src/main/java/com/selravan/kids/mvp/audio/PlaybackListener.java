/*
 * Callback that receives a state code together with the VoiceRecorder that changed.
 */
package com.selravan.kids.mvp.audio;

public interface PlaybackListener {
	public void onStateChanged(int state, VoiceRecorder recorder);
}
