/*
 * Chat-list row for an image message, using the left-side image layout. bind stores the message,
 * handler and adapter, inflates the row and calls bindChatImage. That method sets the views by
 * message.status: 0 shows a spinner, 1 shows a resend button, and 2 shows the picture decoded from
 * the local path in message.content. A tap on the shown picture opens ChatImageMessageDetail. A
 * long press deletes the message, and the resend button sets status back to 0 and starts a
 * download or upload through MessageDataHelper.
 */
package com.selravan.kids.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SocketClient;

import com.selravan.kids.activities.ChatImageMessageDetail;
import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.mvp.audio.ChatConfirmDialog;
import com.selravan.kids.mvp.audio.ChatMessageAdapter;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageChatItem extends RelativeLayout {

    private View itemView;

    /**
     * Set only by bind; when it is null the resend button does nothing.
     */
    private Handler handler;
    private ChatMsg message;
    private Context context;
    /**
     * Assigned in bind and used by refresh and the delete callback, so clicks work only on rows
     * that went through bind.
     */
    ChatMessageAdapter adapter;

    public ImageChatItem(Context context) {
        super(context);
        this.context = context;
    }

    private View bindChatImage(View itemView, final ChatMsg message) {
        //时间栏目的显示与隐藏
        TextView sendTime = (TextView) itemView.findViewById(R.id.chat_item_sendtime_tv);
        if (message.showDate) {
            sendTime.setText(message.displayTime);
            sendTime.setVisibility(View.VISIBLE);
        } else {
            sendTime.setVisibility(View.GONE);
        }

        //设置头像
        SimpleDraweeView userHead = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_userhead_iv);
        userHead.setImageURI(message.headUri);

        View loadButton = itemView.findViewById(R.id.chat_item_resend_iv);
        final ImageView image = (ImageView) itemView.findViewById(R.id.chat_img_msg_iv);
        View loading = itemView.findViewById(R.id.chat_item_loading_pb);
        final View cameraTaken = itemView.findViewById(R.id.remote_camera_iv);

        // Only status values 0, 1 and 2 are handled; any other value leaves the spinner, button
        // and image as the layout defines them.
        switch (message.status) {
            case 0:
                loading.setVisibility(View.VISIBLE);
                loadButton.setVisibility(View.GONE);
                break;
            case 1:
                loading.setVisibility(View.GONE);
                loadButton.setVisibility(View.VISIBLE);
                // The listener keeps a reference to this same message object, so setting status in
                // onClick changes the adapter's data.
                loadButton.setOnClickListener(new ResendClickListener(message));
                break;
            case 2:
                loading.setVisibility(View.GONE);
                loadButton.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // message.content is read as a local file path; if decoding fails, the null bitmap
                // leaves the image view empty.
                image.setImageBitmap(AvatarImageLoader.loadFileBitmap(128,
                        128, message.content));
                image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatImageMessageDetail.class);
                        // The detail screen receives the image's on-screen position and size along
                        // with its path. The cast below requires the context to be an Activity, or
                        // it throws ClassCastException.
                        int[] location = new int[2];
                        image.getLocationOnScreen(location);
                        intent.putExtra("imagePath", message.content);
                        intent.putExtra("locationX",
                                location[0]);
                        intent.putExtra("locationY",
                                location[1]);
                        intent.putExtra("width", v.getWidth());
                        intent.putExtra("height", v.getHeight());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                R.anim.fade_in, R.anim.fade_out);
                    }
                });
                // A duration value of 2 shows the remote_camera_iv marker; any other value hides
                // it.
                if (message.duration == 2) {
                    cameraTaken.setVisibility(View.VISIBLE);
                } else {
                    cameraTaken.setVisibility(View.GONE);
                }
                break;
        }

        // Set outside the switch, so the long-press delete is attached in every status even though
        // this code makes the image visible only for status 2.
        image.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                new ChatConfirmDialog(context, true, new ChatConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        // The delete call receives both the file path and the record id, and the
                        // row is then removed from the adapter and the list redrawn.
                        MessageDataHelper.deleteChatMessages(message.content, message._id, context);
                        adapter.removeMessage((AbstractorMessage) message);
                        adapter.notifyDataSetChanged();
                        adapter.notifyCountChanged();
                    }
                }).show();
                return true;
            }
        });
        return itemView;
    }

    /**
     * Redraws the whole list, so this row is bound again and shows its current status.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void bind(AbstractorMessage msg, Handler handler, ChatMessageAdapter adapter) {
        this.message = (ChatMsg) msg;
        this.handler = handler;
        this.adapter = adapter;
        itemView = LayoutInflater.from(context).inflate(R.layout.chatting_item_img_left, null);
        bindChatImage(itemView, message);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, params);
    }

    class ResendClickListener implements OnClickListener {

        private ChatMsg message;

        public ResendClickListener(ChatMsg message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a handler or network. Status is set to 0 before refresh, so
            // the redrawn row shows the spinner while the transfer runs. isReceived decides
            // between downloading the media and uploading it again.
            if (handler != null && SocketClient.isNetworkConnected(context)) {
                message.status = 0;
                refresh();
                if (message.isReceived) {
                    MessageDataHelper.downloadMedia(context, message, handler);
                } else {
                    MessageDataHelper.uploadMedia(context, message, handler);
                }
            }
        }
    }


}
