package com.code.camsky.netty;

import android.os.Handler;
import android.os.HandlerThread;

import com.code.library.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches sent chat messages and gifts until the server acknowledges them. The sender adds each
 * one by its fp; the ack (MainService a8000002, ChatActivity a7778c80) removes it and is passed to
 * its listener (received); one still waiting after TIME_OUT is handed to its listener, on this
 * class's own thread, as not delivered.
 */
public class TempMessageLoopThread {
    private static final String TAG = "TempMessageLoopThread";
    private static final long TIME_OUT = 20 * 1000;
    private static final TempMessageLoopThread instance = new TempMessageLoopThread();

    public interface ITimeOutListener {
        void timeOut(String fp, int type);

        /** The ack for fp came (removeReceivedHz while it was waiting). */
        default void received(String fp, int type) {
        }
    }

    private final Handler mHandler;
    private final ConcurrentHashMap<String, Runnable> mWaiting = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ITimeOutListener> mListeners = new ConcurrentHashMap<>();

    public static TempMessageLoopThread getInstance() {
        return instance;
    }

    private TempMessageLoopThread() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /** Starts waiting for the ack of fp; adding the same fp again restarts its wait. */
    public void addReceivedHz(final String fp, final int type, final ITimeOutListener listener) {
        Runnable timeOut = new Runnable() {
            @Override
            public void run() {
                if (mWaiting.remove(fp, this)) {
                    mListeners.remove(fp);
                    LogUtil.d(TAG, "timeOut::fp is: " + fp + " and type is: " + type);
                    if (listener != null) {
                        listener.timeOut(fp, type);
                    }
                }
            }
        };
        if (listener != null) {
            mListeners.put(fp, listener);
        }
        Runnable old = mWaiting.put(fp, timeOut);
        if (old != null) {
            mHandler.removeCallbacks(old);
        }
        mHandler.postDelayed(timeOut, TIME_OUT);
    }

    /** The ack for fp came (type tells which kind); it no longer times out. */
    public void removeReceivedHz(String fp, int type) {
        LogUtil.d(TAG, "removeReceivedHz::fp is: " + fp + " and type is: " + type);
        if (fp == null) {
            return;
        }
        Runnable waiting = mWaiting.remove(fp);
        if (waiting != null) {
            mHandler.removeCallbacks(waiting);
            ITimeOutListener listener = mListeners.remove(fp);
            if (listener != null) {
                listener.received(fp, type);
            }
        }
    }
}
