package com.code.camsky.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.code.camsky.R;
import com.code.camsky.utils.notifyutils.ServiceNotificationUtils;
import com.code.library.utils.LogUtil;

/**
 * Keeps the app in the foreground while the user has keep-alive on (SPCommonUtils
 * getSaveActivity), so the message connection survives in the background after MainService leaves
 * the foreground. MainService reports the connection state to mHandler: 0 closed or not
 * connected, 1 connecting, 2 connected.
 */
public class KeepLiveService extends Service {
    private static final String TAG = "KeepLiveService";
    /** Only set while the service runs; MainService checks it for null. */
    public static Handler mHandler;
    private static final int NOTIFY_ID = 10104;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.d(TAG, "handleMessage::connect state is: " + msg.what);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = ServiceNotificationUtils.getInstance().getChannelNotification(
                getString(R.string.keep_live), getString(R.string.notification_top_msg)).build();
        startForeground(NOTIFY_ID, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler = null;
        stopForeground(true);
    }
}
