/*
 * Shows a full-screen, transparent overlay holding a radio group of three map modes (satellite,
 * 2D, 3D), and passes checked changes to the caller's listener. onCreate records the screen width
 * before initViews, which uses it to size the button images. onStart grows the group from zero
 * scale to full size, anchored near the top-right corner. Tapping anywhere on the root shrinks the
 * group back to zero and dismisses the dialog when that animation ends.
 */
package com.selravan.kids.view.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

public class MapSettingsDialog extends Dialog {
	private RadioGroup radioGroup;
	private int checkedId;
	private RadioGroup.OnCheckedChangeListener checkedListener;
	private int screenWidth;
	/**
	 * Zero keeps the close button's layout margin; a positive value replaces it.
	 */
	private int topMargin;
	private View closeButton;

	public MapSettingsDialog(Context context, int checkedId, 
			RadioGroup.OnCheckedChangeListener checkedListener) {
		super(context);
		this.checkedId = checkedId;
		this.checkedListener = checkedListener;
	}

	/**
	 * Takes a top margin in pixels for the close button, for callers that need it moved down.
	 */
	public MapSettingsDialog(Context context, int checkedId, 
			RadioGroup.OnCheckedChangeListener checkedListener,int topMargin) {
		super(context);
		this.checkedId = checkedId;
		this.checkedListener = checkedListener;
		this.topMargin = topMargin;
	}
	
	private void initViews() {
		closeButton = findViewById(R.id.close_btn);
		if (topMargin > 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton
					.getLayoutParams();
			lp.topMargin = topMargin;
			closeButton.setLayoutParams(lp);
		}
		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// radioGroup is set at the end of initViews, so it is null only if a tap arrives
				// before that point; in that case the dialog closes without animation.
				if (radioGroup != null) {
					closeButton.setVisibility(View.INVISIBLE);
					Window dialogWindow = getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// Clears the dim behind the window so the background does not stay darkened
					// while the group shrinks.
					lp.dimAmount = 0.0f;
					dialogWindow.setAttributes(lp);
					radioGroup
							.animate()
							.setDuration(400)
							.scaleX(0.0f)
							.scaleY(0.0f)
							.setListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationCancel(Animator arg0) {
								}

								@Override
								public void onAnimationEnd(Animator arg0) {
									// Dismissing only when the animation ends lets the 400 ms
									// shrink play out first.
									MapSettingsDialog.this.dismiss();
								}

								@Override
								public void onAnimationRepeat(Animator arg0) {
								}

								@Override
								public void onAnimationStart(Animator arg0) {
								}
							}).start();
				}else {
					MapSettingsDialog.this.dismiss();
				}

			}
		});
		Resources res = getContext().getResources();
		int drawableWidth = DensityUtil.dpToPx(getContext(), 96f);
		int drawableHeight = DensityUtil.dpToPx(getContext(), 69f);
		// Narrow screens get 1/1.125 smaller images. The compound assignment truncates to int, so
		// a width of 96 px becomes 85.
		if (screenWidth <= 480) {
			drawableWidth /= 1.125;
			drawableHeight /= 1.125;
		}
		RadioButton arrowSatellite = (RadioButton) findViewById(R.id.uisettings_satellite_btn);
		Drawable satellite = res.getDrawable(R.drawable.selector_map_satellite);
		// setCompoundDrawables draws with the bounds already on the drawable, so they must be set
		// first.
		satellite.setBounds(0, 0, drawableWidth, drawableHeight);
		arrowSatellite.setCompoundDrawables(null, satellite, null, null);

		RadioButton arrow2d = (RadioButton) findViewById(R.id.uisettings_2d_btn);
		Drawable map2d = res.getDrawable(R.drawable.selector_map_2d);
		map2d.setBounds(0, 0, drawableWidth, drawableHeight);
		arrow2d.setCompoundDrawables(null, map2d, null, null);

		RadioButton arrow3d = (RadioButton) findViewById(R.id.uisettings_3d_btn);
		Drawable map3d = res.getDrawable(R.drawable.selector_map_3d);
		map3d.setBounds(0, 0, drawableWidth, drawableHeight);
		arrow3d.setCompoundDrawables(null, map3d, null, null);

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The saved mode is checked before the listener is attached, so setting the initial state
		// does not report a change.
		radioGroup.check(checkedId);
		radioGroup.setOnCheckedChangeListener(checkedListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_uisettings);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		DisplayMetrics d = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
		// Must be set before initViews, which compares it against 480 px, and before onStart uses
		// it for the pivot.
		screenWidth = d.widthPixels;
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (radioGroup != null) {
			// Pivot 32 dp in from the right edge at the top, so the group grows out of that point.
			radioGroup.setPivotX(screenWidth
					- DensityUtil.dpToPx(getContext(), 32f));
			radioGroup.setPivotY(0.0f);
			radioGroup.setScaleX(0.0f);
			radioGroup.setScaleY(0.0f);
			radioGroup.animate().setDuration(400).scaleX(1.0f)
					.scaleY(1.0f).start();
		}
	}

}
