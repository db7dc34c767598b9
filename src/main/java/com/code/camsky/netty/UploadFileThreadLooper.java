/*
 * Queues upload pieces and feeds them, one at a time, to a single FileTask that is created when
 * needed. initTaskList must run before the first insertDataToQueue, because the task is built from
 * its context and event loop group. checkDataQueue and taskComplete both hand the idle task its
 * next piece, and an empty queue closes that task.
 */
package com.code.camsky.netty;

import android.content.Context;

import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * Sends the upload pieces (request 0x12) one after another over one FileTask. A piece lost with a
 * dropped connection is queued again; a refused one drops the rest of its file (taskFail by fp).
 */
public class UploadFileThreadLooper implements FileTask.ITaskListener {
    private static final String TAG = "UploadFileThreadLooper";
    private static final UploadFileThreadLooper instance = new UploadFileThreadLooper();

    private Context mContext;
    private NioEventLoopGroup mNioEventLoopGroup;
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue<>();
    private FileTask mTask;

    public static UploadFileThreadLooper getInstance() {
        return instance;
    }

    private UploadFileThreadLooper() {
    }

    void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    synchronized void insertDataToQueue(RequestFileBean bean) {
        mDataQueue.add(bean);
        LogUtil.d(TAG, "insertDataToQueue::queue len is: " + mDataQueue.size());
        // After next() closes and clears the task, the next insert opens a fresh one.
        if (mTask == null) {
            mTask = new FileTask(mContext, mNioEventLoopGroup, this, "upload");
        }
        mTask.notifyDataChange();
    }

    /** Gives the idle task the next piece, or closes it when none is left. */
    private synchronized void next(FileTask task) {
        // Only a task with no pending piece gets another, so pieces go out one after another.
        if (task.getTaskSize() > 0) {
            return;
        }
        RequestFileBean bean = mDataQueue.poll();
        if (bean != null) {
            task.insertTask(bean);
        } else {
            task.closeConnectAndRelease();
            // A task that has already been replaced may still report here; clearing only the
            // current one keeps the newer task.
            if (mTask == task) {
                mTask = null;
            }
        }
    }

    @Override
    public void checkDataQueue(FileTask task) {
        next(task);
    }

    @Override
    public void taskComplete(FileTask task) {
        next(task);
    }

    @Override
    public synchronized void taskError(RequestFileBean bean) {
        LogUtil.d(TAG, "taskError::send again fp: " + bean.getMsgFp());
        // Re-queued at the tail, so it goes after pieces already waiting; with no task it waits
        // for the next insert.
        mDataQueue.add(bean);
        if (mTask != null) {
            mTask.notifyDataChange();
        }
    }

    @Override
    public void taskFail(String fp) {
        LogUtil.d(TAG, "taskFail::drop fp: " + fp);
        // The weakly consistent iterator allows removal while looping; a null fp drops nothing,
        // and pieces already in the task are untouched.
        for (RequestFileBean bean : mDataQueue) {
            if (fp != null && fp.equalsIgnoreCase(bean.getMsgFp())) {
                mDataQueue.remove(bean);
            }
        }
    }
}
