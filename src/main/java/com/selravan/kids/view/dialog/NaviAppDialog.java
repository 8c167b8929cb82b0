/*
 * Shows a centered, title-less picker with two tappable rows and gives the caller the package name
 * of the row chosen. The constructor only stores the listener and the two strings. onCreate
 * inflates the layout, then setupWindow sizes the window and bindViews fills the texts and wires
 * the rows, so the views exist only once the dialog is first shown. A click reports one fixed
 * package-name string through NaviAppListener and then dismisses. While one row is held down, its
 * touch listener disables the other row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.xsl.R;

/**
 * 导航方式选择弹框
 */

public class NaviAppDialog extends Dialog {

    /**
     * Gets the chosen package name; it is called on every row click with no null check, so the
     * caller must supply one.
     */
    private NaviAppListener listener;
    private LinearLayout baiduLayout;
    private LinearLayout gaodeLayout;
    private TextView titleView;
    private TextView ownerView;
    private String title;
    private String owner;

    /**
     * title and owner stay in fields until bindViews puts them into the two text views, so nothing
     * is shown before onCreate runs.
     */
    public NaviAppDialog(Context context, NaviAppListener listener,String title,String owner) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.owner = owner;
    }

    /**
     * The width is the display width minus 30 dp, which leaves a side margin on any screen; the
     * transparent background drops the default dialog frame so only the layout's own drawing
     * shows.
     */
    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void bindViews() {
        baiduLayout = (LinearLayout) findViewById(R.id.blinearLayout);
        gaodeLayout = (LinearLayout) findViewById(R.id.glinearLayout);
        titleView = (TextView) findViewById(R.id.show_title);
        ownerView = (TextView) findViewById(R.id.watcher_owner);

        ownerView.setText(owner);
        titleView.setText(title);

        // Reports the first package name, then dismisses, so the listener runs before the dialog
        // closes.
        baiduLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onNaviAppSelected("com.baidu.BaiduMap");
                dismiss();
            }
        });
        // Pressing this row disables the other row and releasing re-enables it, so the two can't
        // be pressed together; returning false leaves the event unconsumed, so this row's own
        // pressed state and click still happen.
        baiduLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    gaodeLayout.setEnabled(false);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    gaodeLayout.setEnabled(true);
                }
                return false;
            }
        });

        gaodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores baiduLayout in case this row's ACTION_DOWN left it disabled.
                baiduLayout.setEnabled(true);
                listener.onNaviAppSelected("com.autonavi.minimap");
                dismiss();
            }
        });

        gaodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    baiduLayout.setEnabled(false);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    baiduLayout.setEnabled(true);
                }
                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_navi_dialog);

        setupWindow();

        // Runs after setContentView because findViewById needs the inflated layout.
        bindViews();

    }

    /**
     * Implemented by the caller to act on the package name of the chosen row.
     */
    public interface NaviAppListener {
        public void onNaviAppSelected(String packageName);
    }

}
