/*
 * A bottom-anchored dialog with three buttons. Camera and gallery each dismiss the dialog and then
 * call the matching listener method; cancel just dismisses. The window spans the screen width,
 * wraps its height and has a transparent background.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selravan.kids.xsl.R;

/**
 * Where a new picture comes from: the camera or the gallery.
 */
public class HeadPickDialog extends Dialog {

    public interface HeadPickListener {
        void takePhoto();

        void pickPhoto();
    }

    private final HeadPickListener listener;

    public HeadPickDialog(Context context, HeadPickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_head_pick);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and wrapped height, so the sheet stretches edge to edge at the bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the layout's own drawable show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone by the time the listener runs.
                dismiss();
                listener.takePhoto();
            }
        });
        findViewById(R.id.pick_photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.pickPhoto();
            }
        });
        findViewById(R.id.cancel_pick_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the listener; the caller simply gets no call.
                dismiss();
            }
        });
    }
}
