/*
 * Lets the user pick one of two phone numbers and start a call through a DialCallback. The
 * constructor preselects number 1. initViews formats both labels and switches to a single-number
 * layout when either number is the empty string. It then wires the row taps, which change the
 * selection, and the action buttons, which report the current selection. The dial buttons send
 * true as the last argument and the monitor buttons send false. Only the cancel button dismisses
 * the dialog; the other handlers leave it open for the caller to close.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.NameColorizer;
import com.selravan.kids.xsl.R;

public class DialPhoneDialog extends Dialog {

    private Context context;
    private ImageView number1Iv;
    private ImageView number2Iv;
    private TextView number1Tv;
    private TextView number2Tv;
    /**
     * These two fields hold the number and country code that every action button reports. Row taps
     * and the single-number checks overwrite them.
     */
    private String selectedNumber = "";
    private String selectedCountryCode = "";
    private boolean singleNumber = false;
    private Button dialBtn;
    private Button monitorBtn;
    TextView noMonitorDialTv;
    View noMonitorRl;
    View btnAllRl;

    private View number1Rl;
    private View number2Rl;
    /**
     * Only read when both numbers are present. If false, the combined button row is swapped for a
     * dial-only row.
     */
    boolean monitorEnabled = true;
    private String number1;
    private String number2;
    private String countryCode1;
    private String countryCode2;
    private DialCallback callback;
    private String title;

    public DialPhoneDialog(Context context, String countryCode1,
                           String countryCode2, String number1,
                           String number2,String title,boolean monitorEnabled,
                           DialCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.number1 = number1;
        this.number2 = number2;
        this.countryCode1 = countryCode1;
        this.countryCode2 = countryCode2;
        // Number 1 is preselected, which matches the selected icon initViews puts on the first
        // row.
        selectedNumber = number1;
        selectedCountryCode = countryCode1;
        this.title = title;
        this.monitorEnabled = monitorEnabled;
    }

    private void initViews() {
        String preSolect = getContext().getString(R.string
                .pre_select_phone_number);
        number1Iv = (ImageView) findViewById(R.id.number_1_iv);
        number2Iv = (ImageView) findViewById(R.id.number_2_iv);
        number1Tv = (TextView) findViewById(R.id.number_1_tv);
        number2Tv = (TextView) findViewById(R.id.number_2_tv);
        dialBtn = (Button) findViewById(R.id.dial_btn);
        monitorBtn = (Button) findViewById(R.id.monitor_btn);
        number1Iv.setImageResource(R.drawable.mode_select);

        number1Rl = findViewById(R.id.number_1_rl);
        number2Rl = findViewById(R.id.number_2_rl);
        noMonitorDialTv = (TextView) findViewById(R.id.no_monitor_dial_tv);
        noMonitorRl = findViewById(R.id.no_monitor_rl);
        btnAllRl = findViewById(R.id.btn_all_rl);
        View one = findViewById(R.id.one_number_ll);
        View two = findViewById(R.id.two_number_ll);
        TextView firstTv = (TextView) findViewById(R.id.one_dial_tv);
        TextView secondTv = (TextView) findViewById(R.id.one_monitor_tv);
        TextView titleTv = (TextView) findViewById(R.id.titleText);
        if(!TextUtils.isEmpty(title)){
                // The offsets equal the prefix length and that plus the title length. A
                // 3-character title with the 2-character prefix "选择" gives 2 and 5. The
                // 3-character prefix on the next-but-one call uses 3, so changing a prefix means
                // changing its offsets too.
                NameColorizer.setTextViewColoredRange(context,titleTv,title,"选择","的号码",2,title.length()+2);
                NameColorizer.setTextViewColoredRange(context,firstTv,title,"拨打","的电话",2,title.length()+2);
                NameColorizer.setTextViewColoredRange(context,secondTv,title,"远程听","周围的声音",3,title.length()+3);
                NameColorizer.setTextViewColoredRange(context,noMonitorDialTv,title,"拨打","的电话",2,title.length()+2);
        }


        // A number longer than 6 characters always gets "+" and its country code. A shorter one
        // gets them only when the code is non-null and non-empty. A number "110" with an empty
        // code shows the prefix text plus "1:110".
        if (number1 != null && number1.length() > 6) {
            number1Tv.setText(preSolect
                    + "1:+" + countryCode1+number1);
        } else if (number1 != null && countryCode1 != null && number1
                .length() <= 6 && countryCode1.length() > 0) {
            number1Tv.setText(preSolect + "1:+" + countryCode1 + number1);
        }else {
            number1Tv.setText(preSolect + "1:" + number1);
        }

        if (number2 != null && number2.length() > 6) {
            number2Tv.setText(preSolect
                    + "2:+" + countryCode2 + number2);
        } else if (number2 != null && countryCode2 != null && number2
                .length() <= 6 && countryCode2.length() > 0) {
            number2Tv.setText(preSolect + "2:+" + countryCode2 +
                    number2);
        }else {
            number2Tv.setText(preSolect + "2:" + number2);
        }

        // Only the empty string counts as missing here; "".equals(null) is false, so a null number
        // keeps the two-number layout. If both numbers are empty, this block runs first and the
        // next one runs last, so the selection ends on number 1.
        if ("".equals(number1)) {
            selectedCountryCode = countryCode2;
            selectedNumber = number2;
            singleNumber = true;
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.GONE);
            number1Tv.setVisibility(View.GONE);
            number2Iv.setVisibility(View.GONE);
            number1Rl.setVisibility(View.GONE);
        }
        if ("".equals(number2)) {
            singleNumber = true;
            selectedCountryCode = countryCode1;
            selectedNumber = number1;
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.GONE);
            number2Tv.setVisibility(View.GONE);
            number1Iv.setVisibility(View.GONE);
            number2Rl.setVisibility(View.GONE);
        }
        // The two-number layout is shown only when neither number was empty. Otherwise the
        // single-number layout set above stays.
        if(!singleNumber){
            one.setVisibility(View.GONE);
            two.setVisibility(View.VISIBLE);
        }
        // The monitor option is hidden only in the two-number layout. The single-number layout's
        // monitor row is not affected by monitorEnabled.
        if(!singleNumber && !monitorEnabled){
            btnAllRl.setVisibility(View.GONE);
            noMonitorRl.setVisibility(View.VISIBLE);
        }
        noMonitorDialTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dial-only row reports the same true flag as the normal dial button.
                callback.onDial(selectedCountryCode, selectedNumber, true);
            }
        });
        dialBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onDial(selectedCountryCode, selectedNumber, true);
            }
        });
        monitorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                callback.onDial(selectedCountryCode, selectedNumber, false);
            }
        });

        // Tapping a row moves the selected icon to it and copies that row's number and code into
        // the selection fields. The action buttons then read those fields.
        number1Rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                number1Iv.setImageResource(R.drawable.mode_select);
                number2Iv.setImageResource(R.drawable.mode_no_select);
                selectedNumber = number1;
                selectedCountryCode = countryCode1;
            }
        });

        number2Rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                number1Iv.setImageResource(R.drawable.mode_no_select);
                number2Iv.setImageResource(R.drawable.mode_select);
                selectedNumber = number2;
                selectedCountryCode = countryCode2;
            }
        });

        // These two rows belong to the single-number layout and report whatever number the
        // empty-number checks left selected.
        findViewById(R.id.one_dial_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onDial(selectedCountryCode, selectedNumber, true);
            }
        });
        findViewById(R.id.one_monitor_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onDial(selectedCountryCode, selectedNumber, false);
            }
        });

        findViewById(R.id.dial_btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

    }

    public void initWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(wl);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Unlike the confirmation dialogs in this package, this one can be closed with the back
        // key.
        this.setCancelable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_dial_phone);
        initWindow();
        initViews();
    }
}
