/*
 * Runs a heartbeat loop on its own HandlerThread. startCheck posts a message; for START_CHECK the
 * handler sends a ping through TcpRequestHelper and reposts itself every TIME_OUT. The loop ends
 * when a ping fails or stopHandler clears pending messages. A null mHandler marks the stopped
 * state, and startCheck rebuilds the handler, and the thread too if closeThread cleared it.
 */
package com.code.camsky.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.LogUtil;

/**
 * @description: 单独开一个线程检测心跳
 */
public class HeartLoopThread {

    /**
     * 19000 ms between consecutive pings.
     */
    private static final int TIME_OUT = 1000 * 19;
    private static final String TAG = "HeartLoopThread";
    private static HeartLoopThread mHeartLoopThread;

    private HandlerThread mHandlerThread;
    private ExcuteHandler mHandler;

    public static HeartLoopThread getInstance() {
        synchronized (HeartLoopThread.class) {
            if (mHeartLoopThread == null) {
                mHeartLoopThread = new HeartLoopThread();
            }
            return mHeartLoopThread;
        }
    }

    private HeartLoopThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new ExcuteHandler(mHandlerThread.getLooper());
    }

    /**
     * Removes queued START_CHECK messages and nulls mHandler. A ping already running then sees the
     * null handler and does not reschedule. The HandlerThread keeps running, so startCheck can
     * reuse it.
     */
    public void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stopHandler======");
                mHandler.removeMessages(START_CHECK);
            }
            mHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int START_CHECK = 0;

    /**
     * The command becomes msg.what and is sent at once, in place of one still queued, so a running
     * loop is not doubled. Only START_CHECK has any effect; other values are ignored by the handler.
     */
    public void startCheck(int command) {
        if (mHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
            }
            mHandler = new ExcuteHandler(mHandlerThread.getLooper());
        }
        mHandler.removeMessages(command);
        Message message = mHandler.obtainMessage();
        message.what = command;
        mHandler.sendMessage(message);
    }

    /**
     * Quits the HandlerThread and drops both references, so the next startCheck creates a fresh
     * HandlerThread.
     */
    public void closeThread() {
        stopHandler();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
        mHandler = null;
    }

    private class ExcuteHandler extends Handler {

        public ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CHECK:
                    LogUtil.d(TAG, "======START_CHECK======" );
                    //发送数据心跳
                    boolean res = TcpRequestHelper.getInstance().sendPing();
                    // After a failed ping the loop stays stopped until startCheck is called again.
                    if (!res) {
                        //心跳发送失败，则停止检测
                        stopHandler();
                        return;
                    }
                    ExcuteHandler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(START_CHECK, TIME_OUT);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
