/*
 * Base for AudioControl sources that keeps a list of RecordListeners and sends each state code to
 * all of them, with itself as the source.
 */
package com.selravan.kids.mvp.audio;

import java.util.ArrayList;

public abstract class ChatEventSourceBase implements AudioControl{

    private ArrayList<RecordListener> listeners = new ArrayList<RecordListener>();

    protected abstract void onReset();

    protected void notifyListeners(int state){
        for (RecordListener listener : listeners) {
            listener.onStateChanged(state,this);
        }

    }

    @Override
    public void setListener(RecordListener observer){
        // Duplicates are not filtered, so the same listener added twice gets every state twice.
        listeners.add(observer);
    }

    /**
     * Drops all registered listeners before resetting the source.
     */
    @Override
    public void reset() {
        listeners.clear();
        onReset();
    }
}
