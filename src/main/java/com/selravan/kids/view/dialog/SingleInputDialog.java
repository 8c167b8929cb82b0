/*
 * Edits one line of text in a centred dialog, starting from initialText with the cursor at its
 * end. The constructor gets the InputMethodManager from the passed context. onCreate inflates the
 * layout, sizes the window, wires the buttons in initViews and then asks for the soft keyboard on
 * the edit field. Sure passes the trimmed text to the TextConfirmListener and closes unless the
 * text is empty; Cancel only hides the keyboard and closes.
 */
package com.selravan.kids.view.dialog;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.ToastUtil;
import com.selravan.kids.xsl.R;

public class SingleInputDialog extends Dialog {

    private EditText editText;
    private TextConfirmListener callback;
    private InputMethodManager inputMethodManager;
    private String title, initialText;

    public SingleInputDialog(Context context, String title, TextConfirmListener callback, String initialText) {
        super(context);
        this.callback = callback;
        this.title = title;
        this.initialText = initialText;
        // Fetched once here and used by both buttons and by onCreate to show and hide the
        // keyboard.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus 30dp: on a 1080px-wide screen where 30dp converts to 90px, the dialog
        // is 990px wide.
        params.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initViews() {
        ((TextView) findViewById(R.id.titleText)).setText(title);
        editText = (EditText) findViewById(R.id.myEdit);
        editText.setText(initialText);
        // initialText must not be null, because its length places the cursor. An empty string puts
        // the cursor at 0.
        editText.setSelection(initialText.length());
        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hides the keyboard tied to the edit field's window before closing.
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dismiss();
                }
                return false;
            }
        });
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String input = editText.getText().toString().trim();
                    // Whitespace-only input trims to empty and is rejected with a toast, and the
                    // dialog stays open.
                    if ("".equals(input)) {
                        ToastUtil.show(getContext(), R.string.input_empty);
                    } else {
                        // The callback runs before the keyboard is hidden and the dialog closes.
                        callback.onConfirm(input, "");
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        configureWindow();
        initViews();
        // Runs after initViews so that editText is already assigned.
        inputMethodManager.showSoftInput(editText, 2);
    }

}
