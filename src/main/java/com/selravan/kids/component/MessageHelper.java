package com.selravan.kids.component;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.selravan.kids.bean.CustomData;
import com.selravan.kids.mvp.audio.MessageDataHelper;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.network.socket.response.UserReadResult;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageHelper {
	public static int countUnread(Context context, Uri uri) {
		// Counts unread rows for every user and terminal on the uri, with no filter on either.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, "isread = 0", null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public static int countUnreadFor(Context context, String userId, String terminalId, Uri uri) {
		int count = 0;
		// Arguments are bound in selection order: terminalId first, then userId.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, "terminalid = ? and userid = ? and isread = 0", new String[]{ terminalId, userId }, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	public static List<CustomData> loadApplyList(ContentResolver resolver, Resources resources, String userId, String terminalId, String terminalName) {
		// Column indexes below follow this projection: 0 _id, 1 isread, 2 isauth, 3 imei, 4 time,
		// 5 logid, 6 phone, 7 date. Only requests with isauth = 0 are read, newest _id first, so
		// status is always 0.
		Cursor cursor = resolver.query(MyContentProvider.authPhoneUri, new String[]{"_id", "isread", "isauth", "imei", "time", "logid", "phone", "date"}, "terminalid = ? and userid = ? and isauth = 0", new String[]{terminalId, userId}, "_id desc");
		List<CustomData> list = new ArrayList<>();
		if (cursor != null) {
			Set<String> idSet = new HashSet<>();
			while (cursor.moveToNext()) {
				CustomData s = new CustomData();
				s.type = 2;
				s._id = cursor.getString(0);
				s.status = cursor.getInt(2);
				s.imei = cursor.getString(3);
				s.phone = cursor.getString(6);

				// duplicate requests from the same device and phone are removed
				if (!idSet.add(s.imei + s.phone)) {
					resolver.delete(MyContentProvider.authPhoneUri, "_id = ?", new String[] { s._id });
				} else {
					s.content = cursor.getString(6) + resources.getString(R.string.main_apply_content_1) + terminalName;
					s.isread = cursor.getInt(1);
					s.time = cursor.getString(4);
					s.date = cursor.getLong(7);
					s.logid = cursor.getString(5);
					list.add(s);
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Kick records are read once. All rows for this user and terminal are deleted after being
	 * collected, so a second call returns an empty list.
	 */
	public static List<UserReadResult.KickUser> loadKickUsers(ContentResolver resolver, String userId, String terminalId) {
		List<UserReadResult.KickUser> users = new ArrayList<>();
		Cursor cursor = resolver.query(MyContentProvider.kickUserUri, new String[]{"imei", "time"}, "userid = ? and terminalid = ?", new String[]{userId, terminalId}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserReadResult.KickUser user = new UserReadResult.KickUser();
				user.imei = cursor.getString(0);
				user.time = cursor.getString(1);
				users.add(user);
			}
			cursor.close();
		}
		resolver.delete(MyContentProvider.kickUserUri, "userid = ? and terminalid = ?", new String[]{userId, terminalId});
		return users;
	}

	public static void fillMessageCounts(Context context, TerminallistResult.Terminal t) {
		String userId = new AppConfigCache().getUserId();
		// Advertising is counted across all users and terminals. Every other table is counted for
		// this user and terminal only.
		t.msgCount = countUnreadFor(context, userId, t.terminalid, MyContentProvider.authPassUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.authPhoneUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.ownerChangeUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.chargerUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.lowBatteryUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.pushFencingUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.sosMsgUri) +
				countUnreadFor(context, userId, t.terminalid, MyContentProvider.detachNoticeUri) +
				countUnread(context, MyContentProvider.advertisingUri);
		t.chatCount = MessageDataHelper.countUnreadChats(context, userId, t.terminalid);
	}
}
