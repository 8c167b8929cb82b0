/*
 * Callback taking a phone string followed by a code string.
 */
package com.selravan.kids.view.dialog;

public interface TextConfirmListener {
	void onConfirm(String phone,String code);
}
