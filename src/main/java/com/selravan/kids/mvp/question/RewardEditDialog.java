/*
 * A dialog that edits a short reward text and hands the confirmed text to an InputCallback.
 * onCreate removes the title and sets the layout, then sizes the window and binds the views. The
 * confirm button accepts trimmed text of at most 10 characters, and cancel just dismisses the
 * dialog.
 */
package com.selravan.kids.mvp.question;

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
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.ToastUtil;

import com.selravan.kids.mvp.terminalinfo.InputCallback;
import com.selravan.kids.xsl.R;

public class RewardEditDialog extends Dialog {

    private Context context;
    private InputCallback listener;
    private String initialText;
    private EditText editText;
    private int selectedIndex = -1;

    public RewardEditDialog(Context context, String initialText, InputCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.initialText = initialText;
    }

    public void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attr = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the display width less the pixel value DensityUtil.dpToPx returns for 30.
        // The transparent background lets the layout draw its own frame.
        attr.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30f);
        window.setAttributes(attr);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.titleText);
        editText = (EditText) findViewById(R.id.myEdit);
        titleView.setText(context.getString(R.string.set_reward_title));
        editText.setText(initialText);
        // Places the cursor after the initial text.
        editText.setSelection(initialText.length());

        View cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after the dismiss.
                return false;
            }
        });

        View sureBtn = findViewById(R.id.sureBtn);
        sureBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String text = editText.getText().toString().trim();
                    // Length is checked after trimming: "  abcdefghij  " trims to 10 characters
                    // and is accepted, while 11 characters show a toast and keep the dialog open.
                    if (text.length() < 11) {
                        listener.onInputConfirmed(text);
                        dismiss();
                    } else {
                        ToastUtil.show(getContext(), R.string.input_too_long);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the window and views are set up
        // only once the content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        setupWindow();
        bindViews();
    }
}
