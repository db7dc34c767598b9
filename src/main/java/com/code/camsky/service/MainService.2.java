/*
 * Keeps one static TCP channel and a static table of callbacks that other classes use to talk to
 * the server. send packs an object into bytes with NettyMsgUtils, writes it and waits for the
 * result. Results and errors come back through ResDataListener callbacks looked up by tag. When
 * the channel becomes active, the main or login screen is told and the heartbeat loop starts. A
 * ping watchdog checks isReceivedPing 20 seconds after each ping, and every failure path goes
 * through notifyKeepAliveServiceHeartTimeout, which asks Utils to check the server 2 seconds
 * later.
 */
package com.code.camsky.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import batprotobuf.UsersMid;

import com.blankj.utilcode.util.NetworkUtils;
import com.code.camsky.activity.DialogAcountActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.bean.CoverBean;
import com.code.camsky.netty.HeartLoopThread;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.Utils;
import com.code.camsky.utils.notifyutils.NotifyUtils;
import com.code.library.bean.requestbean.BaseBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonUtils;
import com.google.gson.Gson;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class MainService extends IntentService {
    /**
     * Passed to the packer in send as its Context; static so that static callers can reach it.
     */
    private static MainService mainService;
    /**
     * The only connection object; send, AccessforInspection and channelActive all read it, and
     * null or closed counts as not connected.
     */
    private static Channel open;
    /**
     * Watchdog posted by sendPing. If isReceivedPing is still false when it runs, a server check
     * is scheduled. The same instance is posted again on every ping.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReceivedPing) {
                LogUtil.d("MainService", "heart check timeout----------!");
                notifyKeepAliveServiceHeartTimeout("heart check timeout");
            }
        }
    };
    
    /**
     * Returns true only when the channel is open, the network is up, packing gives bytes and the
     * write future ends in success; every other path returns false. The calling thread waits for
     * the write to finish.
     */
    public static boolean send(Object object, String method, int version, Bundle bundle) {
        if (open != null && open.isOpen()) {
            try {
                //check network and other
                if (!NetworkUtils.isConnected()) {
                    LogUtil.d("MainService", "no network and can not send msg!!!");
                    return false;
                }
                byte[] datLen = NettyMsgUtils.getInstance(mGson).NewDataPackaging(mainService, object, method, version, bundle);
                // A null packet is treated as a plain failure, with no server check.
                if (datLen == null) {
                    return false;
                }
                NettyMsgUtils.printHexBinary(" send:", datLen.length, datLen);
                LogUtil.d("MainService", "WREIT------发送的文件包长度（带封包数据）" + datLen.length);
                ByteBuf buf = Unpooled.buffer(datLen.length);
                buf.writeBytes(datLen);
                // sync() waits for the write and rethrows a failed write, which then lands in the
                // catch block below.
                ChannelFuture channelFuture = open.writeAndFlush(buf).sync();
                if (channelFuture != null && channelFuture.isDone()) {
                    if (channelFuture.isSuccess()) {
                        LogUtil.d("MainService", "WREIT------发送的文件包成功");
                        return true;
                    } else {
                        LogUtil.d("MainService", "WREIT------发送的文件包完成但是结果失败");
                    }
                } else {
                    LogUtil.d("MainService", "WREIT------发送的文件包失败");
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                LogUtil.d("MainService", "send msg error exception::----------" + exc.getMessage());
                // After an exception, either the main screen's listener gets Error 499 or, if that
                // screen has no listener, a server check is scheduled; never both.
                if (mResDataListenerList.get(HaloMainActivity.class.getSimpleName()) != null) {
                    LogUtil.d("MainService", "================ChatMainActivty================9 connect error_3");
                    mResDataListenerList.get(HaloMainActivity.class.getSimpleName()).Error(499, "send msg error", HaloMainActivity.class);
                } else {
                    notifyKeepAliveServiceHeartTimeout("send msg error exception");
                }
            }
        } else {
            // Null or closed channel: schedule a server check and report failure.
            LogUtil.d("MainService", "send msg error by tcp is null----------!");
            notifyKeepAliveServiceHeartTimeout("send msg error by tcp is null");
        }
        return false;
    }
    
    /**
     * Listeners keyed by tag, usually an activity's simple class name. Registering a second
     * listener under the same tag replaces the first.
     */
    private static HashMap<String, ResDataListener> mResDataListenerList = new HashMap<>();
    private static Gson mGson;
    private static boolean mLoginOut;
    private boolean isReceivedPing;
    /**
     * Index of the server domain in use; channelActive saves it to preferences once a connection
     * is active.
     */
    private static int connect_index = 0;//current connnect domain
    
    /**
     * A successful ping clears isReceivedPing and arms the 20 s watchdog, while a failed ping
     * skips the watchdog and schedules a server check at once. Example: ping at t=0 and still no
     * flag at t=20 s, so the check runs at t=22 s because of the 2 s delay in
     * notifyKeepAliveServiceHeartTimeout.
     */
    private void sendPing() {
        LogUtil.d("MainService", "发送心跳包~~~");
        boolean sendPing = TcpRequestHelper.getInstance().sendPing();
        LogUtil.d("MainService", "send ping result is: " + sendPing);
        if (sendPing) {
            isReceivedPing = false;
            //check for the pong after 20 seconds
            Iapplication.getInstance().getDelyHander().postDelayed(myRunnable, 20000L);
        } else {
            LogUtil.d("MainService", "send ping error and reset server");
            notifyKeepAliveServiceHeartTimeout("sendPing");
        }
    }
    
    /**
     * Synchronized on the class. True only when the channel exists, is open and is active; TAG
     * only goes to the log.
     */
    public static synchronized boolean AccessforInspection(String TAG) {
        try {
            LogUtil.d("MainService", "=====================AccessforInspection=====================from: " + TAG);
            return open != null && open.isOpen() && open.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void setDataListener(ResDataListener listener, String fromTag) {
        mResDataListenerList.put(fromTag, listener);
    }
    
    public static ResDataListener getDataListner(String fromTag) {
        return mResDataListenerList.get(fromTag);
    }
    
    /**
     * Removing an unknown tag does nothing.
     */
    public static void closeListener(String fromTag) {
        if (mResDataListenerList.get(fromTag) != null) {
            mResDataListenerList.remove(fromTag);
        }
    }
    
    /**
     * ResNoData gets "success" on connect, and Error gets a status code from send or showToast.
     * The model argument is the target class or the listener's tag.
     */
    public interface ResDataListener {
        public void ResWithData(String method, Object content, Object model);
        
        public void ResNoData(String method, boolean result, Object model);
        
        public void Error(int status, String result, Object model);
    }
    
    //handle common friend action
    private void handleFriendAction(boolean ifPrivateChat, int status, int to, String result, String from, Class currentView,boolean ifShowNotify) throws Exception {
        // With ifShowNotify, a status-bar notification is built from result, from, to and
        // currentView; otherwise the notification for to is cleared.
        if(ifShowNotify) {
            //got notify, create status bar notify
            NotifyUtils.getInstance().createNotification(MainService.this, result, from, to, currentView, null);
        } else {
            NotifyUtils.getInstance().clearNotification(to);
        }
    }
    
    
    /**
     * Shared recovery path: waits 2 seconds on the app's delay handler, then calls
     * Utils.checkAliveServer. Each call posts its own check.
     */
    private static void notifyKeepAliveServiceHeartTimeout(String from) {
        LogUtil.d("MainService", "notifyKeepAliveServiceHeartTimeout::restart server by: " + from);
        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.getInstance().checkAliveServer();
            }
        }, 2000);
    }
    
    public static int getConnect_index() {
        return connect_index;
    }
    
    public static void setConnect_index(int currentIndex) {
        LogUtil.d("MainService", "setConnect_index::connect_index is: " + currentIndex
        );
        connect_index = currentIndex;
    }
    
    public static void setConnectServerEnable() {
        mLoginOut = false;
    }
    
    /**
     * Closes all connections through ServiceHandler before showing DialogAcountActivity.
     * FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task to start an activity into.
     */
    private void accountOffline() {
        ServiceHandler.getInstance().closeAll(false);
        final Intent intent = new Intent(this, DialogAcountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    private void restartApplication() {
        LogUtil.d("MainService", "===restartApplication===");
        // The tag string names the caller in the log.
        stopMsgService(false, false, "_restartApplication");
    }

    /**
     * Shows nothing itself: it passes result and code to every registered listener's Error, with
     * that listener's own tag as the model.
     */
    private void showToast(int result, String code) {
        LogUtil.d("MainService", "showToast is start code:" + result + " error:" + code);
        String next;
        Iterator<String> iterator = mResDataListenerList.keySet().iterator();
        LogUtil.d("MainService", "showToast iterator" + iterator);
        while (iterator.hasNext()) {
            next = iterator.next();
            LogUtil.d("MainService", "code:" + result + " error:" + code + " next:" + next);
            if (mResDataListenerList.get(next) != null) {
                mResDataListenerList.get(next).Error(result, code, next);
            }
        }
    }
    
    //just send signal to keepAliveService
    private void sendSingleHeartToKeepAliveService() {
        // Posted as sticky so that a subscriber registering later still gets it; the bean carries
        // only code 280.
        BaseBean baseBean = new BaseBean<>();
        baseBean.setCode(280);
        EventBus.getDefault().postSticky(baseBean);
    }
    
    
    /**
     * Blocking DNS lookup that returns one resolved address as text, or null when resolution
     * throws. Android forbids this network call on the main thread.
     */
    private String getHostIP(String domain, String TAG) {
        LogUtil.d("MainService", "getHostIP::addressHost is: " + domain + " and fromtag is: " + TAG);
        try {
            InetAddress x = InetAddress.getByName(domain);
            String s = x.getHostAddress();
            LogUtil.d("MainService", "getHostIP::connect server ip is: " + s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Inner class, so it is tied to a MainService instance and can call its restartApplication and
     * stopForeground.
     */
    private class SocketChannelHandler extends ChannelHandlerAdapter {
        SocketChannelHandler() {
            LogUtil.d("MainService", "SocketChannelHandler::init SocketChannelHandler");
        }
        
        /**
         * Checks the static channel up to three times, waiting 200, 400 and then 2000 ms, which
         * holds Netty's event-loop thread for at most 2.6 s. If the channel is still unusable, it
         * calls restartApplication. It then schedules the success step 500 ms later and updates
         * the foreground state and KeepLiveService.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            //步骤1：wait for channel create
            if (open == null || !open.isOpen() || !open.isActive()) {
                LogUtil.e("MainService", "channelActive::channel is not ready and wait");
                // Object.wait needs the caller to hold that object's monitor, so each wait is
                // wrapped in synchronized on the current thread.
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(200);
                }
            }
            if (open == null || !open.isOpen() || !open.isActive()) {
                LogUtil.e("MainService", "channelActive::channel is not ready and wait second");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(400);
                }
            }
            if (open == null || !open.isOpen() || !open.isActive()) {
                LogUtil.e("MainService", "channelActive::channel is not ready and wait third");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(2000);
                }
            }
            if (open == null || !open.isOpen() || !open.isActive()) {
                LogUtil.e("MainService", "channelActive::can not get channel and need restart app");
                restartApplication();
            }
            //打印channel的状态
            LogUtil.d("MainService", "channelActive::channl open state is: " + open.isOpen());
            LogUtil.d("MainService", "channelActive::channl active state is: " + open.isActive());
            LogUtil.d("MainService", "channelActive::channl write state is: " + open.isWritable());
            LogUtil.d("MainService", "channelActive::channl regist state is: " + open.isRegistered());
            //add delay for connect....
            //步骤2：connect success, notify the registered listener
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the channel may have closed during the 500 ms delay.
                    if (!AccessforInspection("MainService_" + "channelActive")){
                        LogUtil.d("MainService", "channelActive::channel is close");
                        return;
                    }

                    // The main screen has priority: the login listener is told only when the main
                    // screen has none registered.
                    if (mResDataListenerList.get(HaloMainActivity.class.getSimpleName()) != null) {
                        LogUtil.d("MainService", "================ChatMainActivty================");
                        mResDataListenerList.get(HaloMainActivity.class.getSimpleName()).ResNoData("success", true, HaloMainActivity.class);
                    } else if (mResDataListenerList.get(LoginActivity.class.getSimpleName()) != null) {
                        LogUtil.d("MainService", "================ChooseLoginctivity================");
                        mResDataListenerList.get(LoginActivity.class.getSimpleName()).ResNoData("success", true, LoginActivity.class);
                    }
                    // Only reached with an active channel, so the stored index is one that
                    // connected.
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(connect_index);
                    //步骤3：start ping,no matter current activity is alive
                    HeartLoopThread.getInstance().startCheck(0);
                }
            }, 500);

            // From Android O on, leaves foreground state once connected; true also removes the
            // foreground notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            // Sent only when KeepLiveService's handler exists.
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
        }
    }
    
    
    /**
     * Adds one CoverBean to coverList unless the OSS name comes back as "default". A cached file
     * gives the local path; otherwise the bean holds the remote name and a download starts.
     */
    private void downloadPictureFile(UsersMid.UserCover cover, ArrayList<CoverBean> coverList) {
        LogUtil.d("MainService", "downloadPictureFile is start urlPath:" + cover);
        String viewName = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), cover.getUrl(), "bat-cover");
        if (viewName.equals("default")) {
            return;
        }
        // The same key is used for the cache lookup and the download; for example, a name of "abc"
        // gives "abc.png".
        String fileKey = viewName + ".png";
        final File localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileKey, 0, "MainService");
        if (localFile.exists()) {
            String absolutePath = localFile.getPath();
            LogUtil.d("MainService", "downloadPictureFile::showView::local file is exist path is: " + absolutePath);
            CoverBean bean = new CoverBean();
            bean.setType(0);
            bean.setImagePath(absolutePath);
            bean.setStatus(cover.getStatus());
            bean.setId(cover.getId());
            bean.setAvatar(cover.getIsAvatar());
            coverList.add(bean);
        } else {
            //load image ,with imageUrl
            LogUtil.d("MainService", "downloadPictureFile::showView::to download");
            CoverBean bean = new CoverBean();
            bean.setType(0);
            bean.setImagePath(viewName);
            bean.setId(cover.getId());
            bean.setStatus(cover.getStatus());
            bean.setAvatar(cover.getIsAvatar());
            coverList.add(bean);
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            // A key already in the application's download map means a download for this cover was
            // already started through that map, so no second one begins.
            if (!downLoadList.containsKey(fileKey)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), fileKey, downLoadList, 0, "bat-cover");
            } else {
                LogUtil.d("MainService", "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
    }
    
}
