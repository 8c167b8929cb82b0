/*
 * Callback for an outcome: either cancelled, or a string result delivered.
 */
package com.selravan.kids.view.dialog;

public interface ResultCallback {
	public void onCancel();
	public void onResult(String result);
}
