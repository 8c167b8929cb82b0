/*
 * Base for VoiceRecorder sources that keeps a list of PlaybackListeners and sends each state code
 * to all of them, with itself as the source.
 */
package com.selravan.kids.mvp.audio;

import java.util.ArrayList;

public abstract class EventSourceBase implements VoiceRecorder{

    private ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

    protected abstract void onRelease();

    protected void notifyListeners(int state){
        for (PlaybackListener listener : listeners) {
            listener.onStateChanged(state,this);
        }

    }

    @Override
    public void setCallback(PlaybackListener observer){
        // Duplicates are not filtered, so the same listener added twice gets every state twice.
        listeners.add(observer);
    }

    /**
     * Drops all registered listeners before releasing the source.
     */
    @Override
    public void release() {
        listeners.clear();
        onRelease();
    }
}
