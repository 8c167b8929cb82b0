/*
 * Chat-list row for an advertisement message. bind inflates the left-side ad layout and fills the
 * time, a fixed avatar, the title, the picture and the text. A tap opens ShowAdsDetail_ with the
 * ad's full URL, and a long press opens a ChatConfirmDialog whose cancel callback deletes the
 * message. Each bind call also marks the ad as read and adds a fresh child view, so calling it
 * twice on one instance stacks two rows.
 */
package com.selravan.kids.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.activities.ShowAdsDetail_;
import com.selravan.kids.bean.ADMessage;
import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.mvp.audio.ChatConfirmDialog;
import com.selravan.kids.mvp.audio.ChatMessageAdapter;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdChatItem extends RelativeLayout {

    private View itemView;

    private Context context;
    ChatMessageAdapter adapter;

    public AdChatItem(Context context, ChatMessageAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
    }

    public void bind(AbstractorMessage absMessage) {
        final ADMessage adMessage = (ADMessage) absMessage;

        itemView = LayoutInflater.from(context).inflate(R.layout.ad_text_item_left, null);

        //显示时间栏目
        TextView sendTime = (TextView) itemView.findViewById(R.id.chat_item_sendtime_tv);
        sendTime.setText(adMessage.displayTime);
        sendTime.setVisibility(View.VISIBLE);
        //设置头像
        Uri uri;
        // The two literals differ, so the condition is false and the avatar is always the
        // about_image drawable.
        if ("Northwind-Northwind".equals("Bluebird-Bluebird")) {
            uri = UriBuilder.resourceUri(R.drawable.cyp_chat_pp);
        } else {
            uri = UriBuilder.resourceUri(R.drawable.about_image);
        }

        SimpleDraweeView userHead = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_userhead_iv);
        userHead.setImageURI(uri);
        TextView adtitle = (TextView) itemView.findViewById(R.id.ad_title_tv);
        SimpleDraweeView ad_pic = (SimpleDraweeView) itemView.findViewById(R.id.ad_pub_iv);
        TextView ad_title = (TextView) itemView.findViewById(R.id.ad_brief_tv);

        adtitle.setText(adMessage.adTitle);
        // imageUrl is parsed as a URI and handed to Fresco, which loads it asynchronously.
        ad_pic.setImageURI(Uri.parse(adMessage.imageUrl));
        ad_title.setText(adMessage.adContent);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(context, ShowAdsDetail_.class);
                mIntent.putExtra("url", adMessage.adFullUrl);
                context.startActivity(mIntent);
            }
        });
        itemView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Deletion is wired to onCancel while onConfirm does nothing; which dialog button
                // reaches each callback is decided inside ChatConfirmDialog.
                new ChatConfirmDialog(context, true, new ChatConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        // The stored record is removed first, then the adapter's list entry; the
                        // two notify calls then redraw the list and update the message count.
                        MessageDataHelper.deleteRecordById(adMessage.uri, adMessage._id, context);
                        adapter.removeMessage(adMessage);
                        adapter.notifyDataSetChanged();
                        adapter.notifyCountChanged();
                    }
                }).show();
                return true;
            }
        });

        // Runs on every bind, so the ad counts as read as soon as its row is bound for display.
        MessageDataHelper.markAdRead(context, adMessage);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(itemView, params);
    }
}
