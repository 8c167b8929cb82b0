/*
 * Recording contract: start to a path, stop returning it, cancel, amplitude, listener and file
 * deletion.
 */
package com.selravan.kids.mvp.audio;

public interface AudioControl {

	public void start(String path);

	public void setListener(RecordListener listener);

	public String stop();

	public void reset();

	public void cancel();

	public int getAmplitude();

	public String getPath();

	public void deleteFile();

}
