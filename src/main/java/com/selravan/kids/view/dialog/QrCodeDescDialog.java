/*
 * Shows a centered, title-less explanatory dialog whose only control is a confirm button that
 * closes it. onCreate inflates the layout. setupWindow then turns off dismissal by tapping outside
 * and sizes the window, and bindViews wires the button. Nothing is reported back to the caller,
 * and no state is kept.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.DensityUtil;

import com.selravan.kids.xsl.R;

/**
 * 二维码说明弹框
 */

public class QrCodeDescDialog extends Dialog {


    public QrCodeDescDialog(Context context) {
        super(context);
    }

    public void setupWindow() {

        Window dialogWindow = this.getWindow();
        // A tap outside the window no longer closes it, so the button or the back key are the only
        // ways out.
        this.setCanceledOnTouchOutside(false);

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Display width less 30 dp keeps a margin at each side whatever the screen size.
        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void bindViews() {
        // The button only dismisses; no result or callback leaves the dialog.
        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; setupWindow and bindViews follow because they need the
        // window and the inflated views.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_qrcode_desc);
        setupWindow();
        bindViews();
    }

}
