/*
 * Asks for a watch code and checks it against a pattern chosen by isWid. A matching code is handed
 * to the callback. onCreate removes the title, sets the layout, sizes the window and then wires
 * the buttons, so the views exist before they are looked up. A valid confirm calls onResult, while
 * Back or the cancel button calls onCancel.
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
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.ToastUtil;

import com.selravan.kids.xsl.R;

/**
 * Typing in the watch's code instead of scanning it. A WID is 15 digits, a CID 16 letters or
 * digits, as the scanner requires; a code of another form is refused with the scanner's toast.
 */
public class CidInputDialog extends Dialog {

    private final boolean isWid;
    private final ResultCallback callback;

    public CidInputDialog(Context context, boolean isWid, ResultCallback callback) {
        super(context);
        this.isWid = isWid;
        this.callback = callback;
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus 30dp. At density 2 on a 720px screen, the dialog is
        // 660px wide.
        lp.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30);
        window.setAttributes(lp);
        // A transparent window background lets the layout's own background set the dialog's shape.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // A tap outside does not close it; only the buttons or Back do.
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.titleText)).setText(isWid ? R.string.scan_input_wid_title : R.string.scan_input_cid_title);
        final EditText edit = (EditText) findViewById(R.id.myEdit);
        edit.setHint(isWid ? R.string.scan_input_wid_hint : R.string.scan_input_cid_hint);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), unlike dismiss(), runs the cancel listener, which reports onCancel.
                cancel();
            }
        });
        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edit.getText().toString().trim();
                // matches tests the whole trimmed string. For a WID, "12345" or a 16-digit code is
                // refused. After the toast the dialog stays open for another try.
                if (!code.matches(isWid ? "\\d{15}" : "\\w{16}")) {
                    ToastUtil.show(getContext(), isWid ? R.string.wid_format_error : R.string.cid_format_error);
                    return;
                }
                // Clearing the cancel listener before dismissing guarantees onCancel cannot follow
                // onResult.
                setOnCancelListener(null);
                dismiss();
                callback.onResult(code);
            }
        });
        // Back and the cancel button both hand control back to the scanner.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                callback.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        setupWindow();
        bindViews();
    }
}
