/*
 * Binds the user information layout to the fields and click handlers of UserInfoActivity. onCreate
 * registers the activity on its own notifier while the parent's onCreate runs, then sets the
 * layout. Each setContentView overload fires onViewChanged, which finds the text, image and row
 * views by id, makes each editable row call its change method when tapped, and finally calls
 * initViews().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_
    extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by every setContentView overload. onViewChanged only reaches this activity
     * because init_ registers it while onCreate has this notifier swapped in.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate returns and the previous notifier is
        // restored, so view fields are null during the parent's onCreate.
        setContentView(R.layout.activity_user_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, the first press of the back key is sent to onBackPressed by hand. The
        // event still goes to the parent afterwards, and its result is returned.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() ==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        genderText = ((TextView) hasViews.findViewById(R.id.user_gender_tv));
        ageText = ((TextView) hasViews.findViewById(R.id.user_age_tv));
        headerRow = ((RelativeLayout) hasViews.findViewById(R.id.user_header_rl));
        // The view with this id must be a Fresco SimpleDraweeView, or this cast throws.
        headerImage = ((SimpleDraweeView) hasViews.findViewById(R.id.user_header_iv));
        nameText = ((TextView) hasViews.findViewById(R.id.user_name_tv));
        accountText = ((TextView) hasViews.findViewById(R.id.user_account_tv));
        nickArrow = ((ImageView) hasViews.findViewById(R.id.nick_arrow));
        phoneRow = ((RelativeLayout) hasViews.findViewById(R.id.phone_number_rl));
        // nameRow is assigned without a cast, so it accepts any view type, unlike phoneRow and
        // headerRow.
        nameRow = hasViews.findViewById(R.id.user_name_rl);
        headArrow = ((ImageView) hasViews.findViewById(R.id.head_arrow));
        phoneArrow = ((ImageView) hasViews.findViewById(R.id.phone_arrow));
        cityText = ((TextView) hasViews.findViewById(R.id.user_city_tv));
        if (nameRow!= null) {
            nameRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeName();
                }
            }
            );
        }
        // The age, city and gender rows are looked up only to attach listeners; no field keeps
        // them.
        View view = hasViews.findViewById(R.id.user_age_rl);
        if (view != null) {
            view .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeAge();
                }
            }
            );
        }
        View view1 = hasViews.findViewById(R.id.user_city_rl);
        if (view1 != null) {
            view1 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeCity();
                }
            }
            );
        }
        if (headerRow!= null) {
            headerRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeHeader();
                }
            }
            );
        }
        View view2 = hasViews.findViewById(R.id.user_gender_rl);
        if (view2 != null) {
            view2 .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeGender();
                }
            }
            );
        }
        if (phoneRow!= null) {
            phoneRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changePhone();
                }
            }
            );
        }
        // Runs after all fields and listeners are in place, and again each time the content is
        // replaced through setContentView.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds fields and reattaches listeners for the new content; the other two overloads do
        // the same.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
