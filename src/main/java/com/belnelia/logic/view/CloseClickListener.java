/*
 * Click listener that finishes the activity it was given, which closes the web page screen.
 */
package com.belnelia.logic.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
		final HmActivity activity;
		CloseClickListener(HmActivity instance) {
			activity = instance;
		}
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
