package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/*
 * PLACEHOLDER, not a stand-in: the real dialog is src/main/java/com/selravan/kids/view/dialog/
 * WheelDateTimePickerDialog.java, which needs the settings branch's wheel views. Only the
 * constructor the voice-reminder screen calls. Delete this file once the real dialog compiles.
 */
public class WheelDateTimePickerDialog extends Dialog {
    public WheelDateTimePickerDialog(Context context, Object listener, String time, int type, TextView target) {
        super(context);
    }
}
