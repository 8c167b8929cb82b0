/*
 * Works like SetGenderDialog, but with its own layout, fixed backgrounds and no title, and it can
 * open with nothing selected. onCreate loads the two words, and setupWindow stores dialogWidth.
 * bindViews then spaces the buttons from that width, preselects a button from gender, and wires
 * cancel and confirm. Confirm won't close the dialog until a button is checked; until then it
 * shows a toast.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.ToastUtil;

import com.selravan.kids.xsl.R;

/**
 * 设置性别弹框
 */

public class SetGenderSimpleDialog extends Dialog {

    private ActionListener callback;

    private TextView target;
    /**
     * 1 preselects boy and 2 preselects girl; any other value leaves both unchecked.
     */
    private int gender;
    private RadioButton girlRadio;
    private RadioButton boyRadio;

    /**
     * Set in setupWindow and read in bindViews, so the call order in onCreate matters.
     */
    private int dialogWidth;
	private String maleText;
	private String femaleText;

    public SetGenderSimpleDialog(Context context, int gender, TextView target, ActionListener callback) {
        super(context);
        this.target = target;
        this.gender = gender;
        this.callback = callback;
    }


    private void bindViews() {

        girlRadio = (RadioButton) findViewById(R.id.setgender_girl_radio_btn);
        RadioGroup.LayoutParams rdParamsGirl = (RadioGroup.LayoutParams) girlRadio.getLayoutParams();
        // The dialog width minus a fixed dp span, divided by three, is the left margin both
        // buttons share; e.g. 990 px minus 792 px gives 66 px.
        rdParamsGirl.leftMargin = (dialogWidth - DensityUtil.dpToPx(this.getContext(), 264f)) / 3;
        girlRadio.setLayoutParams(rdParamsGirl);
        girlRadio.setBackgroundResource(R.drawable.selector_setgender_girl_bg2);


        boyRadio = (RadioButton) findViewById(R.id.setgender_boy_radio_btn);
        RadioGroup.LayoutParams rdParamsBoy = (RadioGroup.LayoutParams) boyRadio.getLayoutParams();
        rdParamsBoy.leftMargin = rdParamsGirl.leftMargin;
        boyRadio.setLayoutParams(rdParamsBoy);
        boyRadio.setBackgroundResource(R.drawable.selector_setgender_boy_bg2);


		// There is no fallback branch, so an unknown gender opens with both buttons unchecked.
		if (gender == 1) {
			boyRadio.setChecked(true);
		} else if (gender == 2) {
			girlRadio.setChecked(true);
		}


        // Closes on ACTION_UP; returning false keeps the button's own touch handling.
        findViewById(R.id.cancel_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return false;
            }
        });

        findViewById(R.id.sure_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {



					// With neither button checked, a toast asks for a choice and the dialog stays
					// open.
					if(!(boyRadio.isChecked() ||girlRadio.isChecked())) {
						ToastUtil.show(getContext(),R.string.set_gender);
					}else {
						// Writes the word, then notifies the caller, then closes, in that order.
						target.setText(boyRadio.isChecked() ? maleText : femaleText);
						callback.onPrimary();
						dismiss();
					}
                }
                return false;
            }
        });
    }

    public void setupWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        dialogWidth = lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_setgender2);

		// Loaded before bindViews, so confirm always has a word to write.
		maleText = getContext().getString(R.string.male);
		femaleText = getContext().getString(R.string.female);
        setupWindow();
        bindViews();
    }
}
