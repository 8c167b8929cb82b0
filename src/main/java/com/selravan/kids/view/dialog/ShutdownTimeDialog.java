/*
 * Builds a dialog in which the user picks a time three minutes ahead by default, optionally
 * changes it in a WheelDateTimePickerDialog, and chooses whether auto restart is on. initViews
 * formats the default time twice: as readable text in timeView and as a compact digit string in
 * the time field. Confirming calls onTimeSet with timeView's text when auto restart is chosen, and
 * onNoRestart otherwise. Cancel closes without calling the listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.Logger;
import app.util.NameColorizer;
import com.selravan.kids.xsl.R;

import java.util.Calendar;

public class ShutdownTimeDialog extends Dialog {
    private TextView timeView;
    private ImageView lineSwitch;
    /**
     * Flipped by the lineswitch image along with its icon.
     */
    private boolean lineOn = true;
    private String time;
    private ImageView autoRestartOnIv;
    private ImageView autoRestartOffIv;
    /**
     * Auto restart starts off, matching the selected icon set on the "off" image in initViews.
     */
    private boolean autoRestart = false;

    Context context;
    private ShutdownListener listener;
    private String title;

    public ShutdownTimeDialog(Context context, String title, ShutdownListener
            listener){
        super(context);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    private void initWindow(){
       Window window = this.getWindow();
        // Outside touches do not close this dialog. The back key is left at its default.
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm =new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels-DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.time_tv);
        Calendar calendar = Calendar.getInstance();
        long currentMinutes = calendar.getTimeInMillis();
        Logger.getFirstInstance().log("currentMinutes==============:"+currentMinutes);
        // default to three minutes from now
        long newmin = currentMinutes + 1000 * 60 * 3;
        calendar.setTimeInMillis(newmin);
        newmin=calendar.getTimeInMillis();
        Logger.getFirstInstance().log("currentMinutes====change========:"+newmin);
        //获取年份
        int year = calendar.get(Calendar.YEAR);
        //获取月份
        int month = calendar.get(Calendar.MONTH) + 1;
        //获取日期
        int day = calendar.get(Calendar.DATE);
        //获取时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // stringBuilder collects the readable form yyyy-MM-dd HH:mm. orgBuilder collects the same
        // digits with no separators, as yyyyMMddHHmm.
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder orgBuilder = new StringBuilder();

        stringBuilder.append(year);
        orgBuilder.append(year);
        //拼接月份
        appendDatePart(stringBuilder, orgBuilder, month);

        //拼接日期
        appendDatePart(stringBuilder, orgBuilder, day);

        //拼接时间
        appendHourPart(stringBuilder, orgBuilder, hour);

        appendMinutePart(stringBuilder, orgBuilder, minute);
        autoRestartOnIv = (ImageView) findViewById(R.id.select_auto_restart_iv);
        autoRestartOffIv = (ImageView) findViewById(R.id.no_select_auto_restart_iv);
        autoRestartOnIv.setImageResource(R.drawable.mode_no_select);
        autoRestartOffIv.setImageResource(R.drawable.mode_select);

        // Each choice sets both icons and the flag together, so the icons and the flag never
        // disagree.
        autoRestartOnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRestartOnIv.setImageResource(R.drawable.mode_select);
                autoRestartOffIv.setImageResource(R.drawable.mode_no_select);
                autoRestart = true;
            }
        });

        autoRestartOffIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRestartOnIv.setImageResource(R.drawable.mode_no_select);
                autoRestartOffIv.setImageResource(R.drawable.mode_select);
                autoRestart = false;
            }
        });

        // time holds the compact form. It seeds WheelDateTimePickerDialog and is replaced by whatever the user
        // enters there.
        time = orgBuilder.toString();
        timeView.setText(stringBuilder.toString());


        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded with the compact string and given timeView. Its callback
                // only replaces the time field.
                WheelDateTimePickerDialog setHeightDialog = new WheelDateTimePickerDialog(getContext(),
                        new WheelDateTimePickerDialog.DateTimeSelectListener() {

                            @Override
                            public void onDateTimeSelected(String content) {
                                time = content;
                            }
                        }, time, 3, timeView);
                setHeightDialog.show();
            }
        });

        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time sent is timeView's displayed text, not the time field. Only onTimeSet
                // gets a time; onNoRestart gets none.
                if(autoRestart) {
                    listener.onTimeSet(timeView.getText().toString());
                } else {
                    listener.onNoRestart();
                }
                dismiss();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lineSwitch = (ImageView) findViewById(R.id.lineswitch);
        lineSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lineOn) {
                    lineOn = false;
                    lineSwitch.setImageResource(R.drawable.reai_alarm_close_icon);
                } else {
                    lineOn = true;
                    lineSwitch.setImageResource(R.drawable.reai_alarm_open_icon);
                }

            }
        });

        if(!TextUtils.isEmpty(title)) {
            TextView titleTv = (TextView) findViewById(R.id.title_name_tv);
            String start = context.getString(R.string
                    .t_m_off_begin);
            String end = context.getString(R.string
                    .t_m_off_end);
            // The offsets are fixed at 2 and title length + 2 whatever the length of the start
            // string, so a 3-character title gives 2 and 5.
            NameColorizer.setTextViewColoredRange(context, titleTv, title, start, end,
                    2, title.length() + 2);
        }
    }

    /**
     * Values below 10 get a leading zero in both forms. Minute 5 adds ":05" to the readable text
     * and "05" to the compact one.
     */
    private void appendMinutePart(StringBuilder stringBuilder, StringBuilder orgBuilder, int minute) {
        if (minute < 10) {
            stringBuilder.append(":0").append(minute);
            orgBuilder.append("0").append(minute);
        } else {
            stringBuilder.append(":").append(minute);
            orgBuilder.append(minute);
        }
    }

    /**
     * Hour 7 adds " 07" and "07". Hour 14 adds " 14" and "14".
     */
    private void appendHourPart(StringBuilder stringBuilder, StringBuilder orgBuilder, int hour) {
        if (hour < 10) {
            stringBuilder.append(" 0").append(hour);
            orgBuilder.append("0").append(hour);
        } else {
            stringBuilder.append(" ").append(hour);
            orgBuilder.append(hour);
        }
    }

    /**
     * Used for both month and day, with a hyphen separator. Month 3 adds "-03" and "03".
     */
    private void appendDatePart(StringBuilder stringBuilder, StringBuilder orgBuilder, int day) {
        if (day < 10) {
            stringBuilder.append("-0").append(day);
            orgBuilder.append("0").append(day);
        } else {
            stringBuilder.append("-").append(day);
            orgBuilder.append(day);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWindow and initViews, since they read the window and
        // look up its views.
        setContentView(R.layout.dialog_shutdown);
        initWindow();
        initViews();
    }

    /**
     * A confirm calls exactly one of these methods, chosen by the auto-restart choice.
     */
    public interface ShutdownListener {
        void onTimeSet(String time);
        void onNoRestart();
    }
}
