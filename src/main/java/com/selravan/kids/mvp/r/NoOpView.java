/*
 * Implements every PageView method as an empty body that does nothing.
 */
package com.selravan.kids.mvp.r;

public class NoOpView implements PageView {


	@Override
	public void show() {

	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public void clear() {

	}
}
