/*
 * Callback that receives a state code together with the AudioControl that raised it.
 */
package com.selravan.kids.mvp.audio;

public interface RecordListener {

	public void onStateChanged(int state, AudioControl record);
}
