/*
 * Shows a centered confirmation dialog whose message text is picked by a boolean flag. Confirming
 * reports that flag and an integer id, both fixed at construction, to a ClearConfirmCallback.
 * onCreate inflates the layout, sizes the window and then wires the two buttons. Cancel only
 * closes the dialog.
 */
package com.selravan.kids.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.DisplayUtils;
import com.selravan.kids.xsl.R;

public class CancelTerminalDialog extends Dialog{
    Context context;
    ClearConfirmCallback listener;
    boolean confirmClear;
    int terminalId;
    public CancelTerminalDialog(Context context, boolean confirmClear, int
            terminalId, ClearConfirmCallback
            listener){
        super(context);
        this.context = context;
        this.confirmClear = confirmClear;
        this.terminalId = terminalId;
        this.listener = listener;
    }

    /**
     * Makes the width the screen width less 30 dp. The context is cast to Activity here, so
     * passing a non-Activity context fails with a ClassCastException.
     */
    public void initWindow(){
       Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayUtils.getScreenWidth((Activity)context);
        wl.width = DisplayUtils.getScreenWidth((Activity)context)-DensityUtil.dpToPx(context, 30.0F);
        window.setAttributes(wl);
        // A color of 0 gives a fully transparent window background behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
    public void initViews() {
        TextView titleView = (TextView) findViewById(R.id.myTerminal);
        titleView.setText(context.getString(R.string.delete));

        TextView dialogMessage = (TextView) findViewById(R.id.dialog_msg_tv);
        // A true flag shows the confirm_clear_message text, and a false one shows
        // confirm_clear_the_message.
        if(confirmClear )
            dialogMessage.setText(context.getString(R.string.confirm_clear_message));
        else
            dialogMessage.setText(context.getString(R.string.confirm_clear_the_message));

        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts. Returning false leaves the touch unconsumed, so
                // the view's default touch handling still runs.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The dialog is dismissed before the callback runs, so the callback can open
                    // another dialog without this one still on screen.
                    dismiss();
                    // Hands back the constructor's flag and id unchanged. The caller tells which
                    // item was confirmed by the id alone.
                    listener.onResult(confirmClear, terminalId);
                }
                return false;
            }
        });

        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancelterminal);
        // The window is sized and the views are looked up only after setContentView, because
        // findViewById needs the inflated layout.
        initWindow();
        initViews();
    }
}
