/*
 * Loads a terminal's step data and reports it through a listener.
 */
package com.selravan.kids.mvp.step;

public interface StepDataSource {
	public void loadStepData(String terminalId, StepDataListener listener);

	public void onStop();

}
