/*
 * Shows a non-cancelable confirmation whose message is built from two string resources around a
 * number chosen by the type. The user must then save or cancel through a ShortNumberCallback.
 * onCreate inflates the layout, sizes the window and builds the text. Each button calls the
 * listener before closing the dialog, and cancel passes the type back.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

public class ShortNumberConfirmDialog extends Dialog{
    ShortNumberCallback listener;
    /**
     * The default of 3 is always replaced by the constructor's argument.
     */
    private  int type = 3;
    TextView contentView;
    public ShortNumberConfirmDialog(Context context, int type, ShortNumberCallback callback) {
        super(context);
        this.listener = callback;
        this.type = type;
    }

    private void initViews(){
        contentView = (TextView)findViewById(R.id.content_tv);
        String content;
        // Type 1 or 2 inserts that digit between the two notice strings. Type 2 gives notice_1 +
        // "2" + notice_2. Any other type joins the two strings with nothing between them.
        if(type == 1){
            content = getContext().getResources().getString(R.string
                    .short_number_confirm_notice_1)+"1"+ getContext().getResources().getString(R.string
                    .short_number_confirm_notice_2);
        }else if(type == 2){
            content = getContext().getResources().getString(R.string
                    .short_number_confirm_notice_1)+"2"+ getContext().getResources().getString(R.string
                    .short_number_confirm_notice_2);
        }else{
            content = getContext().getResources().getString(R.string
                    .short_number_confirm_notice_1)+getContext().getResources().getString(R.string
                    .short_number_confirm_notice_2);
        }
        contentView.setText(content);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onSave();
                dismiss();
            }
        });
        findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The type passed back is the one given to the constructor, so the caller can tell
                // which case was cancelled.
                listener.onCancel(type);
                dismiss();
            }
        });
    }

    public void initWindow(){
       Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm =new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels-DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(wl);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back-key and outside-touch cancel are both off, so the dialog closes only through its
        // two buttons.
        this.setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_confirm_short_dialog);
        initWindow();
        initViews();
    }
}
