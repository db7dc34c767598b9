package com.code.library.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The one loading dialog of the app: a progress dialog over an activity, with an optional message.
 * Every call may come from any thread; the work is posted to the main looper, in call order. When
 * the dialog has been up for the delay time (setmDelayTime, default DEFAULT_DELAY_TIME), it closes
 * and the registered IDialogTimeOut listener is told.
 */
public class DialogUtils {

    private static final String TAG = "DialogUtils";
    /** The time-out when none is set, in milliseconds. */
    public static final int DEFAULT_DELAY_TIME = 15000;

    private static DialogUtils instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog mDialog;
    private volatile int mDelayTime = DEFAULT_DELAY_TIME;
    private volatile IDialogTimeOut mTimeOutListener;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            IDialogTimeOut listener = mTimeOutListener;
            LogUtil.d(TAG, "dialog time out, listener: " + listener);
            dismissNow();
            if (listener != null) {
                listener.dialogTimeOut();
            }
        }
    };

    private DialogUtils() {
    }

    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * Shows the dialog over activity, replacing one already shown, and starts the time-out.
     * A null or empty message shows the spinner alone.
     */
    public void showDialog(final Activity activity, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissNow();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(activity);
                if (!TextUtils.isEmpty(message)) {
                    dialog.setMessage(message);
                }
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "showDialog failed: " + e);
                    return;
                }
                mDialog = dialog;
                mHandler.postDelayed(mTimeOutRunnable, mDelayTime);
            }
        });
    }

    /**
     * Closes the dialog, if any, and stops its time-out.
     */
    public void dismiss() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    private void dismissNow() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "dismiss failed: " + e);
            }
            mDialog = null;
        }
    }

    /**
     * The time-out of the next dialogs, in milliseconds; 0 or less goes back to the default.
     */
    public void setmDelayTime(int delayTime) {
        mDelayTime = delayTime > 0 ? delayTime : DEFAULT_DELAY_TIME;
    }

    public void setDialogTimeOutListener(IDialogTimeOut listener) {
        mTimeOutListener = listener;
    }

    public void removeDialogTimeOutListener() {
        mTimeOutListener = null;
    }

    /**
     * Told on the main thread when a dialog has been up for the delay time and has closed.
     */
    public interface IDialogTimeOut {
        void dialogTimeOut();
    }
}
