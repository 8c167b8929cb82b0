/*
 * Restyles the home screen in the older look, applying the same steps as NewHomeBinder to the same
 * views with the _old drawables and colors. It differs in three ways: the phone book button gets
 * the time button background, the tree uses its old image, and the card flipper is switched to its
 * old images. TerminalStateManager's proxy routes here when the IMEI-one flag is set, which takes
 * precedence over the IMEI-a flag.
 */
package com.selravan.kids.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.terminal.CardFlipController;
import com.selravan.kids.view.ReaiBookView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class OldHomeBinder implements HomeBinder {
    /**
     * Like the new binder, this ignores the terminal and avatarView arguments and only tolerates a
     * null cardFlipController.
     */
    @Override
    public void bindHomeViews(Context context, View view, boolean marker2Visible, boolean marker4Visible, boolean phoneBookRowVisible, boolean wechatRowVisible, boolean dialEnabled, UserTerminalCache terminal, SimpleDraweeView avatarView, boolean marker3Visible, CardFlipController cardFlipController) {
        // Every id must resolve to a view of the cast type. zainaer_rl in particular must be a
        // ReaiBookView, or the cast throws even though the result is not used afterwards.
        View dialBtn = view.findViewById(R.id.dial_btn);
        TextView dialTv = (TextView) view.findViewById(R.id.dial_tv);
        View chatBtn = view.findViewById(R.id.chat_btn);
        TextView chatTv = (TextView) view.findViewById(R.id.chat_tv);
        View settingsBtn = view.findViewById(R.id.control_btn);
        TextView settingsTv = (TextView) view.findViewById(R.id.control_tv);
        View addBtn = view.findViewById(R.id.phone_book_btn);
        TextView addTv = (TextView) view.findViewById(R.id.phone_book_tv);
        TextView pedometerTv = (TextView) view.findViewById(R.id.pedometer_tv);
        ReaiBookView appealBook = (ReaiBookView) view.findViewById(R.id.zainaer_rl);
        ImageView bookBg3 = (ImageView) view.findViewById(R.id.kanshijie_rl_bg);
        ImageView bookMarker1 = (ImageView) view.findViewById(R.id.book_marker1);
        ImageView phoneMarker = (ImageView) view.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView) view.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView) view.findViewById(R.id.book_marker4);

        // The backdrop of the step counter view that WeatherBinder writes to.
        pedometerTv.setBackgroundResource(R.drawable.bg_pedometer_n_old);
        ((ImageView) view.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non_old);
        ((ImageView) view.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3_old);
        bookMarker1.setImageResource(R.drawable.selector_book_marker1_old);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4_old);

        // INVISIBLE keeps each marker's slot so the others stay in place.
        if (marker2Visible) {
            phoneMarker.setVisibility(View.VISIBLE);
        } else {
            phoneMarker.setVisibility(View.INVISIBLE);
        }

        if (marker4Visible) {
            bookMarker4.setVisibility(View.VISIBLE);
        } else {
            bookMarker4.setVisibility(View.INVISIBLE);
        }

        if (marker3Visible) {
            bookMarker3.setVisibility(View.VISIBLE);
        } else {
            bookMarker3.setVisibility(View.INVISIBLE);
        }
        // addBtn is the phone_book_btn view, but in this style it takes the time button
        // background.
        dialBtn.setBackgroundResource(R.drawable.bg_reai_dial_btn_old);
        chatBtn.setBackgroundResource(R.drawable.bg_reai_chat_btn_old);
        addBtn.setBackgroundResource(R.drawable.bg_reai_time_btn_old);
        settingsBtn.setBackgroundResource(R.drawable.bg_reai_control_btn_old);
        // PetMainViewStyle relabels these two; a child's watch takes its own labels back.
        chatTv.setText(R.string.home_chat);
        addTv.setText(R.string.home_phone_book);
        // These two rows are looked up late, but they are the same views the new binder sets, so
        // their visibility is reset on every switch.
        View wechatRl = view.findViewById(R.id.wechat_rl);
        View phoneBookRl = view.findViewById(R.id.phone_book_rl);
        // GONE removes the row from the layout.
        if (phoneBookRowVisible) {
            phoneBookRl.setVisibility(View.VISIBLE);
        } else {
            phoneBookRl.setVisibility(View.GONE);
        }
        if (wechatRowVisible) {
            wechatRl.setVisibility(View.VISIBLE);
        } else {
            wechatRl.setVisibility(View.GONE);
        }

        // Removing the container takes the dial label out of the layout along with the button.
        View dialRl = view.findViewById(R.id.dial_btn_rl);
        if (dialEnabled) {
            dialRl.setVisibility(View.VISIBLE);
        } else {
            dialRl.setVisibility(View.GONE);
        }
        // 36.7 dp in pixels, shared by both top icons.
        int bound = DensityUtil.dpToPx(context, 36.7f);
        Drawable addWatchImH = ContextCompat.getDrawable(context, R.drawable.icon_add_terminal_old);
        // Bounds are required because setCompoundDrawables draws the icon at its own bounds and
        // does not use its intrinsic size.
        addWatchImH.setBounds(0, 0, bound, bound);
        Button addWatch = (Button) view.findViewById(R.id.add_watch_btn);
        addWatch.setCompoundDrawables(null, addWatchImH, null, null);

        Drawable appSettingIm = ContextCompat.getDrawable(context, R.drawable.bg_reai_setting_btn_old);
        appSettingIm.setBounds(0, 0, bound, bound);
        Button appSetting = (Button) view.findViewById(R.id.app_setting_btn);
        appSetting.setCompoundDrawables(null, appSettingIm, null, null);

        ((ImageView) view.findViewById(R.id.tree_iv)).setImageResource(R.drawable.tree_old);
        // Old root color; the new binder sets cyp_home_bg on the same root.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.cyp_home_bg_old));
        // The only null check in the method; the controller may be absent.
        if (cardFlipController != null) {
            cardFlipController.useOldCardImages();
        }
    }
}
