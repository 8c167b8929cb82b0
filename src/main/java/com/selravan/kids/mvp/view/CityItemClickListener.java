/*
 * Callback through which a list row reports the tapped view and its adapter position.
 */
package com.selravan.kids.mvp.view;

import android.view.View;

public interface CityItemClickListener {
	void onItemClick(View view, int position);
}
