/*
 * Subclass of TerminalInfoActivity that binds the terminal profile views, sends taps on each info
 * row to the matching edit method, and then calls initData(). It follows the same sequence as the
 * other activity subclasses here: a temporary OnViewChangedNotifier around super.onCreate, then
 * setContentView, which notifies and leads to onViewChanged. Unlike SleepMonitorActivity_, it
 * reads no intent extras.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerminalInfoActivity_
    extends TerminalInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView overload so views are rebound to whatever content is
     * current.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration done inside super.onCreate lands on this notifier; the previous one is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_terminal_info);
    }

    private void initListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view,ViewGroup.LayoutParams params) {
        super.setContentView(view,params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back-key press calls onBackPressed; the key is then passed to
        // the superclass and its result returned.
        if (SdkVersionHelper.getSdkInt() <5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    };
                    break;
            }
        }
        boolean superResult = super.onKeyDown(keyCode, event);
        return superResult;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Label and value views are kept as separate fields, for example heightTv and
        // terminalHeightTv. Any id absent from the layout leaves its field null.
        qrcodeTv = ((TextView) hasViews.findViewById(R.id.terminal_qrcode_tv));
        heightTv = ((TextView) hasViews.findViewById(R.id.height_tv));
        phoneNumberTv = ((TextView) hasViews.findViewById(R.id.phone_number_tv));
        phoneNumberTv2 = ((TextView) hasViews.findViewById(R.id.phone_number_tv_2));
        terminalHeightTv = ((TextView) hasViews.findViewById(R.id.terminal_hight_tv));
        relationTv = ((TextView) hasViews.findViewById(R.id.relation_tv));
        sleepTv = ((TextView) hasViews.findViewById(R.id.sleep_tv));
        titleTv = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        birthdayTv = ((TextView) hasViews.findViewById(R.id.birthday_tv));
        genderTv = ((TextView) hasViews.findViewById(R.id.gender_tv));
        headIv = ((ImageView) hasViews.findViewById(R.id.setting_center_head_iv));
        centerNameTv = ((TextView) hasViews.findViewById(R.id.setting_center_name_tv));
        terminalBirthdayTv = ((TextView) hasViews.findViewById(R.id.terminal_birthday_tv));
        weightTv = ((TextView) hasViews.findViewById(R.id.weight_tv));
        terminalWeightTv = ((TextView) hasViews.findViewById(R.id.terminal_weight_tv));
        terminalGenderTv = ((TextView) hasViews.findViewById(R.id.terminal_gender_tv));
        terminalRelationTv = ((TextView) hasViews.findViewById(R.id.terminal_relation_tv));
        numberDescribeTv = ((TextView) hasViews.findViewById(R.id.number_describe_tv));
        {
            // Each row's handler is attached only if the row exists in the layout; a tap on the
            // row calls the matching edit method.
            View view = hasViews.findViewById(R.id.gender_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editGender();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.setting_center_name_edit_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editName();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The title-bar back icon calls goBack.
                        TerminalInfoActivity_.this.goBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.birthday_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editBirthday();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.height_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editHeight();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.relation_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editRelation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.phone_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editPhoneNumber();
                    }

                }
                );
            }
        }
        {
            // The sleep row opens the sleep monitor instead of an editor.
            View view = hasViews.findViewById(R.id.sleep_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.openSleepMonitor();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.weight_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.editWeight();
                    }

                }
                );
            }
        }
        {
            // Both the head image and the separate icon edit button open the same head picker.
            View view = hasViews.findViewById(R.id.setting_center_head_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.showHeadPicker();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.icon_edit_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.showHeadPicker();
                    }

                }
                );
            }
        }
        {
            // The QR code row shows the terminal's QR code through showQrCode.
            View view = hasViews.findViewById(R.id.qrcode_info_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TerminalInfoActivity_.this.showQrCode();
                    }

                }
                );
            }
        }
        // initData runs only after every field and handler above is in place.
        initData();
    }

}
