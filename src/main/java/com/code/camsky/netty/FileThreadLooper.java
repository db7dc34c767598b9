/*
 * Queues file requests and hands them out one at a time to FileTask workers that share one
 * NioEventLoopGroup. insertDataToQueue appends requests and calls notifyAllTask, which creates new
 * tasks and wakes every active task. Each task then calls back through checkDataQueue or
 * taskComplete into notifyTask, which gives an idle task a failed request first, then a fresh one,
 * and otherwise removes and closes it. taskError puts a request back for retry and starts one more
 * task, while taskFail drops queued requests by fingerprint. initTaskList must run before any
 * requests are inserted, because every task is built from its context and group.
 */
package com.code.camsky.netty;

import android.content.Context;

import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.utils.LogUtil;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @description: 文件划分出来的task_value列表
 */
public class FileThreadLooper implements FileTask.ITaskListener {

    private static final String TAG = "FileThreadLooper";
    private static FileThreadLooper instance;

    /**
     * The null check and the creation run under the class lock, so only one instance is ever made.
     */
    public static FileThreadLooper getInstance() {
        synchronized (FileThreadLooper.class) {
            if (instance == null) {
                instance = new FileThreadLooper();
            }
            return instance;
        }
    }

    private Context mContext;
    private final ConcurrentLinkedQueue<RequestFileBean> mDataQueue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RequestFileBean> mFailedDataQueue = new ConcurrentLinkedQueue<>();
    /**
     * Also used as the lock in notifyAllTask and notifyTask, so creating tasks, handing out
     * requests and removing tasks never interleave.
     */
    private final ConcurrentLinkedQueue<FileTask> mActiveTaskList = new ConcurrentLinkedQueue<>(); //激活的Task

    private NioEventLoopGroup mNioEventLoopGroup;

    private FileThreadLooper() {
    }

    /**
     * Stores the context and event loop group that every FileTask created later receives; until
     * this runs, new tasks get null for both.
     */
    void initTaskList(Context context, NioEventLoopGroup nioEventLoopGroup) {
        this.mContext = context;
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    void insertDataToQueue(List<RequestFileBean> list) {
        LogUtil.d(TAG, "insertDataToQueue::before list len is: " + list.size());
        this.mDataQueue.addAll(list);
        int len = list.size();
        LogUtil.d(TAG, "insertDataToQueue::after list len is: " + mDataQueue.size());
        notifyAllTask(len);
    }

    public synchronized void notifyAllTask(int task_len) {
        //同步访问mActiveTaskList
        synchronized (this.mActiveTaskList) {
            // The headroom is 10000 minus the active count. A request below 10 is capped at that
            // headroom: with 4 requested and 2 active, the headroom is 9998 and 4 tasks are
            // created. A request of 10 or more creates 10 tasks, or the headroom if it is less.
            int active_nums = mActiveTaskList.size();
            LogUtil.d(TAG, "notifyAllTask::task_len is: " + task_len + " and active task len is: " + active_nums);
            int max_remain_task_len = 10000 - active_nums;
            //超过最大线程数
            if (task_len >= 10) {
                task_len = Math.min(10, max_remain_task_len);
                LogUtil.d(TAG, "notifyAllTask::max_remain_task_len is: " + max_remain_task_len);
            } else {
                //不超过最大线程数
                if (task_len <= max_remain_task_len) {
                    LogUtil.d(TAG, "notifyAllTask::idle_task_len is: " + max_remain_task_len + " and remain_task_len is: " + task_len);
                } else {
                    task_len = max_remain_task_len;
                    LogUtil.d(TAG, "notifyAllTask::idle_task_len is: " + max_remain_task_len + " and remain_task_len is: " + task_len);
                }
            }

            //重新拉起新的task
            for (int i = 1; i <= task_len; i++) {
                // The id is the loop counter followed by "00", such as "100" or "200". Numbering
                // restarts at 1 on every call, so ids can repeat across calls.
                FileTask fileTask = new FileTask(mContext, mNioEventLoopGroup, FileThreadLooper.this, i + "00");
                mActiveTaskList.add(fileTask);
            }

            //通知task
            for (FileTask fileTask : mActiveTaskList) {
                fileTask.notifyDataChange();
            }

        }
    }

    /**
     * @description: 访问队列里面的文件
     * @param task
     */
    private void notifyTask(FileTask task, String fromwho) {
        synchronized (this.mActiveTaskList) {
            int taskSize = task.getTaskSize();
            LogUtil.d(TAG, fromwho + "==notifyTask::taskfp is: " + task.getmTaskFp() + " and fail size is: " + mFailedDataQueue.size() + " and taskSize is: " + taskSize);
            if(taskSize > 0){
                LogUtil.d(TAG, fromwho + "==notifyTask::task is work");
                return;
            }
            if (!mFailedDataQueue.isEmpty()) {
                LogUtil.d(TAG, fromwho + "==notifyTask::user fail task");
                task.insertTask(mFailedDataQueue.poll());
            } else {
                if (!mDataQueue.isEmpty()) {
                    //访问队列里面的文件
                    task.insertTask(mDataQueue.poll());
                } else {
                    //不需要再访问队列了
                    mActiveTaskList.remove(task);
                    task.closeConnectAndRelease();
                }
            }
        }
    }

    /**
     * @description: 当文件传输失败后，从队列中移除该文件
     * @param fp
     */
    public synchronized void removeFailRequestTask(String fp) {
        synchronized (this.mDataQueue) {
            for (RequestFileBean bean : mDataQueue) {
                if (bean != null) {
                    String msgFp = bean.getMsgFp();
                    if (fp.equalsIgnoreCase(msgFp)) {
                        LogUtil.d(TAG, "removeFailRequestTask::remove task fp is: " + msgFp);
                        mDataQueue.remove(bean);
                    }
                }
            }
        }
    }



    /* ********************************** bridge impl ******************************************** */
    @Override
    public void checkDataQueue(FileTask task) {
        notifyTask(task, "checkDataQueue");
    }

    @Override
    public void taskComplete(FileTask task) {
        LogUtil.d(TAG, "taskComplete::taskfp is: " + task.getmTaskFp() + " and fail size is: " + mFailedDataQueue.size());
        notifyTask(task, "taskComplete");
    }

    @Override
    public void taskError(RequestFileBean bean) {
        LogUtil.d(TAG, "=====taskError=====");
        if (bean != null) {
            LogUtil.d(TAG, "taskError::perhash is: " + bean.getPerHash());
            mFailedDataQueue.add(bean);
            notifyAllTask(1);
            LogUtil.d(TAG, "taskError::fail data size is: " + mFailedDataQueue.size());
        } else {
            LogUtil.d(TAG, "taskError::fail bean is null");
        }
    }

    @Override
    public void taskFail(String fp) {
        LogUtil.d(TAG, "=====taskFail=====");
        removeFailRequestTask(fp);
    }
}
