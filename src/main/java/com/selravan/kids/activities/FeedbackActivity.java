/*
 * Shows a feedback chat built on the Umeng feedback SDK's default conversation and lets the user
 * send messages in it. onCreate stores the saved account as contact info and binds ReplyAdapter to
 * the list. It wires pull-to-refresh and the send button to syncReplies, which syncs the
 * conversation with the server and redraws the list. ReplyAdapter reads the conversation's reply
 * list directly and shows a local welcome message above the replies. The refreshing flag separates
 * pulls started by the user from the sync on open and after sending. Any exception during setup
 * closes the screen.
 */
package com.selravan.kids.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import app.util.ToastUtil;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	private ReplyAdapter adapter;
	private PullRefreshListView replyList;
	EditText replyInput;

	private Conversation conversation;
	private FeedbackAgent feedbackAgent;

	/**
	 * Set by the pull-to-refresh listener and cleared after every developer-reply callback. It
	 * decides whether the refresh header is closed and whether the no_response toast appears.
	 */
	private boolean refreshing;

	/**
	 * Called on open, on each pull and after each send. The callbacks only notify the adapter,
	 * which then reads the conversation's current reply list.
	 */
	void syncReplies() {
		Conversation.SyncListener syncCallback = new Conversation.SyncListener() {
			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				String date = getString(R.string.refresh_time)
						+ (new SimpleDateFormat("MM-dd HH:mm:ss"))
								.format(new Date());
				// onRefreshComplete only closes a refresh the user started by pulling. Otherwise
				// only the timestamp changes.
				if (refreshing) {
					FeedbackActivity.this.replyList.onRefreshComplete(date);
				} else {
					FeedbackActivity.this.replyList.setRefreshTime(date);
				}
				if (replyList != null) {
					// Only a nonempty batch of new developer replies redraws the list. An empty
					// batch after a pull shows the no_response toast, and after an automatic sync
					// it shows nothing.
					boolean newReply = !replyList.isEmpty();
					if (newReply) {
						adapter.notifyDataSetChanged();
					} else {
						if (refreshing) {
							ToastUtil.show(getApplicationContext(), R.string.no_response);
						}
					}
				}
				refreshing = false;
			}

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				adapter.notifyDataSetChanged();
			}
		};
		conversation.sync(syncCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		try {
			feedbackAgent = new FeedbackAgent(this);
			UserInfo userInfo = feedbackAgent.getUserInfo();
			if(userInfo==null) {
				userInfo = new UserInfo();
			}
			Map<String, String> contact = userInfo.getContact();
			if(contact==null) {
				contact = new HashMap<String, String>();
			}
			AppConfigCache cache = new AppConfigCache();
			String account = cache.getAccount();
			// The stored account replaces any earlier "plain" contact entry; other contact entries
			// are kept.
			contact.put("plain", account);
			userInfo.setContact(contact);
			feedbackAgent.setUserInfo(userInfo);
			conversation = feedbackAgent.getDefaultConversation();

			replyList = (PullRefreshListView) findViewById(R.id.umeng_fb_reply_list);
			replyList.setCanRefresh(true);
			replyList.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {

				@Override
				public void onRefresh() {
					refreshing = true;
					syncReplies();
				}

				@Override
				public void onLoadMore() {

				}
			});
			adapter = new ReplyAdapter(this);
			replyList.setAdapter(adapter);

			syncReplies();
			
			findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
			title.setText(getString(R.string.about_suggest_tickling));
			TextView terminalTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
			findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
			terminalTv.setVisibility(View.VISIBLE);
			terminalTv.setText(getString(R.string.about_suggest_tickling));

			replyInput = (EditText) findViewById(R.id.umeng_fb_reply_content);

			this.replyInput.requestFocus();
			findViewById(R.id.umeng_fb_send).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(FeedbackActivity.this, "FeedbackAct_send");
							String content = replyInput.getEditableText().toString().trim();
							if (!TextUtils.isEmpty(content)) {
								
								// The input is cleared and the reply added to the conversation
								// before syncing, so the sync sends it and onSendUserReply redraws
								// the list.
								replyInput.getEditableText().clear();
								conversation.addUserReply(content);
								syncReplies();
								InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (manager != null) {
									manager.hideSoftInputFromWindow(
										replyInput.getWindowToken(), 0);
								}
								
							}
						}
					});
		} catch (Exception e) {
			// Any failure while setting up the SDK or the views prints the trace and closes the
			// screen instead of leaving it half built.
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Row 0 is the welcome entry and row n shows reply n-1, so every position in getView is
	 * shifted by one against the conversation list.
	 */
	class ReplyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public ReplyAdapter(Context c) {
			context = c;
			inflater = LayoutInflater.from(context);
		}

		// DevReply has no public constructor, so the welcome entry is built through reflection
		private DevReply buildWelcomeReply(String content) {
			DevReply reply = null;
			try {
				Constructor<DevReply> constructor = DevReply.class
						.getDeclaredConstructor(String.class, String.class,
								String.class, String.class, String.class);
				constructor.setAccessible(true);
				// Only the content argument matters for display; the other four arguments are
				// fixed strings. Any reflection failure is printed and null is returned.
				reply = constructor.newInstance(content, "appkey", "userid",
						"feedback_id", "user_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reply;
		}

		@Override
		public int getCount() {
			// One extra row is counted for the welcome entry, so a missing reply list still yields
			// a count of 1.
			java.util.List<Reply> replyList = conversation.getReplyList();
			if (replyList == null) {
				return 1;
			}
			return replyList.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return conversation.getReplyList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so the two TextViews are looked up
			// only when a row is first inflated.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.umeng_fb_list_item,
						null);
				holder = new ViewHolder();
				holder.dateView = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_date);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Reply r = null;
			if (arg0 == 0) {
				r = buildWelcomeReply(getString(R.string.feedback_init_msg));
			} else {
				r = conversation.getReplyList().get(arg0 - 1);
			}
			
			// Fresh layout params are built on every bind so a recycled row does not keep the
			// other side's alignment rule.
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Developer replies, including the welcome entry, sit on the left with the chatfrom
			// bubble, and the user's replies sit on the right with the chatto bubble.
			if (r instanceof DevReply) {
				
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.contentView.setLayoutParams(contentParams);
				holder.contentView
						.setBackgroundResource(R.drawable.chatfrom_bg);
				
			} else {
				
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.contentView.setLayoutParams(contentParams);
				holder.contentView
						.setBackgroundResource(R.drawable.chatto_bg);
			}
			holder.dateView.setText(SimpleDateFormat.getDateTimeInstance()
					.format(r.getDatetime()));

			holder.contentView.setText(r.getContent());
			return convertView;
		}

		class ViewHolder {
			TextView dateView;
			TextView contentView;
		}
	}
}
