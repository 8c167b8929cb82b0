/*
 * Shows a titleless dialog whose message text also acts as the confirm button, next to a cancel
 * button, and reports the choice to a ConfirmListener. Tapping tv1 calls onConfirm, any other view
 * wired here calls onCancel, and both then close the dialog. The views are wired in onCreate after
 * the layout is set, since findViewById needs it.
 */
package com.selravan.kids.mvp.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

public class ChatConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;

    private String message;

    private boolean hideConfirm = false;

    public ChatConfirmDialog(Context context,String message,ConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    /**
     * Leaves message null, so tv1 shows no text; with hideConfirm true only tv2 remains, which
     * gives a cancel-only dialog.
     */
    public ChatConfirmDialog(Context context,boolean hideConfirm,ConfirmListener listener) {
        super(context);
        this.hideConfirm = hideConfirm;
        this.listener = listener;
    }

    private void initViews(){
        TextView conform = (TextView)findViewById(R.id.tv1);
        conform.setText(message);
        conform.setOnClickListener(this);
        if(hideConfirm){
            conform.setVisibility(View.GONE);
        }
        findViewById(R.id.tv2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv1){
            listener.onConfirm();
        }
        else{
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
