/*
 * Abstract page that builds its view once, from the constructor, by calling the subclass's
 * createView, and returns it from getView.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.view.View;

public abstract class BasePage {

	public BasePage(Context context) {
		this.context = context;
		view = createView();
	}

	protected View view;
	protected Context context;

	public abstract View createView();

	public View getView() {
		return view;
	}

	public void onPageHide() {
	};

}
