/*
 * Keeps one long-lived Netty TCP connection to a message server running inside a foreground
 * IntentService. Callers use startApiService to queue a start intent, which is throttled to one
 * every two seconds. onHandleIntent then picks a host from MyConfig.msgIpList, and connect builds
 * the pipeline, connects and blocks the worker thread until the channel closes. stopMsgService
 * closes the shared static channel and sets static flags that connect reads afterwards to decide
 * whether to report an error or stop reconnecting. Progress goes to KeepLiveService.mHandler as
 * empty messages and to the listener stored under "HaloMainActivity".
 */
package com.code.camsky.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.code.camsky.R;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.netty.HeartLoopThread;
import com.code.camsky.utils.ToastUtil;
import com.code.camsky.utils.Utils;
import com.code.camsky.utils.notifyutils.ServiceNotificationUtils;
import com.code.library.MyConfig;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPCommonUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MainService extends IntentService {
    public static final String TAG = "MainService";


    /**
     * Static, so listeners outlive any single service instance; connect only ever looks up the key
     * "HaloMainActivity".
     */
    private static HashMap<String, ResDataListener> mResDataListenerList = new HashMap<>();
    private static MainService mainService = null;
    private static Gson mGson = null;
    /**
     * The live channel from the last successful connect, kept static so stopMsgService can close
     * it without a service reference; it is reset to null after every stop.
     */
    private static Channel open = null;

    /**
     * Holds the request_time of the last intent onHandleIntent picked up, not the time
     * startApiService was last called; startApiService measures its two-second window from it.
     */
    private static long mLastrequesttime = 0;

    public static final int JOB_ID = 10011;
    private NioEventLoopGroup nioEventLoopGroup;

    private static boolean mKeepAlive;
    /**
     * Once stopMsgService sets this true, connect returns early on every later attempt; nothing in
     * this class sets it back to false.
     */
    private static boolean mLoginOut;
    /**
     * Set true by stopMsgService just before it closes the channel, so connect can tell a
     * requested close from a dropped connection when closeFuture returns.
     */
    private static boolean closeForReStart;
    private static boolean userClose;
    /**
     * Index into MyConfig.msgIpList; it stays 0 in this class, so the first entry is always used.
     */
    private static int connect_index = 0;

    private static final String ACTION_START_NETTY_CLIENT = "com.camsky.MainService";

    private long messageId;
    private boolean isReceivedPing;
    /**
     * Reports a heartbeat timeout through notifyKeepAliveServiceHeartTimeout when it runs and
     * isReceivedPing is still false.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isReceivedPing) {
                LogUtil.d(TAG, "heart check timeout----------!");
                notifyKeepAliveServiceHeartTimeout("heart check timeout");
            }
        }
    };

    public MainService() {
        super("MainService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Promotes the service to the foreground as soon as it is created on API 26 and later,
            // because a service started with startForegroundService must call startForeground
            // within a few seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                LogUtil.d(TAG, "onCreate::" + "start foreground server");
            }
            // Publishes this instance in a static field; any exception from the Gson lookup is
            // printed and swallowed.
            mainService = this;
            mGson = Iapplication.getInstance().getmGson();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs again for every start command, because each startForegroundService call needs its
        // own startForeground; super then queues the intent for onHandleIntent on the worker
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotify();
            LogUtil.d(TAG, "onStartCommand::" + "start foreground server");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder per bind; it only hands back the running service instance.
        return new GetNettyClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LogUtil.d(TAG, "=======================kill server=======================");
            // Posts the foreground notification again, then removes it and clears all service
            // notifications so none is left after the service dies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                stopForeground(true);
                ServiceNotificationUtils.getInstance().clearAllNotify();
                LogUtil.d(TAG, "onDestroy::" + "start foreground server");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void startForegroundNotify() {
        try {
            // Builds the same notification for both a plain post and startForeground under id
            // 10103; any failure is recorded to Crashlytics and swallowed, so the service can go
            // on without being in the foreground.
            Notification notification = ServiceNotificationUtils.getInstance().getChannelNotification(getResources().getString(R.string.keep_live), getResources().getString(R.string.notification_top_msg)).build();
            ServiceNotificationUtils.getInstance().sendNotification(notification);
            startForeground(10103, notification);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Synchronized on the class, so concurrent callers check and update the throttle one at a
     * time.
     */
    public static synchronized void startApiService(Context mContext) {
        LogUtil.d(TAG, "======startApiService======" + "in");
        // Returns at once if there is no network or AccessforInspection returns true for this
        // caller tag.
        if(!NetworkUtils.isConnected() || AccessforInspection("MainService_startApiService")){
            LogUtil.d(TAG,"startApiService::" + "NO network!!!");
            return;
        }else {
            long mCurrent=System.currentTimeMillis();
            // Example: if the last handled request_time was 10,000 ms and this call runs at 11,500
            // ms, the gap is 1,500 and the call is dropped; at 12,000 or later it goes through.
            if((mCurrent-mLastrequesttime)<2000){
                LogUtil.d(TAG, "startApiService::" + "request too many");
                return;
            }
            if (mContext!=null){
                // When the saved preference is on, the keep-live service is started before the
                // connection service.
                mKeepAlive= SPCommonUtils.getInstance().geSaveActivity();
                LogUtil.d(TAG, "startApiService::" + "mKeepAlive is: " + mKeepAlive);
                if (mKeepAlive) {
                    Utils.getInstance().startKeepLiveServer();
                }
                Intent mIntent = new Intent(mContext, MainService.class);
                mIntent.setAction(ACTION_START_NETTY_CLIENT);
                // Carries the request time into onHandleIntent, which copies it into
                // mLastrequesttime for the next throttle check.
                mIntent.putExtra("request_time",mCurrent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(mIntent);
                } else {
                    mContext.startService(mIntent);
                }
            }
        }
    }

    /**
     * Sets all flags before closing the channel, so the blocked closeFuture().sync() in connect
     * already sees userClose true when it returns. Passing login_out true stops all later
     * connects.
     */
    public static void stopMsgService(boolean login_out,boolean close_for_restart, String from) {
        try {
            userClose =true;
            closeForReStart =close_for_restart;
            mLoginOut=login_out;
            LogUtil.d(TAG, "stopMsgService::" + "login_out is: " + login_out+" and close_for_restart is: "+close_for_restart+" and from is: "+from);
            if (open != null && open.isOpen()) {
                LogUtil.d(TAG, "=====stopMsgService=====");
                open.close();
            }
            // Cleared even when the channel was already closed, so a later stop never acts on an
            // old channel.
            open = null;
            LogUtil.d(TAG, "stopMsgService::" + "stop server end");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            LogUtil.d(TAG, "=================onHandleIntent=================");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotify();
                LogUtil.d(TAG, "onHandleIntent::" + "start foreground server");
            }
            if(intent!=null){
                mLastrequesttime=intent.getLongExtra("request_time",0);
            }
            // getHostIP may return an empty string; connect treats that as a resolution failure
            // and shows a toast.
            String host_ip = getHostIP(MyConfig.msgIpList[connect_index],"normal_connect");
            LogUtil.d(TAG, "onHandleIntent::" + "connect server ip is: " + host_ip);
            // Blocks this worker thread for the whole life of the connection, so further start
            // intents wait in the IntentService queue until it closes.
            connect(94, host_ip);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        }
    }

    private void connect(int port, String host) {
        // The early exits run in a fixed order: no network, empty host, logged out, then
        // AccessforInspection. Only the last sends message 2 instead of 0 to
        // KeepLiveService.mHandler.
        if (!NetworkUtils.isConnected()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            LogUtil.d(TAG, "NO network!!!");
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            return;
        }
        if (TextUtils.isEmpty(host)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            LogUtil.d(TAG, "host invalid");
            ToastUtil.showLong(getResources().getString(R.string.domain_resolution_failed));
            return;
        }

        if (mLoginOut) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
            LogUtil.d(TAG, "stop reconnect by user!!!");
            return;
        }

        if (AccessforInspection("MainService_connect")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            LogUtil.d(TAG, "server is ok!!!");
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(2);
            }
            return;
        }

        // The event loop group is created once per service instance and reused by later connects
        // in the same instance.
        if (nioEventLoopGroup == null) {
            LogUtil.d(TAG, "NioEventLoopGroup is null and need create new");
            nioEventLoopGroup = new NioEventLoopGroup();
        } else {
            LogUtil.d(TAG, "NioEventLoopGroup is not null and use old");
        }

        try {
            // Tells the main screen a reconnect is starting, then sends message 1 to the keep-live
            // handler.
            if (mResDataListenerList.get("HaloMainActivity")!= null) {
                LogUtil.d(TAG, "================" + "ChatMainActivty" + "================" + "reconnect");
                mResDataListenerList.get("HaloMainActivity").ResNoData("reconnect_server", true, HaloMainActivity.class);
            }

            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(1);
            }
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------1");
            Bootstrap b = new Bootstrap();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------2");
            b.channel(NioSocketChannel.class);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------3");
            b.option(ChannelOption.TCP_NODELAY, true);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            // Bounds the blocking wait below: a host that does not answer fails the future after
            // about five seconds instead of hanging.
            b.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------4");
            b.group(nioEventLoopGroup);
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------5");
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) {
                    LogUtil.d(TAG, "initChannel::" + "begin init channel");
                    // Frames are split on this four-byte delimiter, up to 41943040 bytes (40 MiB)
                    // per frame; a longer run without the delimiter makes the decoder throw
                    // TooLongFrameException.
                    ByteBuf buf = Unpooled.copiedBuffer("+-*/".getBytes(StandardCharsets.UTF_8));
                    socketChannel.pipeline().addLast(new DelimiterBasedFrameDecoder(41943040, buf));
                    //用于检测channel 的状态，能够根据设置的参数在指定的时间间隔内检测读写操作的状态，若一段时间内没有数据的读取，
                    //或者是没有数据的发送，就会通过handler去触发一个userEventTiggered()方法，参数设置为0表示不检测对应状态
                    socketChannel.pipeline().addLast("idleStateHandler", new IdleStateHandler(20 * 1000, 20 * 1000, 0, TimeUnit.MILLISECONDS));
                    // Added last, so it receives whole frames from the decoder and the idle events
                    // raised by IdleStateHandler.
                    socketChannel.pipeline().addLast(new SocketChannelHandler());
                }
            });
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------6");
            // awaitUninterruptibly only returns once the future has completed, so isDone is true
            // here; success or failure decides the branch.
            ChannelFuture f = b.connect(host, port).awaitUninterruptibly();
            LogUtil.d(TAG, "NioEventLoopGroup start step-----------------7");
            if (f.isDone()) {
                if (f.isSuccess()) {
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------8::connect suceess id: " + Thread.currentThread().getId());
                    // Stored before blocking, so stopMsgService can close this channel from
                    // another thread and end the wait below.
                    open = f.channel();
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------10");
                    //closeFuture()是开启了一个channel的监听器，负责监听channel是否关闭了，
                    //如果监听到channel关闭了，子线程才会退出
                    f.channel().closeFuture().sync();
                    LogUtil.d(TAG, "NioEventLoopGroup::" + "welcomeInit is: "+SPCommonUtils.getInstance().isWelcomeInit()+" and userClose is: " + userClose);
                    // After the channel closes, error 499 is reported only if the user did not ask
                    // for the close. userClose is reset only inside this welcome-init check, so
                    // when it is false, a true flag carries over to the next close.
                    if(SPCommonUtils.getInstance().isWelcomeInit()){
                        if (!userClose) {
                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                LogUtil.d(TAG, "================" + "ChatMainActivty" + "================" + "9 connect error_1");
                                mResDataListenerList.get("HaloMainActivity").Error(499, "connect error", HaloMainActivity.class);
                            }
                        } else {
                            userClose = false;
                        }
                    }

                    // Message 0 is sent for every close, whether the user asked for it or the
                    // connection dropped.
                    if (KeepLiveService.mHandler != null) {
                        KeepLiveService.mHandler.sendEmptyMessage(0);
                    }
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------11");

                } else {
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------9::" + "connect error");
                    // On a failed connect the heartbeat loop is stopped, the screen gets error
                    // 499, and the half-open channel is closed before the foreground state is
                    // dropped.
                    HeartLoopThread.getInstance().stopHandler();
                    if (mResDataListenerList.get("HaloMainActivity") != null) {
                        LogUtil.d(TAG, "================" + "ChatMainActivty" + "================" + "9 connect error_2");
                        mResDataListenerList.get("HaloMainActivity").Error(499, "connect error", HaloMainActivity.class);
                    }
                    if (f.channel() != null) {
                        LogUtil.d(TAG, "NioEventLoopGroup start step-----------------9::" + "connect error and close channel");
                        f.channel().close();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        stopForeground(true);
                    }
                    if (KeepLiveService.mHandler != null) {
                        KeepLiveService.mHandler.sendEmptyMessage(0);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building or connecting ends this attempt the same way as a
            // failure: leave the foreground and send message 0.
            e.printStackTrace();
            LogUtil.d(TAG, "connect server error----------" + e.getMessage());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            if (KeepLiveService.mHandler != null) {
                KeepLiveService.mHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Callbacks for the screens. In this class only ResNoData with "reconnect_server" and Error
     * with code 499 are called, and the class object of the target screen is passed as the last
     * argument.
     */
    public interface ResDataListener {
        public void ResWithData(String url, Object data, Object o);

        public void ResNoData(String url, boolean isUpdate, Object o);

        public void Error(int error_code, String message, Object o);
    }

    public class GetNettyClient extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

}
