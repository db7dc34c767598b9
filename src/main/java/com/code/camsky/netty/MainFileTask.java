package com.code.camsky.netty;

import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * The way in for file-server requests (TcpRequestHelper upFile, deleteFile, findFile, getFile):
 * uploads (0x12) go to UploadFileThreadLooper, the rest to FileThreadLooper. Screens register a
 * FileListener under a message fp to hear how its file requests end.
 */
public class MainFileTask {
    private static final String TAG = "MainFileTask";
    private static final MainFileTask instance = new MainFileTask();
    private static final ConcurrentHashMap<String, FileListener> mFileListenerList = new ConcurrentHashMap<>();
    private NioEventLoopGroup mNioEventLoopGroup;

    public interface FileListener {
        /** info is the RequestFileBean that was answered. */
        void Success(String fp, Object info);

        void FileError(String fp, Object info);
    }

    public static MainFileTask getInstance() {
        return instance;
    }

    private MainFileTask() {
    }

    /** Set once at start (PreInitializationComponent); the file loopers share the same group. */
    public void initEventLoopGroup(NioEventLoopGroup nioEventLoopGroup) {
        this.mNioEventLoopGroup = nioEventLoopGroup;
    }

    public void insertTask(RequestFileBean bean) {
        if (bean == null) {
            return;
        }
        LogUtil.d(TAG, "insertTask::fp is: " + bean.getMsgFp() + " and code is: " + bean.getRequestCode());
        if (bean.getRequestCode() == NettyMsgUtils.REQUEST_SEND_UP_FILE) {
            UploadFileThreadLooper.getInstance().insertDataToQueue(bean);
        } else {
            FileThreadLooper.getInstance().insertDataToQueue(Collections.singletonList(bean));
        }
    }

    public static void setFileListener(String fp, FileListener listener) {
        mFileListenerList.put(fp, listener);
    }

    public static FileListener getFileListener(String fp) {
        return fp == null ? null : mFileListenerList.get(fp);
    }

    public static void closeFileListener(String fp) {
        if (fp != null) {
            mFileListenerList.remove(fp);
        }
    }
}
