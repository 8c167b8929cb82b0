/*
 * Shows one system notice for a single terminal as a left-side text bubble, with the title and
 * icon chosen by the notice's numeric type. The constructor keeps the terminal and loads its
 * cached user-terminal info. bindMessage then inflates the layout, sets the title, icon and
 * buttons, and marks most notice types read as soon as they are bound. A pending type 2 notice
 * shows two buttons that send 1 or 0 back through the hosting ChatActivity. Types 6, 7 and 9 open
 * a detail screen on tap, and a long press on the text offers deletion through the shared adapter.
 */
package com.selravan.kids.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.selravan.kids.activities.ChatActivity;
import com.selravan.kids.activities.PushMsgDetailActivity;
import com.selravan.kids.bean.AbstractorMessage;
import com.selravan.kids.bean.CustomData;
import com.selravan.kids.settings.UriBuilder;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.audio.ChatConfirmDialog;
import com.selravan.kids.mvp.audio.ChatMessageAdapter;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemMessageView extends RelativeLayout {

	Context context;
	View itemView;
	private TerminallistResult.Terminal terminal;
	private QueryUserTerminalInfoResult.Data userTerminalInfo;
	UserTerminalCache userTerminalQuery;
	ChatMessageAdapter adapter;

	public SystemMessageView(Context context, TerminallistResult.Terminal terminal, ChatMessageAdapter adapter) {
		super(context);
		this.terminal = terminal;
		// The cache is keyed by the terminal's userterminalid. The info it returns supplies the
		// gender used when resolving the avatar.
		this.userTerminalQuery = new UserTerminalCache(terminal.userterminalid);
		this.userTerminalInfo = userTerminalQuery.getTerminalInfo();
		this.context = context;
		this.adapter = adapter;
	}

	public void bindMessage(AbstractorMessage item) {

		// The item must be a CustomData, or the cast throws.
		final CustomData message = (CustomData) item;

		LayoutInflater inflater = LayoutInflater.from(context);
		itemView = inflater.inflate(R.layout.chatting_item_text_left, null);
		TextView time = (TextView) itemView.findViewById(R.id.chat_item_sendtime_tv);
		time.setText(message.displayTime);
		time.setVisibility(View.VISIBLE);

		AvatarImageLoader.resolveAvatarPath(context, terminal.terminalid, terminal.userterminalid, userTerminalInfo.gender);

		// The two literals compared here differ, so equals returns false and the head image always
		// comes from about_image. The same applies to the title prefix below, which uses
		// sblw_sblw_remind.
		Uri headUri = "Brightfox-Brightfox".equals("Moonberry-Moonberry") ? UriBuilder.resourceUri(R.drawable.cyp_chat_pp) : UriBuilder.resourceUri(R.drawable.about_image);
		SimpleDraweeView userHeadImage = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_userhead_iv);
		userHeadImage.setImageURI(headUri);

		ImageView categoryImage = (ImageView) itemView.findViewById(R.id.msg_category_iv);
		TextView title = (TextView) itemView.findViewById(R.id.warning_msg_title_tv);
		String baby = "Brightfox-Brightfox".equals("Moonberry-Moonberry") ? context.getString(R.string.sblw_remind) : context.getString(R.string.sblw_sblw_remind);

		LinearLayout ok_cancle_btn_ll = (LinearLayout) itemView.findViewById(R.id.ok_cancle_btn_ll);
		Button ok_btn = (Button) itemView.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) itemView.findViewById(R.id.cancel_btn);

		// The buttons and the angle icon start hidden, and only the cases that need them make them
		// visible again.
		ok_cancle_btn_ll.setVisibility(View.GONE);

		ImageView angleImage = (ImageView) itemView.findViewById(R.id.map_varus_angle_iv);
		angleImage.setVisibility(View.GONE);

		// Detail-screen code passed to PushMsgDetailActivity: 61 for a fence arrival, 62 for a
		// fence departure, 7 and 9 for their own types. It stays 0 for every other type.
		int type = 0;
		switch (message.type) {

		case 1: // 拒绝或同意关注

			// The refused icon is chosen by matching the start of the content text in either of
			// two languages. Any other text gets the approved icon.
			if (message.content.startsWith("管理员已拒绝") || message.content.startsWith("Guarding rights refused")) {

				categoryImage.setBackgroundResource(R.drawable.authpass_refuse);
			} else {

				categoryImage.setBackgroundResource(R.drawable.authpass);
			}
			title.setText(baby + context.getString(R.string.apply_result));

			MessageDataHelper.markItemRead(message, context);
			break;
		case 2: // 关注请求
			title.setText(baby + context.getString(R.string.follow_notice));
			categoryImage.setBackgroundResource(R.drawable.authphone_untreated);

			// Status 0 means the request is still pending. It keeps its accept and reject buttons
			// and is not marked read until it has been handled.
			if (message.status == 0) {
				// 未处理
				ok_cancle_btn_ll.setVisibility(View.VISIBLE);

				ok_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ChatActivity) context).sendCustomData(message, 1);
					}
				});

				cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ChatActivity) context).sendCustomData(message, 0);
					}
				});
			} else {
				// 已处理
				ok_cancle_btn_ll.setVisibility(View.GONE);

				MessageDataHelper.markItemRead(message, context);
			}

			break;
		case 3: // 监护人变更
			title.setText(baby + context.getString(R.string.transfer_admin));
			categoryImage.setBackgroundResource(R.drawable.ownerchange);
			// The stored content is replaced in memory with a localized transfer text, so the
			// content view below shows that text instead.
			message.content = context.getString(R.string.main_Transfer_info);
			MessageDataHelper.markItemRead(message, context);
			break;
		case 4: // 离开或进入充电模式
			title.setText(baby + context.getString(R.string.chager_notice));
			categoryImage.setBackgroundResource(R.drawable.ischager);
			MessageDataHelper.markItemRead(message, context);
			break;
		case 5: // 低电提醒
			title.setText(baby + context.getString(R.string.low_battery_notice));
			categoryImage.setBackgroundResource(R.drawable.islowbat);
			MessageDataHelper.markItemRead(message, context);
			break;
		case 6: // 电子围栏告警
			// Notice 1 means the child arrived inside the fence. Any other value is treated as
			// leaving it.
			if (message.notice == 1) {
				title.setText(baby + context.getString(R.string.arrived_notice));
				categoryImage.setBackgroundResource(R.drawable.pushfencing_come);
				type = 61;
			} else {
				title.setText(baby + context.getString(R.string.leave_notice));
				categoryImage.setBackgroundResource(R.drawable.pushfencing_gone);
				type = 62;
			}

			angleImage.setVisibility(View.VISIBLE);
			MessageDataHelper.markItemRead(message, context);
			break;
		case 7:// SOS
			title.setText(baby + context.getString(R.string.sos_notice));
			categoryImage.setBackgroundResource(R.drawable.sosmsg);
			type = 7;
			angleImage.setVisibility(View.VISIBLE);
			MessageDataHelper.markItemRead(message, context);
			break;
		case 9: // 防拆警报
			title.setText(baby + context.getString(R.string.detach_notice));
			categoryImage.setBackgroundResource(R.drawable.push_antioff);
			type = 9;
			MessageDataHelper.markItemRead(message, context);
			break;

		}

		// A type with no case above, such as 8, gets no title, no icon and no read mark. Only
		// types 6, 7 and 9 open the detail screen.
		if (message.type == 6 || message.type == 7 || message.type == 9) {

			final int typeValue = type;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PushMsgDetailActivity.class);
					// The extras pass the position, text, time, terminal ids and fence id under
					// these keys, and the detail screen reads them with the same names.
					intent.putExtra("type", typeValue);
					intent.putExtra("origilng", message.origilng);
					intent.putExtra("origilat", message.origilat);
					intent.putExtra("desc", message.content);
					intent.putExtra("time", message.time);
					intent.putExtra("terminalid", terminal.terminalid);
					intent.putExtra("userterminalid", terminal.userterminalid);
					intent.putExtra("fencingid", message.fencingid);
					Logger.getFirstInstance().log("origilng:" + message.origilng + "origilat:" + message.origilat);
					context.startActivity(intent);
				}
			});

		}

		TextView contentView = (TextView) itemView.findViewById(R.id.msg_content_tv);
		contentView.setText(message.content);

		contentView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// In this dialog confirm does nothing and cancel deletes the record by its uri and
				// id. The adapter then drops the notice, redraws the list and reports the new
				// count.
				new ChatConfirmDialog(context, true, new ChatConfirmDialog.ConfirmListener() {

					@Override
					public void onConfirm() {
					}

					@Override
					public void onCancel() {
						MessageDataHelper.deleteRecordById(message.uri, message._id, context);
						adapter.removeMessage(message);
						adapter.notifyDataSetChanged();
						adapter.notifyCountChanged();
					}
				}).show();
				return false;
			}
		});

		// Unlike chat bubbles, the notice fills its parent in both directions.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(itemView, params);
	}

}
