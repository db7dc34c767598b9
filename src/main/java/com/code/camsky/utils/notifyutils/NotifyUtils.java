/*
 * Posts chat notifications through the system NotificationManager under a caller-chosen id:
 * posting again with the same id replaces the earlier notification, and clearNotification(id)
 * removes just that one. A single process-wide instance holds the muted flag, which
 * createNotification checks before building anything; notifications already showing stay while
 * muted. Each post registers the message channel on Android O and later, then builds a pending
 * intent for the target screen whose request code is the id, so each id keeps its own intent and
 * extras.
 */
package com.code.camsky.utils.notifyutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;

/**
 * Chat message notifications, one per id (the sender's uid), opening the given screen with the
 * given extras. muteNotify(true) stops new ones from showing; sound and vibration follow the
 * user's settings.
 */
public class NotifyUtils {
    private static final String TAG = "NotifyUtils";
    private static final String CHANNEL_ID = "channel_msg";
    private static final NotifyUtils instance = new NotifyUtils();
    /**
     * volatile, so a mute set on one thread is seen by a post made on another thread without
     * locking.
     */
    private volatile boolean muted;

    public static NotifyUtils getInstance() {
        return instance;
    }

    private NotifyUtils() {
    }

    private NotificationManager getManager() {
        return (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void muteNotify(boolean mute) {
        muted = mute;
    }

    public void createNotification(Context context, String title, String body, int id, Class<?> target, Bundle extras) {
        if (muted) {
            LogUtil.d(TAG, "createNotification::muted, id is: " + id);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_msg), NotificationManager.IMPORTANCE_HIGH);
            // Calling this on every post does not add a second channel: an existing channel id is
            // updated, and the importance it was first created with is kept by the system.
            getManager().createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, target);
        // NEW_TASK is needed when context is not an activity; SINGLE_TOP reuses the target screen
        // instead of stacking a copy when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // UPDATE_CURRENT replaces the extras of an earlier pending intent with the same id and
        // target; IMMUTABLE is added from M on, and apps targeting Android 12 or later must
        // declare mutability.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        // These defaults only take effect below Android O; from O on, sound and vibration come
        // from the channel's settings.
        int defaults = 0;
        if (SPUserUtils.getInstance().getSetting_SoundNotify()) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (SPUserUtils.getInstance().getSetting_VibrateNotifyNotify()) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo1)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        getManager().notify(id, builder.build());
    }

    public void clearNotification(int id) {
        getManager().cancel(id);
    }

    public void clearAllNotify() {
        // Unlike clearNotification, this removes every notification the app has posted, not only
        // chat ones.
        getManager().cancelAll();
    }
}
