/*
 * Lets the user pick one of several dial prefixes from a centered dialog and hands the choice to
 * an optional CountryCodeCallback. onCreate inflates the layout, sets the window width and then
 * attaches one click handler per row. Each handler reports a fixed value and closes the dialog.
 * The reset row reports a localized string resource instead of a numeric prefix.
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

import app.util.DensityUtil;
import com.selravan.kids.xsl.R;

/**
 * The listener may be null. Every handler checks it, so the dialog still closes without reporting
 * anything.
 */
public class CountryCodeDialog extends Dialog{
    private CountryCodeCallback listener;
    private Context context;

    public CountryCodeDialog(Context context, CountryCodeCallback listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * The width is the display width in pixels less 30 dp. On a 1080 px screen with density 3,
     * this gives 1080 - 90 = 990 px.
     */
    public void initWindow(){
       Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm =new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels-DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
    public void initViews() {
        // Each row reports its prefix as a literal string that includes the leading plus sign, for
        // example "+86".
        findViewById(R.id.china_rl).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onCountrySelected("+86");
                // dismiss runs whether or not a listener exists, so a click always closes the
                // dialog.
                dismiss();
            }
        });

        findViewById(R.id.hk_rl).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onCountrySelected("+852");
                dismiss();
            }
        });

        findViewById(R.id.am_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onCountrySelected("+853");
                dismiss();
            }
        });

        findViewById(R.id.tw_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onCountrySelected("+886");
                dismiss();
            }
        });
        // This row sends the text of the watch_numer_country_regin resource rather than a prefix.
        // Receivers must accept that string as well as the "+" codes.
        findViewById(R.id.reset_rl).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.onCountrySelected(context.getString(R.string
                        .watch_numer_country_regin));
                dismiss();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.country_code_dialog);
        initWindow();
        initViews();
    }

}
