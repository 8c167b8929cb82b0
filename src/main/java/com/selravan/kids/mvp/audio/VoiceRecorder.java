package com.selravan.kids.mvp.audio;

/**
 * Implemented here by AudioPlayer; ChatPresenter calls startRecording and release.
 */
public interface VoiceRecorder {
    void release();
    void setCallback(PlaybackListener listener);
    void setOutputPath(String path);
    void startRecording();
}
