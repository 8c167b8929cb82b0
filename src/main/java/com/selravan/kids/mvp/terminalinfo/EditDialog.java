/*
 * Shows a centered single-field edit dialog whose title, input type and length limit depend on an
 * integer mode, and passes the confirmed text to an InputCallback. onCreate removes the title bar,
 * sets the layout, then sizes the window and configures the views; initViews needs the inflated
 * layout, so it must come after setContentView. Modes 1, 3, 4 and 5 each pick a title and an input
 * filter, and any other mode keeps the layout's defaults. Confirming either shows a toast and
 * leaves the dialog open, or calls the callback and dismisses.
 */
package com.selravan.kids.mvp.terminalinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.NameColorizer;
import app.util.ToastUtil;

import com.selravan.kids.view.ByteLengthInputFilter;
import com.selravan.kids.view.GbkLengthFilter;
import com.selravan.kids.xsl.R;

import java.util.Locale;

@SuppressWarnings("ConstantConditions")
public class EditDialog extends Dialog {

    /**
     * Defaults to -1, which matches no case in initViews. Both constructors overwrite it.
     */
    private int mode = -1;
    private EditText editText;
    private InputCallback callback;
    private Context context;
    /**
     * Must be non-null for modes 1, 3, 4 and 5, since initViews calls length() on it.
     */
    private String initialText;
    /**
     * Optional text used to style the title. It is null when the four-argument constructor is
     * used, and then the NameColorizer calls are skipped.
     */
    private String extraText;

    public EditDialog(Context context, int mode, String content, InputCallback callback) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.callback = callback;
        this.initialText = content;
    }

    public EditDialog(Context context, int mode, String content, String rawText, InputCallback callback) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.callback = callback;
        this.initialText = content;
        this.extraText = rawText;
    }

    public void initWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        // The width is the screen width minus 30dp. For example, a 1080px screen at 3x density
        // gives 1080 - 90 = 990px.
        lp.width = d.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
        dialogWindow.setAttributes(lp);
        // Fully transparent, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void initViews() {
        TextView title = (TextView) findViewById(R.id.titleText);

        editText = (EditText) findViewById(R.id.myEdit);

        switch (mode) {
            case 1:
                title.setText(context.getString(R.string.relation));
                if (initialText.length() != 0) {
                    editText.setText(initialText);
                    editText.setSelection(initialText.length());
                }
                if (extraText != null) {
                    // Passes a range from index 2 to extraText.length() + 2. For an extraText of 3
                    // characters, that is 2 to 5.
                    NameColorizer.setTextViewColoredRange(context, title, extraText, "我是", "的", 2, extraText.length() + 2);
                }
                editText.setFilters(new InputFilter[]{new GbkLengthFilter()});
                break;
            case 3:
                title.setText(context.getString(R.string.name));
                editText.setText(initialText);
                editText.setSelection(initialText.length());
                if (extraText != null) {
                    NameColorizer.setNameColoredText(context, title, extraText, context.getString(R.string.name));
                }
                editText.setFilters(new InputFilter[]{new GbkLengthFilter()});
                break;
            case 4:
                title.setText(context.getString(R.string.watch_phone_number));
                editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                editText.setText(initialText);
                editText.setSelection(initialText.length());
                if (extraText != null) {
                    NameColorizer.setNameColoredText(context, title, extraText, context.getString(R.string.watch_phone_number));
                }
                // Caps typed input at 24 characters, the same upper bound the confirm check
                // enforces.
                InputFilter.LengthFilter filter = new InputFilter.LengthFilter(24);
                editText.setFilters(new InputFilter[]{filter});
                break;
            case 5:
                title.setText(context.getString(R.string.edit_name_dialog_title));
                editText.setText(initialText);
                editText.setSelection(initialText.length());
                if (extraText != null) {
                    NameColorizer.setNameColoredText(context, title, extraText, context.getString(R.string.edit_name_dialog_title));
                }
                // This is an exact locale match. Only the simplified-Chinese locale gets the
                // 4-character limit, and every other locale uses ByteLengthInputFilter.
                if (Locale.SIMPLIFIED_CHINESE.equals(context.getResources().getConfiguration().locale)) {
                    // filter was declared in case 4. All switch cases share one scope, so it is
                    // visible here and is assigned before use.
                    filter = new InputFilter.LengthFilter(4);
                    editText.setFilters(new InputFilter[]{filter});
                } else {
                    editText.setFilters(new InputFilter[]{new ByteLengthInputFilter()});
                }
                break;
        }

        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditDialog.this.dismiss();
                }
                // Returning false leaves the touch unconsumed, so normal view handling still runs.
                return false;
            }
        });
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Trimming first means that input made only of spaces counts as empty.
                    String content = editText.getText().toString().trim();
                    if (!"".equals(content)) {
                        if (mode == 4
                            && !content.matches(".{2,24}")) {
                            ToastUtil.show(getContext(), R.string.error_phonenumber_input);
                        }
                        else {
                            // The callback runs before dismiss, so it receives the text while the
                            // dialog is still showing.
                            callback.onInputConfirmed(content);
                            dismiss();
                        }
                    } else {
                        ToastUtil.show(getContext(), R.string.input_empty);
                    }

                }
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if
        // content has already been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        initWindow();
        initViews();
    }

}
