package com.selravan.kids.mvp.s;

import com.selravan.kids.bean.SleepMonitorBean;

/**
 * Shows either parsed sleep data or the empty state.
 */
public interface SleepMonitorView {
	void showSleepMonitor(SleepMonitorBean bean);
	void showEmpty();
}
