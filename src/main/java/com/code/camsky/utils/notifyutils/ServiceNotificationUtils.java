/*
 * Builds the low-importance, silent, ongoing notification for the connection services and posts or
 * removes it under the single fixed id NOTIFY_ID. getChannelNotification registers the service
 * channel on Android O and later and returns an unfinished builder; the caller builds it and hands
 * the result to sendNotification, which replaces whatever is shown under that id. The channel has
 * to exist before posting on those versions, so getChannelNotification needs to have run at least
 * once first.
 */
package com.code.camsky.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;

/**
 * The quiet notification that the connection services (MainService, KeepLiveService) show while
 * they run in the foreground.
 */
public class ServiceNotificationUtils {
    /** The id MainService passes to startForeground with this notification. */
    public static final int NOTIFY_ID = 10103;
    private static final String CHANNEL_ID = "channel_service";
    private static final ServiceNotificationUtils instance = new ServiceNotificationUtils();

    public static ServiceNotificationUtils getInstance() {
        return instance;
    }

    private ServiceNotificationUtils() {
    }

    private NotificationManager getManager() {
        return (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder getChannelNotification(String title, String content) {
        Context context = Iapplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_service), NotificationManager.IMPORTANCE_LOW);
            // A null sound keeps the channel silent; it is set before the channel is created
            // because a channel's sound cannot be changed once it exists.
            channel.setSound(null, null);
            getManager().createNotificationChannel(channel);
        }
        // setOnlyAlertOnce lets a repost under NOTIFY_ID with new text update quietly, and
        // setOngoing keeps the user from swiping it away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo1)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    public void sendNotification(Notification notification) {
        getManager().notify(NOTIFY_ID, notification);
    }

    public void clearAllNotify() {
        // Despite the name, only NOTIFY_ID is cancelled; chat notifications from NotifyUtils stay.
        getManager().cancel(NOTIFY_ID);
    }
}
