/*
 * Downloads an APK from the "url" extra into the temp directory, shows progress in one
 * notification built from a custom RemoteViews layout, then opens the system installer for the
 * saved file. onHandleIntent must call initNotification first, because updateProgress,
 * setNotificationIntent and the IOException path all use the notification and manager fields it
 * sets. Every update reposts under the same id 8899, so the entry is replaced in place rather than
 * duplicated.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.selravan.kids.xsl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载app服务
 */
public class DownloadAppIntentService extends IntentService
{
    /**
     * Built once per download by initNotification; the update methods mutate its contentView and
     * repost it.
     */
    private Notification notification;
    private NotificationManager notificationManager;

    public DownloadAppIntentService()
    {
        super("DownloadAppIntentService");
    }

    private void initNotification()
    {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_progress);
        notification = new NotificationCompat.Builder(this).setAutoCancel(true).setContent(contentView)
                .setTicker(getString(R.string.downloading)).setSmallIcon(R.drawable.ic_launcher).build();
        notificationManager.notify(8899, notification);
    }

    /**
     * 更新下载进度
     */
    private void updateProgress(float progress)
    {
        // Expects a fraction: 0.42 gives p = 42, which draws the bar at 42 of 100 and ends the
        // text with "42%".
        int p = (int) (progress * 100);
        notification.contentView.setProgressBar(R.id.notification_progress, 100, p, false);
        // Only the exact value 100.0f switches the text to the install prompt; onHandleIntent
        // passes 100 after the last byte is written.
        if (progress == 100.0f)
        {
            notification.contentView.setTextViewText(R.id.notification_tv, getString(R.string.click_to_setup));
        }
        else
        {
            notification.contentView.setTextViewText(R.id.notification_tv,
                    (getString(R.string.downloading_progress)) + p + "%");
        }
        notificationManager.notify(8899, notification);
    }

    private void setNotificationIntent(Intent intent)
    {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so tapping the notification opens the installer for the latest file.
        notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(8899, notification);
    }

    private void installApk(String path)
    {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24, file URIs can't be handed to other apps, so a content URI from the
        // FileProvider authority is used with a read grant. Older versions use the file URI
        // directly.
        if (Build.VERSION.SDK_INT >= 24)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because the activity is started from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.selravan.kids.xsl.fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else
        {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The installer intent is attached to the notification before launch, so the user can
        // reopen the installer from the notification.
        setNotificationIntent(intent);
        startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String url = intent.getStringExtra("url");
        initNotification();
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setConnectTimeout(15000);
            int code = connection.getResponseCode();
            // Any other status saves nothing and leaves the initial notification showing.
            if (code == 200)
            {
                // The substring starts at the last '/' and keeps the slash: for .../files/app.apk
                // the file becomes tempDir + "/app.apk".
                String filepath = com.selravan.kids.settings.Constants.tempDir + url.substring(url.lastIndexOf("/"));
                InputStream is = connection.getInputStream();
                FileOutputStream fos = new FileOutputStream(filepath);
                byte[] buf = new byte[4096];
                int len;
                int sum = 0;
                // Held as a float so that sum / total divides as a fraction; for example, 409600
                // of 1024000 bytes gives 0.4.
                float total = connection.getContentLength();
                int cnt = 0;
                while ((len = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, len);
                    sum += len;
                    cnt++;
                    // Throttles notification updates to one every 200 reads, so at most 200 × 4096
                    // bytes (800 KiB) arrive between updates.
                    if (cnt % 200 == 0)
                    {
                        updateProgress(sum / total);
                    }
                }
                fos.close();
                updateProgress(100);
                installApk(filepath);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // After a connect or read failure the progress notification is removed.
            notificationManager.cancel(8899);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
