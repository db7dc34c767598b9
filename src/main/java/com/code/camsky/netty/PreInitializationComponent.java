/*
 * Runs one-time app setup on a pool thread: the database, the local resource folder, Stetho only
 * at the highest log level, the netty file helper, one NioEventLoopGroup shared by MainFileTask,
 * FileThreadLooper and UploadFileThreadLooper, and finally LeakCanary. The try/catch only covers
 * submitting the job; exceptions thrown inside the lambda are not caught here.
 */
package com.code.camsky.netty;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.utils.InitAvatarUtil;
import com.code.camsky.utils.NettyFileUtils;
import com.code.data.sql.GreenDaoHelper;
import com.code.library.utils.LogUtil;
import com.code.library.utils.ThreadPoolUtil;
import com.facebook.stetho.Stetho;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.netty.channel.nio.NioEventLoopGroup;

public class PreInitializationComponent {

    private static final String TAG = "PreInitializationComponent";

    /**
     * Stays null until the background job reaches LeakCanary.install, so early readers can see
     * null.
     */
    public static RefWatcher mRefWatcher;

    public void initComment(final Iapplication iapplication) {
        try {
            ThreadPoolUtil.execute(() -> {
                LogUtil.d(TAG, "begin InitializationService");
                //创建库
                GreenDaoHelper.getSingleTon().initGreenDao(iapplication);
                //创建本地资源文件夹
                InitAvatarUtil.getInstance().initNativeResourceFolder();
                //仅在最高日志级别（调试）时启用Stetho
                if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
                    Stetho.initializeWithDefaults(iapplication);
                }
                //初始化netty通信
                NettyFileUtils.getInstance();
                //初始化线程池
                NioEventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();
                MainFileTask.getInstance().initEventLoopGroup(nioEventLoopGroup);
                FileThreadLooper.getInstance().initTaskList(iapplication, nioEventLoopGroup);
                UploadFileThreadLooper.getInstance().initTaskList(iapplication, nioEventLoopGroup);
                //内存泄漏检测
                mRefWatcher = LeakCanary.install(iapplication);
                LogUtil.d(TAG, "end InitializationService");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
