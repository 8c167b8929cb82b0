/*
 * Presents an available update taken from a GetNewAppResult (version, package size, release time
 * and an HTML description) and reports whether the user accepts or declines. onCreate inflates the
 * layout, and setupWindow blocks closing by an outside tap and sizes the window. bindViews then
 * fills the texts and wires the buttons. When the result's primary field is "1", the decline
 * button is disabled and the dialog can't be cancelled, so confirming is the only way out.
 * Otherwise declining reports onUpdateCancelled.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.xsl.R;

/**
 * 软件更新弹框
 */

public class UpdateAppDialog extends Dialog {

    private UpdateAppListener listener;
    /**
     * Read only in bindViews; its result fields must be non-null and size must parse as a long.
     */
    private GetNewAppResult updateInfo;

    public UpdateAppDialog(Context context, GetNewAppResult info, UpdateAppListener listener) {
        super(context);
        this.listener = listener;
        updateInfo = info;
    }

    public void setupWindow() {

        Window dialogWindow = this.getWindow();
        // An outside tap can't close it; the back key still can unless bindViews makes the dialog
        // non-cancelable.
        this.setCanceledOnTouchOutside(false);

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Each text is a localized prefix plus one field of the result. size goes through
     * Long.parseLong, so a non-numeric value throws NumberFormatException out of onCreate;
     * formatFileSize then turns the byte count into a readable size string. content is rendered as
     * HTML.
     */
    public void bindViews() {
        ((TextView) findViewById(R.id.app_version_tv)).setText(this.getContext().getString(R.string.version_prefix) + updateInfo.result.ver);
        ((TextView) findViewById(R.id.app_size_tv)).setText(this.getContext().getString(R.string.package_size) +
                Formatter.formatFileSize(this.getContext(), Long.parseLong(updateInfo.result.size)));
        ((TextView) findViewById(R.id.app_release_time_tv)).setText(this.getContext().getString(R.string.release_date) + updateInfo.result.time);
        ((TextView) findViewById(R.id.dialog_msg_tv)).setText(Html.fromHtml(updateInfo.result.content));


        // On release, the caller gets onUpdateConfirmed before the dialog closes.
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    listener.onUpdateConfirmed();
                    dismiss();
                }
                return false;
            }
        });

        // Only the exact string "1" makes the update mandatory; any other value, null included,
        // leaves the cancel button active.
        if ("1".equals(updateInfo.result.primary)) {
            findViewById(R.id.cancelBtn).setEnabled(false);
            // Turns off the back key as well, so only the confirm button closes the dialog.
            this.setCancelable(false);
        } else {
            // Reports the refusal, then closes.
            findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listener.onUpdateCancelled();
                        dismiss();
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_update_app);
        setupWindow();
        bindViews();
    }

    /**
     * Neither method is called when the optional dialog is closed with the back key.
     */
    public interface UpdateAppListener {
        public void onUpdateConfirmed();

        public void onUpdateCancelled();
    }
}
