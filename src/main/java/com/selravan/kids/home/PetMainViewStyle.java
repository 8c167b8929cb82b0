/*
 * Applies the pet theme to the home screen: it swaps backgrounds and marker images for pet
 * drawables, relabels the chat and phone-book buttons with pet strings, and hides the dial row. It
 * implements HomeBinder rather than MainViewStyle. bindHomeViews looks up every view from
 * rootView, so the layout must contain all the ids used here.
 */
package com.selravan.kids.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.mvp.terminal.CardFlipController;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PetMainViewStyle implements HomeBinder
{
    @Override
    public void bindHomeViews(Context context, View rootView, boolean marker2Visible, boolean marker4Visible, boolean phoneBookRowVisible, boolean wechatRowVisible, boolean dialEnabled, UserTerminalCache terminal, SimpleDraweeView avatarView, boolean marker3Visible, CardFlipController cardFlipController)
    {

        View rl = rootView.findViewById(R.id.dial_btn_rl);
        TextView dialTv=(TextView)rootView.findViewById(R.id.dial_tv);
        View chatBtn = rootView.findViewById(R.id.chat_btn);
        TextView chatTv=(TextView)rootView.findViewById(R.id.chat_tv);
        View controlBtn=rootView.findViewById(R.id.control_btn);
        TextView controlTv=(TextView)rootView.findViewById(R.id.control_tv);
        View phoneBookBtn = rootView.findViewById(R.id.phone_book_btn);
        TextView phoneBookTv=(TextView)rootView.findViewById(R.id.phone_book_tv);
        ImageView bookMarker1= (ImageView)rootView.findViewById(R.id.book_marker1);
        ImageView bookMarker2= (ImageView)rootView.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView)rootView.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView)rootView.findViewById(R.id.book_marker4);

        // Backgrounds are set unconditionally, so binding again gives the same result.
        rootView.setBackgroundResource(R.drawable.bg_reai_pet);
        ((ImageView)rootView.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non_pet);
        ((ImageView)rootView.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3_pet);

        bookMarker1.setImageResource(R.drawable.selector_book_marker1_pet);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4_pet);



        // The second marker is always invisible in this style, while markers three and four follow
        // their flags; INVISIBLE keeps their layout space.
        bookMarker2.setVisibility(View.INVISIBLE);
        if(marker4Visible)
        {
            bookMarker4.setVisibility(View.VISIBLE);
        }
        else
        {
            bookMarker4.setVisibility(View.INVISIBLE);
        }

        if(marker3Visible)
        {
            bookMarker3.setVisibility(View.VISIBLE);
        }
        else
        {
            bookMarker3.setVisibility(View.INVISIBLE);
        }


        chatBtn.setBackgroundResource(R.drawable.bg_reai_chat_btn_pet);
        phoneBookBtn.setBackgroundResource(R.drawable.bg_reai_time_btn_pet);
        controlBtn.setBackgroundResource(R.drawable.bg_reai_control_btn_pet);
        // Button texts come from pet strings: the chat button shows the information label and the
        // phone-book button shows the track label.
        chatTv.setText(context.getString(R.string.pet_main_information_btn_text));
        phoneBookTv.setText(context.getString(R.string.pet_main_track_btn_text));
        // GONE, unlike the markers' INVISIBLE, removes the dial row from the layout entirely.
        rl.setVisibility(View.GONE);
    }
}
