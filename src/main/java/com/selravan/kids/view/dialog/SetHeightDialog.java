/*
 * Lets the user pick a height by scrolling a vertical scale and shows the current value as a
 * number. On confirm it writes the value with a "cm" suffix into a caller-supplied TextView.
 * bindViews derives unitScale, the pixels per unit. After layout it scrolls the scale to the
 * starting height, and from then on it turns every vertical scroll position back into a height.
 * The mapping is height = 200 − round(y / unitScale), so the top of the range is 200 and values
 * fall as the user scrolls down. Cancel closes without touching target; confirm updates target,
 * calls onPrimary, then closes.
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
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.NameColorizer;

import com.selravan.kids.view.MyScrollView;
import com.selravan.kids.xsl.R;

/**
 * 设置身高弹框
 */

public class SetHeightDialog extends Dialog {
    private ActionListener callback;
    private String title;
    private Context context;

    private MyScrollView heightScroll;
    private TextView target;
    /**
     * Starts as the caller's value and is overwritten on every scroll change; confirm writes
     * whatever it holds then.
     */
    private int height;
    /**
     * Pixels per height unit: 7 dp scaled by display density; 0 until bindViews runs.
     */
    private float unitScale;
    private TextView numberView;

    public SetHeightDialog(Context context, int height, TextView target, String title, ActionListener callback) {
        super(context);
        this.target = target;
        this.height = height;
        this.callback = callback;
        this.title = title;
        this.context = context;
    }

    /**
     * Multiplies by display density, so at density 2, toPx(7) returns 14.
     */
    private float toPx(float dp) {
        return getContext().getResources().getDisplayMetrics().density * dp;
    }

    /**
     * Rounds the number of units scrolled and subtracts it from 200; with unitScale 14, y = 1120
     * gives 200 − 80 = 120.
     */
    private int positionToValue(int position) {
        return 200 - (int) (position / unitScale + 0.5f);
    }

    private void bindViews() {

        unitScale = toPx(7f);
        numberView = (TextView) findViewById(R.id.height_number_tv);
        numberView.setText(String.valueOf(height));

        View baselineView= findViewById(R.id.height_iv);
        // A fixed dp amount minus five units of the scale, used as top and bottom padding; at
        // density 2 the subtracted part is 70 px.
        int padding = DensityUtil.dpToPx(getContext(), 51f) - (int) (unitScale * 5 + 0.5f);
        baselineView.setPadding(0, padding, 0, padding);

        heightScroll = (MyScrollView) findViewById(R.id.height_sv);
        // Posted so the scroll runs after layout, when the scroll view has measured content to
        // scroll through.
        heightScroll.post(new Runnable() {
            @Override
            public void run() {
                // The inverse of positionToValue: height 120 at unitScale 14 scrolls to 14 × 80 =
                // 1120.
                heightScroll.scrollTo(0, (int) (unitScale * (200 - height) + 0.5f));

                // The listener is registered only here, so until this runnable runs, height keeps
                // the caller's value.
                heightScroll.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int old_x, int old_y) {
                        // Skips reports with no vertical movement.
                        if (y != old_y) {
                            height = positionToValue(y);
                            numberView.setText(String.valueOf(height));
                        }
                    }
                });
            }
        });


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
                    // The whole-number height gets a "cm" suffix before the caller is notified.
                    target.setText(height + "cm");
                    callback.onPrimary();
                    dismiss();
                }
                return false;
            }
        });

        // A null title leaves the title view with its layout text.
        if (title != null) {
            NameColorizer.setNameColoredText(context, (TextView) findViewById(R.id.title_name_tv), title, context.getString(R.string.t_info_height));
        }

    }

    public void setupWindow() {

        Window dialogWindow = this.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_setheight);
        setupWindow();
        // Runs after setContentView because it looks up views in the inflated layout.
        bindViews();

    }
}
