package com.selravan.kids.view.dialog;

/**
 * EditAccountInfoDialog passes the code in "00" form and the phone number trimmed.
 */
public interface AccountInfoListener {
	/**
	 * 
	 * @param code 区号
	 * @param phone 手机号码
	 */
	void onConfirm(String code,String phone);
}
