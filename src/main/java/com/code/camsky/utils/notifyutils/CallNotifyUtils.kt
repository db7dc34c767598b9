/*
 * Shows an incoming call as a high-priority, full-screen notification on Android O and later.
 * sendNotificationFullScreen runs the whole sequence: wake the screen, cancel earlier
 * notifications and stop any ringtone, start the app's own sound, register a silent
 * high-importance channel, then post notification 1. Tapping that notification and its full-screen
 * action both launch the caller's Intent. The NotificationManager and the last built Notification
 * are cached in the object's fields and shared by all calls.
 */
package com.code.camsky.utils.notifyutils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.code.camsky.R
import com.code.camsky.applicatioin.Iapplication
import com.code.camsky.utils.SoundUtils
import com.code.library.utils.LogUtil

object CallNotifyUtils {
    private const val TAG = "CallNotifyUtils"
    private var notification: Notification? = null
    private const val ID = "channel_call"
    private const val NAME = "notification_call"
    private var manager: NotificationManager? = null

    /**
     * Looks up the manager on first use and caches it. The as? cast leaves it null if the service
     * is not a NotificationManager, and callers then skip their calls through ?.
     */
    private fun getNotificationManager(context: Context): NotificationManager? {
        if (manager == null) {
            manager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as? NotificationManager
        }
        return manager
    }

    fun sendNotificationFullScreen(context: Context, title: String?, content: String?, intent: Intent) {
        // Below API 26 nothing happens at all: no wake-up, no sound and no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "sendNotificationFullScreen is start")
            wakeUpAndUnlock()
            // Cancelling first also stops any sound still playing, so a ringtone from an earlier
            // call ends before the new one starts.
            clearAllNotification(context)
            SoundUtils.getInstance().startSound(context)
            val channel = NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH)
            // The channel is silent because the ringtone comes from SoundUtils; a channel that
            // already exists under this ID keeps the settings it was first created with.
            channel.setSound(null, null)
            getNotificationManager(context)?.createNotificationChannel(channel)
            notification = getChannelNotificationQ(context, title, content, intent)
            // The fixed ID 1 makes each new call replace the previous call notification.
            getNotificationManager(context)?.notify(1, notification)
        }
    }

    @Synchronized
    fun wakeUpAndUnlock() {
        val powerManager = Iapplication.getInstance().applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        synchronized(powerManager) {
            // The lock is taken only while the screen is off. ACQUIRE_CAUSES_WAKEUP turns the
            // screen on at acquire; the lock is released right away, before its 10000 ms timeout.
            if (!powerManager.isScreenOn) {
                val wl: PowerManager.WakeLock = powerManager.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP
                        or PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "bright")
                wl.acquire(10000L)
                wl.release()
            }
        }
    }

    private fun clearAllNotification(context: Context) {
        SoundUtils.getInstance().stopSound()
        getNotificationManager(context)?.cancelAll()
    }

    private fun getChannelNotificationQ(context: Context, title: String?, content: String?, intent: Intent)
            : Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the latest intent's; Android 12 and later require FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val builder = NotificationCompat.Builder(context, ID)
                .setSmallIcon(R.mipmap.notification_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setTicker("new call")
                .setFullScreenIntent(pendingIntent, true)
        return builder.build()
    }
}
