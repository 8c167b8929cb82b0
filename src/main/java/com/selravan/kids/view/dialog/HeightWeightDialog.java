/*
 * Collects a child's height and then weight in two steps inside one dialog, and reports both
 * through HeightWeightListener. Each value is read from a scroll ruler where one unit equals 7 dp
 * of scrolling, converted both ways by positionToHeight and positionToWeight. The left and right
 * buttons drive the steps by comparing their current labels with the cached strings: "next" swaps
 * the height panel for the weight panel, "previous" swaps back, and "ok" reports the current
 * values. Scroll listeners write straight into the height and weight fields, so the callback
 * receives whatever each ruler last showed, or the constructor values if it was never moved.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.view.MyHorizontalScrollView;
import com.selravan.kids.view.MyScrollView;
import com.selravan.kids.xsl.R;

public class HeightWeightDialog extends Dialog {
	private HeightWeightListener listener;
	private int height;
	private int weight;
	private Button leftButton;
	private Button rightButton;
	private MyScrollView heightScroll;
	private MyHorizontalScrollView weightScroll;
	/**
	 * Pixels per unit on both rulers, 7 dp times screen density, set in initButtons before either
	 * picker runs.
	 */
	private float dpScale;
	private TextView heightValue;
	private TextView weightValue;
	private TextView titleView;
	private String note;
	private Context context;
	private View heightLayout;
	private View weightLayout;
	private final String cancelText;
	private final String nextText;
	private final String heightText;
	private final String weightText;
	private final String okText;
	private final String previousText;
	/**
	 * Button labels are loaded once here so the touch handlers can tell the current step apart by
	 * comparing them with the button text.
	 */
	public HeightWeightDialog(Context context,int height,int weight,String note,HeightWeightListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.height = height;
		this.weight = weight;
		this.cancelText = context.getString(R.string.cancel);
		this.nextText = context.getString(R.string.next);
		this.heightText = context.getString(R.string.height);
		this.weightText = context.getString(R.string.weight);
		this.okText = context.getString(R.string.ok);
		this.previousText = context.getString(R.string.previous);
		this.note = note;

	}

	private float dpToPx(float dp) {
		float pxs = dp
				* getContext().getResources().getDisplayMetrics().density;
		return pxs;
	}

	private int positionToHeight(int position) {
		// The ruler runs down from 200 as it scrolls. At density 2, dpScale is 14, so t = 280
		// gives 280 / 14 = 20 and height 200 - 20 = 180. Adding 0.5 before the int cast rounds to
		// the nearest unit.
		return 200 - ((int) ((position / dpScale) + 0.5f));
	}

	private int positionToWeight(int position) {
		// The ruler starts at 5. With dpScale 14, l = 350 gives 350 / 14 = 25, so weight 25 + 5 =
		// 30.
		return (int) ((position / dpScale) + 0.5f) + 5;
	}


	private void initButtons() {
		 dpScale = dpToPx(7f);
		titleView = (TextView) findViewById(R.id.titleText);
		heightLayout = findViewById(R.id.setHeight_rl);
		weightLayout = findViewById(R.id.setWeight_rl);
		// Only the height picker is prepared up front; the weight picker is built the first time
		// "next" is pressed.
		initHeightPicker();
		leftButton = (Button) findViewById(R.id.left_btn);
		leftButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Cancel on the first step closes without calling the listener; the same
					// button reads "previous" on the second step and returns to the height panel.
					if(cancelText.equals(leftButton.getText().toString())){
						HeightWeightDialog.this.dismiss();
					}else{
						weightLayout.setVisibility(View.INVISIBLE);
						heightLayout.setVisibility(View.VISIBLE);
						leftButton.setText(cancelText);
						rightButton.setText(nextText);
						titleView.setText(heightText);
					}
				}
				return false;
			}
		});
		rightButton = (Button) findViewById(R.id.right_btn);
		rightButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(nextText.equals(rightButton.getText().toString())){
						heightLayout.setVisibility(View.INVISIBLE);
						weightLayout.setVisibility(View.VISIBLE);
						initWeightPicker();
						leftButton.setText(previousText);
						rightButton.setText(okText);
						titleView.setText(weightText);
					}else{
						// Reached when the right button reads "ok", which happens only on the
						// weight step.
						listener.onHeightWeightSet(height, weight);
						HeightWeightDialog.this.dismiss();
					}
				}
				return false;
			}
		});
	}

	private void initHeightPicker() {
		heightValue = (TextView) findViewById(R.id.height_number_tv);
		heightValue.setText(String.valueOf(height));
		View index = findViewById(R.id.height_iv);
		// The marker is padded by 51 dp less five ruler units on top and bottom.
		int distance = DensityUtil.dpToPx(getContext(), 51f)
				- (int) (dpScale * 5f + 0.5f);		index.setPadding(0, distance, 0, distance);
		heightScroll = (MyScrollView) findViewById(R.id.height_sv);
		// Deferred with post so the scroll view has been laid out before scrolling; an earlier
		// scrollTo could be ignored.
		heightScroll.post(new Runnable() {
			@Override
			public void run() {
				heightScroll.scrollTo(0,
						(int) (dpScale * (200 - height) + 0.5f));
				// The listener is attached only after the initial scroll, so the starting position
				// is not converted back into the field.
				heightScroll
						.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
							@Override
							public void onScrollChanged(MyScrollView scroll, int l, int t,
									int oldl, int oldt) {
								// A change only on the other axis leaves the height unchanged.
								if (t == oldt) {
									
								} else {
									height = positionToHeight(t);
									heightValue.setText(String.valueOf(height));
								}
							}

						});
			}
		});
	}

	private void initWeightPicker() {
		// The null check sets this picker up only once, so going back and forward again keeps the
		// chosen weight and the existing listener.
		if (weightValue == null) {
			weightValue = (TextView) findViewById(R.id.weight_number_tv);
			weightValue.setText(String.valueOf(weight));
			View index = findViewById(R.id.weight_iv);
			DisplayMetrics d = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);
			// Half the screen width less 46 dp on each side.
			int distance = d.widthPixels / 2
					- DensityUtil.dpToPx(getContext(), 46.0f);
			index.setPadding(distance, 0, distance, 0);
			weightScroll = (MyHorizontalScrollView) findViewById(R.id.weight_hsv);
			weightScroll.post(new Runnable() {
				@Override
				public void run() {
					weightScroll.scrollTo(
							(int) (dpScale * (weight - 5) + 0.5f), 0);
					weightScroll
							.setScrollChangedListener(new MyHorizontalScrollView.ScrollChangedListener() {
								@Override
								public void onScrollChanged(MyHorizontalScrollView scroll,
										int l, int t, int oldl, int oldt) {
									if (l == oldl) {
										
									} else {
										weight = positionToWeight(l);
										weightValue.setText(String
												.valueOf(weight));
									}
								}

							});
				}
			});
		}
	}
	public void configureWindow(){
		Window dialogWindow = this.getWindow();
		// Back presses do not close the dialog; only the left button on the height step does.
		this.setCancelable(false);
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        
		DisplayMetrics d = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
		lp.width = d.widthPixels
				- DensityUtil.dpToPx(getContext(), 30f);		
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input_height_weight);
		configureWindow();
		initButtons();
	}

	/**
	 * Receives the final height and weight when "ok" is pressed.
	 */
	public interface HeightWeightListener {
		void onHeightWeightSet(int height, int weight);
	}
}
