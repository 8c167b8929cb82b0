/*
 * A view contract with three calls: show, show a message, and clear.
 */
package com.selravan.kids.mvp.r;

public interface PageView {
	void show();
	void showMessage(String message);
	void clear();
}
