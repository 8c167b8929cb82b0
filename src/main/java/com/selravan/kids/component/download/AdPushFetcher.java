/*
 * Fetches the latest advertising push over a socket request and stores it as an unread row in the
 * advertising table through the content provider. While the app is in the background, it posts a
 * system notification showing how many ads are unread. run starts the request and returns at once,
 * with no wait for a reply. On a success reply, handleAdPush parses the JSON, stores the ad, then
 * calls showNotification and posts an event on the default EventBus. On a failed request, nothing
 * is stored or shown.
 */
package com.selravan.kids.component.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import app.util.DisplayUtils;
import app.util.GsonHolder;
import app.util.SocketClient;

import com.selravan.kids.activities.MainActivity_;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.MessageHelper;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.network.onNetWorkListener;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.network.socket.request.GetADPushInfoParams;
import com.selravan.kids.network.socket.response.GetADPushInfoResult;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

public class AdPushFetcher implements Job {

	/**
	 * Supplies the credentials, and later the notification mode, when a notification is built.
	 */
	private AppConfigCache settings;
	private Context context;
	/**
	 * userId and userKey are read once in the constructor, so a later change in the cache does not
	 * reach this instance.
	 */
	private String userId;
	private String userKey;

	public AdPushFetcher(Context context) {
		this.context = context;
		this.settings = new AppConfigCache();
		this.userId = this.settings.getUserId();
		this.userKey = this.settings.getUserKey();
		
	}

	@Override
	public int run() {
		// The password is read from settings at each run, unlike userId and userKey, which were
		// captured earlier.
		GetADPushInfoParams params = new GetADPushInfoParams(userId, userKey, settings.getPassword());
		// The server address is read from the "server_config" file in the app's files directory on
		// every run, and the request goes to its ad port.
		ServerAddress server = new ServerConfig(context.getFilesDir() + "/server_config").getEndpoint();
		// The reply arrives through this listener, so handleAdPush runs later, after run has
		// already returned.
		SocketClient.request(params, server.ip, String.valueOf(server.adPort), new onNetWorkListener() {
			
			@Override
			public void success(String result) {
				handleAdPush(result);
			}
			@Override
			public void failed() {
			}
		});
		// The return value is always 0 and does not reflect whether the request worked.
		return 0;
	}

	/**
	 * Only a reply with code 0 is stored and announced. For any other code, nothing is written,
	 * notified or posted.
	 */
	private void handleAdPush(String result) {
		GetADPushInfoResult response = GsonHolder.getGson().fromJson(result, GetADPushInfoResult.class);
		if (response.code==0) {
			ContentValues values = new ContentValues();
			values.put("channel", response.result.channel);
			values.put("title", response.result.title);
			values.put("depict", response.result.depict);
			values.put("imgUrl", response.result.imgUrl);
			values.put("linkUrl", response.result.linkUrl);
			values.put("isread", 0);
			// The date is stored as the current time in epoch milliseconds.
			values.put("date", System.currentTimeMillis());
			// The row is inserted before showNotification runs, so the unread count read there can
			// include this new ad.
			context.getContentResolver().insert(MyContentProvider.advertisingUri, values);
			showNotification();
			EventBus.getDefault().post(
					new StringMessage("5"));
		}
	}
	/**
	 * Does nothing while the app is in the foreground, or when no unread ads are counted.
	 */
	private void showNotification() {
		if (!DisplayUtils.isAppInForeground(context)) {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String notificationMode = settings.getNotificationMode();
			String contentTitle = context.getResources().getString(
					R.string.app_name);
			Bitmap largeIcon = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.ic_launcher);
			String notificationTitle = context
					.getString(R.string.new_message);
			int advNumber = countUnread();

			if (advNumber > 0) {
				Intent appIntent = new Intent(Intent.ACTION_MAIN);
				appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				appIntent.setClass(context, MainActivity_.class);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// With FLAG_UPDATE_CURRENT, a fixed request code lets each new notification reuse
				// the same PendingIntent and update its extras.
				final int APP_REQUEST_CODE = 100;
				PendingIntent appPendingIntent = PendingIntent.getActivity(
						context, APP_REQUEST_CODE, appIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// With 3 unread ads, the text is received_message1, then "3", then
				// received_message2.
				String contentText = context
						.getString(R.string.received_message1) + advNumber
						+ context.getString(R.string.received_message2);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				Notification notification = null;
				// Modes: "1" plays the default notification sound, "2" vibrates, "3" does both,
				// and any other value sets neither sound nor vibration.
				switch (notificationMode) {
				case "1":
					notification = builder
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setTicker(notificationTitle).setAutoCancel(true)
							.setSmallIcon(R.drawable.notification_small)
							.setLargeIcon(largeIcon)
							.setContentIntent(appPendingIntent).build();
					notification.sound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					break;
				// The vibrate pattern alternates off and on: a 1 s wait, then 1 s on, 1 s off, 1 s
				// on and 1 s off.
				case "2":
					notification = builder
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setTicker(notificationTitle).setAutoCancel(true)
							.setSmallIcon(R.drawable.notification_small)
							.setLargeIcon(largeIcon)
							.setContentIntent(appPendingIntent)
							.setDefaults(Notification.DEFAULT_VIBRATE)
							.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 }).build();
					break;
				case "3":
					notification = builder
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setTicker(notificationTitle).setAutoCancel(true)
							.setSmallIcon(R.drawable.notification_small)
							.setLargeIcon(largeIcon)
							.setContentIntent(appPendingIntent)
							.setDefaults(Notification.DEFAULT_VIBRATE)
							.setVibrate(new long[] { 1000, 1000, 1000, 1000,1000 }).build();
					notification.sound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					break;
				default:
					notification = builder
							.setContentTitle(contentTitle)
							.setContentText(contentText)
							.setTicker(notificationTitle).setAutoCancel(true)
							.setSmallIcon(R.drawable.notification_small)
							.setLargeIcon(largeIcon)
							.setContentIntent(appPendingIntent).build();
					break;
				}
				// Notification id 0 is fixed, so each new ad notification replaces the previous
				// one rather than stacking.
				mNotificationManager.notify(0, notification);
			}
		}
	}
	/**
	 * Counts unread rows in the advertising table through MessageHelper.
	 */
	private int countUnread(){
		return MessageHelper.countUnread(context, MyContentProvider.advertisingUri);
	}


}
