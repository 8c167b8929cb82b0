/*
 * Restyles an already inflated home screen in the newer look. It sets backgrounds, marker images,
 * labels and the visibility of markers, rows and the dial button from the caller's flags, then
 * sizes two button icons and switches the card flipper to its new images. It holds no state, so
 * each call rewrites the same view properties that OldHomeBinder writes. Whichever binder ran last
 * therefore decides the look, and a property added to one binder stays stale after a switch unless
 * the other binder also sets it.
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
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewHomeBinder implements HomeBinder {
    /**
     * Runs when TerminalStateManager's proxy finds neither IMEI suffix flag set. The terminal and
     * avatarView arguments are accepted but not read here.
     */
    @Override
    public void bindHomeViews(Context context, View view, boolean marker2Visible, boolean marker4Visible, boolean phoneBookRowVisible, boolean wechatRowVisible, boolean dialEnabled, UserTerminalCache terminal, SimpleDraweeView avatarView, boolean marker3Visible, CardFlipController cardFlipController) {
        // The root must contain views with each of these ids, and the ones cast must be of the
        // cast type. A missing view causes a NullPointerException where it is first used, and a
        // wrong type causes a ClassCastException right here.
        View dialBtn = view.findViewById(R.id.dial_btn);
        TextView dialTv = (TextView) view.findViewById(R.id.dial_tv);
        View chatBtn = view.findViewById(R.id.chat_btn);
        TextView chatTv = (TextView) view.findViewById(R.id.chat_tv);
        View settingsBtn = view.findViewById(R.id.control_btn);
        TextView settingsTv = (TextView) view.findViewById(R.id.control_tv);
        View addBtn = view.findViewById(R.id.phone_book_btn);
        TextView addTv = (TextView) view.findViewById(R.id.phone_book_tv);
        TextView unreadCountTv = (TextView) view.findViewById(R.id.chat_red_point);
        TextView pedometerIv = (TextView) view.findViewById(R.id.pedometer_tv);
        ImageView bookMarker1 = (ImageView) view.findViewById(R.id.book_marker1);
        ImageView kidPhoneMarker = (ImageView) view.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView) view.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView) view.findViewById(R.id.book_marker4);
        View wechatRl = view.findViewById(R.id.wechat_rl);
        View phoneBookRl = view.findViewById(R.id.phone_book_rl);
        // pedometer_tv is the same view that WeatherBinder fills with the step count, so this sets
        // only its backdrop.
        pedometerIv.setBackgroundResource(R.drawable.bg_pedometer_n);
        ((ImageView) view.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non);
        ((ImageView) view.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3);
        // These are selectors, so the marker's image still changes with its pressed or checked
        // state.
        bookMarker1.setImageResource(R.drawable.selector_book_marker1);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4);
        // INVISIBLE hides a marker but keeps its space, so the other markers do not shift; the
        // rows below use GONE instead.
        if (marker2Visible) {
            kidPhoneMarker.setVisibility(View.VISIBLE);
        } else {
            kidPhoneMarker.setVisibility(View.INVISIBLE);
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

        dialBtn.setBackgroundResource(R.drawable.bg_reai_dial_btn);
        chatBtn.setBackgroundResource(R.drawable.bg_reai_chat_btn);
        settingsBtn.setBackgroundResource(R.drawable.bg_reai_control_btn);
        addBtn.setBackgroundResource(R.drawable.bg_phone_book_btn);
        // PetMainViewStyle relabels these two; a child's watch takes its own labels back.
        chatTv.setText(R.string.home_chat);
        addTv.setText(R.string.home_phone_book);


        // GONE collapses the row completely.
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
        // With dialing disabled, the whole dial button container is removed, not just the button.
        View dialBtnLayout = view.findViewById(R.id.dial_btn_rl);
        if (dialEnabled) {
            dialBtnLayout.setVisibility(View.VISIBLE);
        } else {
            dialBtnLayout.setVisibility(View.GONE);
        }

        // A single 36.7 dp size, converted to pixels by DensityUtil, is used for both top icons so
        // they match.
        int bound = DensityUtil.dpToPx(context, 36.7f);
        Drawable addTerminalIcon = ContextCompat.getDrawable(context, R.drawable.icon_add_terminal);
        // setCompoundDrawables uses the drawable's own bounds, so without this setBounds call the
        // icon would have zero size and not be drawn.
        addTerminalIcon.setBounds(0, 0, bound, bound);
        Button addWatch = (Button) view.findViewById(R.id.add_watch_btn);
        addWatch.setCompoundDrawables(null, addTerminalIcon, null, null);


        Drawable settingsIcon = ContextCompat.getDrawable(context, R.drawable.bg_reai_setting_btn);
        settingsIcon.setBounds(0, 0, bound, bound);
        Button appSetting = (Button) view.findViewById(R.id.app_setting_btn);
        appSetting.setCompoundDrawables(null, settingsIcon, null, null);
        ((ImageView) view.findViewById(R.id.tree_iv)).setImageResource(R.drawable.tree);
        // The root's background color is set as well, so the screen behind the widgets matches the
        // newer style.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.cyp_home_bg));

        // The card flipper is optional; every other view looked up above must exist.
        if (cardFlipController != null) {
            cardFlipController.useNewCardImages();
        }
    }
}
