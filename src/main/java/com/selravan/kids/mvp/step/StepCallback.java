package com.selravan.kids.mvp.step;

/**
 * 步数实时上报输出有关信息
 */
public interface StepCallback {
	/**
	 * @param step		 步数
	 * @param terminalId 终端设备号
	 */
	public void onStepUpdate(int step, String terminalId);
}
