/*
 * Lets the user pick a weight by scrolling a horizontal scale and shows the current number. On
 * confirm it writes the weight with a "kg" suffix into a caller-supplied TextView. setupWindow
 * records the screen width, which bindViews uses for the scale's side padding, so it must run
 * first. bindViews derives unitScale and scrolls to the starting weight after layout. From then on
 * it converts each horizontal position into weight = round(x / unitScale) + 5, so the left end of
 * the scale is 5. Cancel closes without changes; confirm updates target, calls onPrimary, then
 * closes.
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

import com.selravan.kids.view.MyHorizontalScrollView;
import com.selravan.kids.xsl.R;

/**
 *设置体重弹框
 */

public class SetWeightDialog extends Dialog {

    private ActionListener callback;
    private String title;
    private Context context;

    private MyHorizontalScrollView weightScroll;
    private TextView target;
    /**
     * Starts as the caller's value and follows every horizontal scroll; confirm writes whatever it
     * holds.
     */
    private int weight;
    /**
     * Full display width in pixels, not the dialog width; 0 until setupWindow runs.
     */
    private int screenWidth;
    /**
     * Pixels per weight unit: 7 dp scaled by display density.
     */
    private float unitScale;
    private TextView numberView;

    public SetWeightDialog(Context context, int weight, TextView target, String title, ActionListener callback) {
        super(context);
        this.target = target;
        this.title = title;
        this.weight = weight;
        this.callback = callback;
        this.context = context;
    }

    private float toPx(float dp) {
        return getContext().getResources().getDisplayMetrics().density * dp;
    }

    /**
     * Rounds the units scrolled and adds 5; with unitScale 14, x = 350 gives 25 + 5 = 30.
     */
    private int positionToValue(int position) {
        return (int) (position / unitScale + 0.5f) + 5;
    }

    private void bindViews() {

        unitScale = toPx(7f);
        numberView = (TextView) findViewById(R.id.weight_number_tv);
        numberView.setText(String.valueOf(weight));

        View baselineView = findViewById(R.id.weight_iv);
        // Half the screen width minus a fixed dp amount, applied to both the left and the right of
        // the scale.
        int padding = screenWidth / 2 - DensityUtil.dpToPx(this.getContext(), 46);
        baselineView.setPadding(padding, 0, padding, 0);

        weightScroll = (MyHorizontalScrollView) findViewById(R.id.weight_hsv);
        // Posted so the initial scroll happens after the scroll view is laid out.
        weightScroll.post(new Runnable() {
            @Override
            public void run() {
                // The inverse of positionToValue: weight 30 at unitScale 14 scrolls to 14 × 25 =
                // 350.
                weightScroll.scrollTo((int) (unitScale * (weight - 5) + 0.5f), 0);

                // Registered after the initial scroll; before this runs, weight keeps the caller's
                // value.
                weightScroll.setScrollChangedListener(new MyHorizontalScrollView.ScrollChangedListener() {
                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int old_x, int old_y) {
                        // Only horizontal movement changes the value.
                        if (x != old_x) {
                            weight = positionToValue(x);
                            numberView.setText(String.valueOf(weight));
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
                    // Appends "kg" and writes to target before onPrimary, so the caller reads the
                    // new text.
                    target.setText(weight + "kg");
                    callback.onPrimary();
                    dismiss();
                }
                return false;
            }
        });

        TextView titleView = (TextView) findViewById(R.id.title_name_tv);
        // A null title leaves the title view with its layout text.
        if (title != null) {
            NameColorizer.setNameColoredText(context, titleView, title, context.getString(R.string.t_info_weight));
        }

    }

    public void setupWindow() {
        Window dialogWindow = this.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);
        // Kept for the padding computed in bindViews, which runs next in onCreate.
        screenWidth = dm.widthPixels;

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_setweight);
        setupWindow();
        bindViews();
    }
}
