/*
 * Tells the open chat when the user takes a screenshot: while opened, it watches the media store's
 * pictures, and a newly added picture whose path names a screenshot folder or file is reported
 * with its path.
 */
package com.code.library.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ScreenShotManager {
    private static final String TAG = "ScreenShotManager";
    /**
     * The single instance holds the application context rather than the one passed in, so an
     * activity given to getInstance is not kept alive by it.
     */
    private static ScreenShotManager instance;
    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * The path last reported; a repeated change notification for the same newest picture is
     * ignored.
     */
    private String lastPath;

    public static synchronized ScreenShotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenShotManager(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenShotManager(Context context) {
        this.context = context;
    }

    public void setOnScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * A second call while already open does nothing; the observer is bound to the main looper, so
     * checkNewest runs on the main thread.
     */
    public void openListener() {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
        // If registration throws, the error is only logged and observer stays set, so later
        // openListener calls return at once.
        try {
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            LogUtil.e(TAG, "openListener::" + e);
        }
    }

    public void closeListener() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        // Closing also drops the listener, so setOnScreenShotListener must be called again before
        // the next openListener.
        listener = null;
    }

    private void checkNewest() {
        String path = null;
        // Only the DATA column is read, sorted by DATE_ADDED descending, so the first row is the
        // newest picture.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkNewest::" + e);
        }
        // Example: "/Pictures/Screenshots/Screenshot_1.png" lowercased contains "screenshot" and
        // is reported; "/DCIM/Camera/IMG_1.jpg" is not.
        if (path == null || path.equals(lastPath) || !path.toLowerCase().contains("screenshot")) {
            return;
        }
        lastPath = path;
        if (listener != null) {
            listener.onShot(path);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String path);
    }
}
