/*
 * Shows one voice chat message as a left (received) or right (sent) bubble and sets up its taps.
 * bind stores the shared adapter, handler, recorder, presenter and audio manager, inflates the
 * layout and calls bindMessageViews, which picks loading, resend or playable views from the
 * message status. Tapping a ready bubble hands its file path to the recorder and marks received
 * audio read, and tapping the resend icon restarts the transfer through the handler. A long press,
 * allowed only while no playing id is set, opens a dialog whose confirm switches between speaker
 * and earpiece output and whose cancel deletes the message.
 */
package com.selravan.kids.view.chat;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SocketClient;

import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.bean.ChatMsg;
import com.selravan.kids.mvp.audio.ChatConfirmDialog;
import com.selravan.kids.mvp.audio.ChatMessageAdapter;
import com.selravan.kids.mvp.audio.ChatPresenter;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.mvp.audio.VoiceRecorder;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatMessageView extends RelativeLayout {
	private Context context;

	private View itemView;

	private ChatMsg message;
	private ChatMessageAdapter adapter;
	private Handler handler;
	private VoiceRecorder player;
	/**
	 * Id of the message last started from this view. A tap sets it and clearPlaying resets it.
	 * While it is non-null the long-press dialog is blocked, and a rebind marks the matching
	 * bubble as playing.
	 */
	private String playingId;
	private ChatPresenter callController;
	private AudioManager audioManager;
	/**
	 * True means loudspeaker output and false means earpiece. Every bind resets it to true, and
	 * only the long-press dialog flips it.
	 */
	private boolean speakOn;

	private View playingView;

	public ChatMessageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Pads the seconds label with spaces so longer clips get wider bubbles: received labels put
	 * the spaces before the number and sent labels put them after. Zero gets no padding, and any
	 * value outside 0 to 14, such as 20 or -1, falls to the default and shows as 15".
	 */
	private String formatDuration(int duration, boolean isreceive) {

		String seconds = "";
		switch (duration) {
		case 0:
			seconds = "0\"";
			break;
		case 1:
			seconds = isreceive ? "        1\"" : "1\"        ";
			break;
		case 2:
			seconds = isreceive ? "          2\"" : "2\"          ";
			break;
		case 3:
			seconds = isreceive ? "            3\"" : "3\"            ";
			break;
		case 4:
			seconds = isreceive ? "              4\"" : "4\"              ";
			break;
		case 5:
			seconds = isreceive ? "                5\"" : "5\"                ";
			break;
		case 6:
			seconds = isreceive ? "                 6\"" : "6\"                 ";
			break;
		case 7:
			seconds = isreceive ? "                   7\"" : "7\"                   ";
			break;
		case 8:
			seconds = isreceive ? "                     8\"" : "8\"                     ";
			break;
		case 9:
			seconds = isreceive ? "                       9\"" : "9\"                       ";
			break;
		case 10:
			seconds = isreceive ? "                         10\"" : "10\"                         ";
			break;
		case 11:
			seconds = isreceive ? "                          11\"" : "11\"                          ";
			break;
		case 12:
			seconds = isreceive ? "                           12\"" : "12\"                           ";
			break;
		case 13:
			seconds = isreceive ? "                            13\"" : "13\"                            ";
			break;
		case 14:
			seconds = isreceive ? "                             14\"" : "14\"                             ";
			break;
		default:
			seconds = isreceive ? "                              15\"" : "15\"                              ";
			break;
		}
		return seconds;
	}

	/**
	 * Each status case sets the visibility of the loading bar, resend icon, play icon and unread
	 * dot. A status other than 0, 1 or 2 matches no case, so those views keep whatever the layout
	 * gave them.
	 */
	private void bindMessageViews(View view, final ChatMsg message) {

		TextView time = (TextView) view.findViewById(R.id.chat_item_sendtime_tv);
		if (message.showDate) {
			time.setText(message.displayTime);
			time.setVisibility(VISIBLE);
		} else {
			time.setVisibility(GONE);
		}
		SimpleDraweeView userHeadImage = (SimpleDraweeView) view.findViewById(R.id.chat_item_userhead_iv);
		userHeadImage.setImageURI(message.headUri);

		TextView content = (TextView) view.findViewById(R.id.chat_item_content_tv);
		View loadingBar = view.findViewById(R.id.chat_item_loading_pb);
		View resendImage = view.findViewById(R.id.chat_item_resend_iv);
		View acceptTodoImage = view.findViewById(R.id.chat_item_red_point);
		View playStateImage = view.findViewById(R.id.chat_playstate_iv);

		switch (message.status) {
		case 0: // 正在上传或下载
			loadingBar.setVisibility(View.VISIBLE);
			resendImage.setVisibility(View.GONE);
			playStateImage.setVisibility(View.GONE);
			content.setText("");
			acceptTodoImage.setVisibility(View.GONE);
			break;
		case 1: // 上传或下载失败
			loadingBar.setVisibility(View.GONE);
			resendImage.setVisibility(View.VISIBLE);
			// The resend listener captures this message, so a retry always acts on the message
			// bound here.
			resendImage.setOnClickListener(new ResendClickListener(message));
			playStateImage.setVisibility(View.GONE);
			content.setText("");
			acceptTodoImage.setVisibility(View.GONE);
			break;
		case 2: // 上传或下载成功
			loadingBar.setVisibility(View.GONE);
			resendImage.setVisibility(View.GONE);
			playStateImage.setVisibility(View.VISIBLE);
			content.setText(formatDuration(message.duration, message.isReceived));
			// The red dot marks audio that has not been played yet, with isread 0 meaning unread.
			// PlayClickListener hides it on the first play.
			acceptTodoImage.setVisibility(message.isread == 0 ? View.VISIBLE : View.GONE);
			playStateImage.setTag(message.isReceived);
			content.setOnClickListener(new PlayClickListener(message, playStateImage, acceptTodoImage));
			content.setOnLongClickListener(new PlayModeLongClickListener(message));
			// The playing icon is drawn only when this message's id matches playingId, so a rebind
			// during playback keeps that bubble's state.
			adapter.setPlaying(playStateImage, message._id.equals(playingId));
			// Type 2 messages also show a category badge. Other types leave the badge as the
			// layout sets it.
			if (message.type == 2) {

				View categoryImage = view.findViewById(R.id.chat_item_category);
				categoryImage.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	public void clearPlaying() {
		playingId = null;
	}

	/**
	 * The item must be a ChatMsg, or the cast throws. Received messages inflate the left layout
	 * and sent ones the right layout, and the result is added to this view at full width.
	 */
	public void bind(AbstractorMessage item, Handler handler, ChatMessageAdapter adapter, VoiceRecorder player, ChatPresenter controller,
			AudioManager audioManager) {

		this.message = (ChatMsg) item;
		this.handler = handler;
		this.adapter = adapter;
		this.player = player;
		this.callController = controller;
		this.audioManager = audioManager;
		this.speakOn = true;

		LayoutInflater inflater = LayoutInflater.from(context);
		if (message.isReceived) {
			itemView = inflater.inflate(R.layout.chatting_item_left, null);
		} else {
			itemView = inflater.inflate(R.layout.chatting_item_right, null);
		}

		bindMessageViews(itemView, message);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(itemView, params);
	}

	public boolean getSpeakOn() {
		return speakOn;
	}

	class ResendClickListener implements OnClickListener {

		private ChatMsg message;

		public ResendClickListener(ChatMsg message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Nothing happens without a handler or without a network connection, so an offline tap
			// leaves the message in its failed state.
			if (handler != null) {
				if (SocketClient.isNetworkConnected(context)) {
					// Setting status 0 before the rebind switches the bubble to the loading bar
					// while the transfer runs. The handler passed on receives the transfer's
					// outcome.
					message.status = 0;
					refreshList();
					if (message.isReceived) {

						MessageDataHelper.downloadMedia(context, message, handler);
					} else {

						MessageDataHelper.uploadMedia(context, message, handler);
					}
				}
			}
		}

	}

	class PlayClickListener implements OnClickListener {

		private ChatMsg message;
		private View playView;
		private View durationView;

		public PlayClickListener(ChatMsg message, View playView, View unreadView) {
			this.message = message;
			this.playView = playView;
			this.durationView = unreadView;
		}

		@Override
		public void onClick(View v) {
			if (player != null) {
				// Only fully transferred messages (status 2) can play. Loading or failed bubbles
				// ignore the tap.
				if (message.status == 2) {
					adapter.attachPlayingView(playView);
					playingView = playView;
					playingId = message._id;
					// The message content is used as the audio file path handed to the recorder.
					player.setOutputPath(message.content);
					// Only received unread audio is marked read, both in storage and in memory.
					// The field update keeps a later rebind from showing the dot again.
					if (message.isReceived && message.isread == 0) {
						MessageDataHelper.markChatRead(message._id, context);

						message.isread = 1;
						if (durationView != null) {
							durationView.setVisibility(View.GONE);
						}
					}
				}
			}
		}

	}

	class PlayModeLongClickListener implements OnLongClickListener {

		private ChatMsg message;

		public PlayModeLongClickListener(ChatMsg message) {
			this.message = message;
		}

		@Override
		public boolean onLongClick(View v) {
			// The dialog appears only when the adapter has messages and nothing was started from
			// this view, so the output mode cannot change mid-playback.
			if (!adapter.hasNoMessages() && playingId == null) {
				// The prompt names the mode the confirm button switches to: call mode while the
				// speaker is on, normal mode otherwise.
				String content = speakOn ? context.getString(R.string.play_mode_call) : context.getString(R.string.play_mode_normal);
				new ChatConfirmDialog(context, content, new ChatConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						if (speakOn) {
							speakOn = false;
							callController.showEar();
							// Earpiece output turns the speakerphone off, uses communication mode
							// and raises the music stream to its maximum volume.
							audioManager.setSpeakerphoneOn(false);
							audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
									AudioManager.FLAG_PLAY_SOUND);
						} else {
							speakOn = true;
							callController.hideEar();
							// Switching back restores normal mode and turns the speakerphone on.
							// The volume set for earpiece mode is left unchanged.
							audioManager.setMode(AudioManager.MODE_NORMAL);
							audioManager.setSpeakerphoneOn(true);
						}
					}

					@Override
					public void onCancel() {
						// Cancel deletes the stored message and its content, removes it from the
						// adapter, redraws the list and reports the new count.
						MessageDataHelper.deleteChatMessages(message.content, message._id, context);
						adapter.removeMessage((AbstractorMessage) message);
						refreshList();
						adapter.notifyCountChanged();
					}
				}).show();
			}
			// Returning false leaves the long press unconsumed, so the view's click handling can
			// still run when the finger lifts.
			return false;
		}

	}

}
