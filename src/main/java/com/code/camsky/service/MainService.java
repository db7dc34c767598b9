/*
 * Keeps one long-lived Netty TCP connection to a message server running inside a foreground
 * IntentService. Callers use startApiService to queue a start intent, which is throttled to one
 * every two seconds. onHandleIntent then picks a host from MyConfig.msgIpList, and connect builds
 * the pipeline, connects and blocks the worker thread until the channel closes. stopMsgService
 * closes the shared static channel and sets static flags that connect reads afterwards to decide
 * whether to report an error or stop reconnecting. Progress goes to KeepLiveService.mHandler as
 * empty messages and to the listener stored under "HaloMainActivity".
 *
 * Keeps one static TCP channel and a static table of callbacks that other classes use to talk to
 * the server. send packs an object into bytes with NettyMsgUtils, writes it and waits for the
 * result. Results and errors come back through ResDataListener callbacks looked up by tag. When
 * the channel becomes active, the main or login screen is told and the heartbeat loop starts. A
 * ping watchdog checks isReceivedPing 20 seconds after each ping, and every failure path goes
 * through notifyKeepAliveServiceHeartTimeout, which asks Utils to check the server 2 seconds
 * later.
 *
 * Receives framed server messages on a Netty channel and acts on each one. NettyMsgUtils decodes a
 * frame into an outer code and an inner code string. The handler then finishes the key and session
 * handshake, syncs the clock, saves login and profile data in the SP utility singletons, pages in
 * offline chat, and forwards replies to screens. Screens register a ResDataListener under a string
 * key in a static map, and each case looks up only the keys it serves, so a reply is dropped when
 * no matching screen is registered. Every incoming frame also counts as a heartbeat, and
 * channelInactive uses two static flags to decide whether the keep-alive side is told to
 * reconnect.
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
import com.code.library.Constants;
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
import android.os.Bundle;
import batprotobuf.UsersMid;
import com.code.camsky.activity.DialogAcountActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.bean.CoverBean;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.notifyutils.NotifyUtils;
import com.code.library.bean.requestbean.BaseBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import org.greenrobot.eventbus.EventBus;
import android.util.Base64;
import android.util.Log;
import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.DialogOuterClass;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Greeting;
import batprotobuf.Invite;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.Setting;
import batprotobuf.StrangerFinder;
import batprotobuf.User;
import com.code.camsky.DataStructProtos;
import com.code.camsky.activity.AgoraAudioChatActivity;
import com.code.camsky.activity.AgoraCallActivity;
import com.code.camsky.activity.AgoraVideoChatActivity;
import com.code.camsky.activity.ApplyModelActivity;
import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.ChooseGiftActivity;
import com.code.camsky.activity.FirstAddCoverActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.MeSettingActivity;
import com.code.camsky.activity.ModelDetailActivity;
import com.code.camsky.activity.ModelMatchVideoChatActivity;
import com.code.camsky.activity.PlusActivity;
import com.code.camsky.activity.PlusDialogActivity;
import com.code.camsky.activity.ReportGroupActivity;
import com.code.camsky.activity.camera.BeautyVideoShowActivity;
import com.code.camsky.activity.setting.EditInfoActivity;
import com.code.camsky.activity.setting.LivePhotoActivity;
import com.code.camsky.activity.setting.SetMyPhotoActivity;
import com.code.camsky.activity.setting.SetMyVideoActivity;
import com.code.camsky.activity.video.MatchVideoActivity;
import com.code.camsky.billing.ui.GetMoRewardActivity;
import com.code.camsky.billing.ui.GoogleBillingActivity;
import com.code.camsky.fragment.CardHostFragment;
import com.code.camsky.fragment.MatchFragment;
import com.code.camsky.fragment.MeFragment;
import com.code.camsky.fragment.NewUserFragment;
import com.code.camsky.fragment.OnlineFragment;
import com.code.camsky.fragment.history.HistoryAllFragment;
import com.code.camsky.fragment.history.HistoryMissFragment;
import com.code.camsky.fragment.history.MatchHistoryFragment;
import com.code.camsky.netty.CheckServerConnectState;
import com.code.camsky.netty.TempChatReceiverManagement;
import com.code.camsky.netty.TempMessageLoopThread;
import com.code.camsky.tempchat.ui.fragment.LiveMainFragment;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlbean.TempChatRemainOffline;
import com.code.data.sql.sqlhelper.TempRemainChatHelper;
import com.code.library.bean.responsebean.SearchUserInfoBean;
import com.code.library.encryption.AESIIEncryAndDecryUtils;
import com.code.library.encryption.Curve25519EnADeUtils;
import com.code.library.encryption.RsaSignature;
import com.code.library.utils.SPUserKeyUtils;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.ServerMessageUtils;
import com.code.library.utils.TcpMesUtils;
import com.code.library.utils.TimeUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.whispersystems.curve25519.Curve25519KeyPair;

public class MainService extends IntentService {
    public static final String TAG = "MainService";


    /**
     * Static, so listeners outlive any single service instance; connect only ever looks up the key
     * "HaloMainActivity".
     */
    private static ConcurrentHashMap<String, ResDataListener> mResDataListenerList = new ConcurrentHashMap<>();
    private static MainService mainService = null;
    private static Gson mGson = null;
    /**
     * The live channel from the last successful connect, kept static so stopMsgService can close
     * it without a service reference; it is reset to null after every stop.
     */
    private static Channel mChannel = null;

    /**
     * Holds the request_time of the last intent onHandleIntent picked up, not the time
     * startApiService was last called; startApiService measures its two-second window from it.
     */
    private static long mLastRequestTime = 0;

    public static final int JOB_ID = 10011;
    private NioEventLoopGroup nioEventLoopGroup;

    private static boolean mKeepAlive;
    /**
     * Once stopMsgService sets this true, connect returns early on every later attempt, until
     * setConnectServerEnable sets it back to false.
     */
    private static boolean mLoginOut;
    /**
     * Set true by stopMsgService just before it closes the channel, so connect can tell a
     * requested close from a dropped connection when closeFuture returns.
     */
    private static boolean closeForReStart;
    private static boolean userClose;
    /**
     * Index into MyConfig.msgIpList, set through setConnect_index; 0, the first entry, by default.
     */
    private static int connect_index = 0;

    private static final String ACTION_START_NETTY_CLIENT = "com.camsky.MainService";

    private long messageId;
    private boolean isReceivedPing;
    /**
     * Reports a heartbeat timeout through notifyKeepAliveServiceHeartTimeout when it runs and
     * isReceivedPing is still false.
     */
    private Runnable heartCheckRunnable = new Runnable() {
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
            // The event loop group lives as long as this instance; a later start makes a new one.
            if (nioEventLoopGroup != null) {
                nioEventLoopGroup.shutdownGracefully();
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
        // Returns at once if there is no network or isChannelActive returns true for this
        // caller tag.
        if(!NetworkUtils.isConnected() || isChannelActive("MainService_startApiService")){
            LogUtil.d(TAG,"startApiService::" + "NO network!!!");
            return;
        }else {
            long mCurrent=System.currentTimeMillis();
            // Example: if the last handled request_time was 10,000 ms and this call runs at 11,500
            // ms, the gap is 1,500 and the call is dropped; at 12,000 or later it goes through.
            if((mCurrent-mLastRequestTime)<2000){
                LogUtil.d(TAG, "startApiService::" + "request too many");
                return;
            }
            if (mContext!=null){
                // When the saved preference is on, the keep-live service is started before the
                // connection service.
                mKeepAlive= SPCommonUtils.getInstance().getSaveActivity();
                LogUtil.d(TAG, "startApiService::" + "mKeepAlive is: " + mKeepAlive);
                if (mKeepAlive) {
                    Utils.getInstance().startKeepLiveServer();
                }
                Intent mIntent = new Intent(mContext, MainService.class);
                mIntent.setAction(ACTION_START_NETTY_CLIENT);
                // Carries the request time into onHandleIntent, which copies it into
                // mLastRequestTime for the next throttle check.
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
     * Sets the close flags only when there is an open channel to close, and before closing it,
     * so the blocked closeFuture().sync() in connect already sees userClose true when it returns.
     * Passing login_out true stops all later connects.
     */
    public static void stopMsgService(boolean login_out,boolean close_for_restart, String from) {
        try {
            mLoginOut=login_out;
            LogUtil.d(TAG, "stopMsgService::" + "login_out is: " + login_out+" and close_for_restart is: "+close_for_restart+" and from is: "+from);
            if (mChannel != null && mChannel.isOpen()) {
                userClose =true;
                closeForReStart =close_for_restart;
                LogUtil.d(TAG, "=====stopMsgService=====");
                mChannel.close();
            }
            // Cleared even when the channel was already closed, so a later stop never acts on an
            // old channel.
            mChannel = null;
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
                mLastRequestTime=intent.getLongExtra("request_time",0);
            }
            // getHostIP may return an empty string; connect treats that as a resolution failure
            // and shows a toast.
            String host_ip = getHostIP(System.getProperty("camsky.msg.host", MyConfig.msgIpList[connect_index]),"normal_connect");
            LogUtil.d(TAG, "onHandleIntent::" + "connect server ip is: " + host_ip);
            // Blocks this worker thread for the whole life of the connection, so further start
            // intents wait in the IntentService queue until it closes.
            connect(Integer.getInteger("camsky.msg.port", MyConfig.RELEASE_PORT), host_ip);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
        }
    }

    private void connect(int port, String host) {
        // The early exits run in a fixed order: no network, empty host, logged out, then
        // isChannelActive. Only the last sends message 2 instead of 0 to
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

        if (isChannelActive("MainService_connect")) {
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
                    ByteBuf buf = Unpooled.copiedBuffer(Constants.BUFF_END.getBytes(StandardCharsets.UTF_8));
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
                    mChannel = f.channel();
                    LogUtil.d(TAG, "NioEventLoopGroup start step-----------------10");
                    //closeFuture()是开启了一个channel的监听器，负责监听channel是否关闭了，
                    //如果监听到channel关闭了，子线程才会退出
                    f.channel().closeFuture().sync();
                    LogUtil.d(TAG, "NioEventLoopGroup::" + "welcomeInit is: "+SPCommonUtils.getInstance().isWelcomeInit()+" and userClose is: " + userClose);
                    // After the channel closes, error 499 is reported only if the user did not ask
                    // for the close. userClose is reset after every close, so it never carries
                    // over to the next one.
                    if(SPCommonUtils.getInstance().isWelcomeInit()){
                        if (!userClose) {
                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                LogUtil.d(TAG, "================" + "ChatMainActivty" + "================" + "9 connect error_1");
                                mResDataListenerList.get("HaloMainActivity").Error(499, "connect error", HaloMainActivity.class);
                            }
                        }
                    }
                    userClose = false;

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
     * Callback contract for screens. code is usually the inner code string of the reply, but the
     * switch-settings case passes the text from settingInfoProcess instead. tag is a Class in some
     * calls and a String in others for the same kind of event, so implementations cannot rely on
     * one type.
     */
    public interface ResDataListener {
        /**
         * Called only from the server error branch. code is the numeric server status such as 224,
         * 430 or 807. desc is the server's text, except for status 500 at the high log level,
         * where a longer diagnostic with the rejected request id and message id is built here.
         */
        void Error(int code, String desc, Object tag);

        /**
         * Used for replies whose payload is not passed on. state is true everywhere except the
         * third-party login case, where it carries the new-user flag from that reply. So
         * LoginActivity must read state for that code rather than treat it as success.
         */
        void ResNoData(String code, boolean state, Object tag);

        /**
         * data is whatever the case built from the reply. It can be a parsed protobuf message, a
         * list, a map, a number, a string, a SearchUserInfoBean, or null for the model application
         * ack. The receiver has to cast by code.
         */
        void ResWithData(String code, Object data, Object tag);
    }

    public class GetNettyClient extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    /**
     * Returns true only when the channel is open, the network is up, packing gives bytes and the
     * write future ends in success; every other path returns false. The calling thread waits for
     * the write to finish.
     */
    public static boolean send(Object object, String method, int version, Bundle bundle) {
        if (mChannel != null && mChannel.isOpen()) {
            try {
                //check network and other
                if (!NetworkUtils.isConnected()) {
                    LogUtil.d(TAG, "no network and can not send msg!!!");
                    return false;
                }
                byte[] packet = NettyMsgUtils.getInstance(mGson).NewDataPackaging(mainService, object, method, version, bundle);
                // A null packet is treated as a plain failure, with no server check.
                if (packet == null) {
                    return false;
                }
                NettyMsgUtils.printHexBinary(" send:", packet.length, packet);
                LogUtil.d(TAG, "WREIT------发送的文件包长度（带封包数据）" + packet.length);
                ByteBuf buf = Unpooled.buffer(packet.length);
                buf.writeBytes(packet);
                // sync() waits for the write and rethrows a failed write, which then lands in the
                // catch block below.
                ChannelFuture channelFuture = mChannel.writeAndFlush(buf).sync();
                if (channelFuture != null && channelFuture.isDone()) {
                    if (channelFuture.isSuccess()) {
                        LogUtil.d(TAG, "WREIT------发送的文件包成功");
                        return true;
                    } else {
                        LogUtil.d(TAG, "WREIT------发送的文件包完成但是结果失败");
                    }
                } else {
                    LogUtil.d(TAG, "WREIT------发送的文件包失败");
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                LogUtil.d(TAG, "send msg error exception::----------" + exc.getMessage());
                // After an exception, either the main screen's listener gets Error 499 or, if that
                // screen has no listener, a server check is scheduled; never both.
                if (mResDataListenerList.get(HaloMainActivity.class.getSimpleName()) != null) {
                    LogUtil.d(TAG, "================ChatMainActivty================9 connect error_3");
                    mResDataListenerList.get(HaloMainActivity.class.getSimpleName()).Error(499, "send msg error", HaloMainActivity.class);
                } else {
                    notifyKeepAliveServiceHeartTimeout("send msg error exception");
                }
            }
        } else {
            // Null or closed channel: schedule a server check and report failure.
            LogUtil.d(TAG, "send msg error by tcp is null----------!");
            notifyKeepAliveServiceHeartTimeout("send msg error by tcp is null");
        }
        return false;
    }

    /**
     * A successful ping clears isReceivedPing and arms the 20 s watchdog, while a failed ping
     * skips the watchdog and schedules a server check at once. Example: ping at t=0 and still no
     * flag at t=20 s, so the check runs at t=22 s because of the 2 s delay in
     * notifyKeepAliveServiceHeartTimeout.
     */
    private void sendPing() {
        LogUtil.d(TAG, "发送心跳包~~~");
        boolean sendPing = TcpRequestHelper.getInstance().sendPing();
        LogUtil.d(TAG, "send ping result is: " + sendPing);
        if (sendPing) {
            isReceivedPing = false;
            //check for the pong after 20 seconds
            Iapplication.getInstance().getDelyHander().postDelayed(heartCheckRunnable, 20000L);
        } else {
            LogUtil.d(TAG, "send ping error and reset server");
            notifyKeepAliveServiceHeartTimeout("sendPing");
        }
    }
    
    /**
     * Synchronized on the class. True only when the channel exists, is open and is active;
     * fromTag only goes to the log.
     */
    public static synchronized boolean isChannelActive(String fromTag) {
        try {
            LogUtil.d(TAG, "=====================isChannelActive=====================from: " + fromTag);
            return mChannel != null && mChannel.isOpen() && mChannel.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void setDataListener(ResDataListener listener, String fromTag) {
        mResDataListenerList.put(fromTag, listener);
    }
    
    public static ResDataListener getDataListener(String fromTag) {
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
        LogUtil.d(TAG, "notifyKeepAliveServiceHeartTimeout::restart server by: " + from);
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
        LogUtil.d(TAG, "setConnect_index::connect_index is: " + currentIndex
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
        LogUtil.d(TAG, "===restartApplication===");
        // The tag string names the caller in the log.
        stopMsgService(false, false, "_restartApplication");
    }

    /**
     * Shows nothing itself: it passes result and code to every registered listener's Error, with
     * that listener's own tag as the model.
     */
    private void showToast(int result, String code) {
        LogUtil.d(TAG, "showToast is start code:" + result + " error:" + code);
        String next;
        Iterator<String> iterator = mResDataListenerList.keySet().iterator();
        LogUtil.d(TAG, "showToast iterator" + iterator);
        while (iterator.hasNext()) {
            next = iterator.next();
            LogUtil.d(TAG, "code:" + result + " error:" + code + " next:" + next);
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
    private String getHostIP(String domain, String fromTag) {
        LogUtil.d(TAG, "getHostIP::addressHost is: " + domain + " and fromtag is: " + fromTag);
        try {
            InetAddress x = InetAddress.getByName(domain);
            String s = x.getHostAddress();
            LogUtil.d(TAG, "getHostIP::connect server ip is: " + s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds one CoverBean to coverList unless the OSS name comes back as "default". A cached file
     * gives the local path; otherwise the bean holds the remote name and a download starts.
     */
    private void downloadPictureFile(UsersMid.UserCover cover, ArrayList<CoverBean> coverList) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + cover);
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
            LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is: " + absolutePath);
            CoverBean bean = new CoverBean();
            bean.setType(0);
            bean.setImagePath(absolutePath);
            bean.setStatus(cover.getStatus());
            bean.setId(cover.getId());
            bean.setAvatar(cover.getIsAvatar());
            coverList.add(bean);
        } else {
            //load image ,with imageUrl
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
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
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
    }

    /**
     * Inner class, so it is tied to a MainService instance and can call its restartApplication and
     * stopForeground.
     */
    private class SocketChannelHandler extends ChannelHandlerAdapter {
        SocketChannelHandler() {
            LogUtil.d(TAG, "SocketChannelHandler::init SocketChannelHandler");
        }
        
        /**
         * Checks the static channel up to three times, waiting 200, 400 and then 2000 ms, which
         * holds Netty's event-loop thread for at most 2.6 s. If the channel is still unusable, it
         * calls restartApplication and stops there. Otherwise it schedules the success step 500 ms
         * later and updates the foreground state and KeepLiveService.
         */
        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            //步骤1：wait for channel create
            if (mChannel == null || !mChannel.isOpen() || !mChannel.isActive()) {
                LogUtil.e(TAG, "channelActive::channel is not ready and wait");
                // Object.wait needs the caller to hold that object's monitor, so each wait is
                // wrapped in synchronized on the current thread.
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(200);
                }
            }
            if (mChannel == null || !mChannel.isOpen() || !mChannel.isActive()) {
                LogUtil.e(TAG, "channelActive::channel is not ready and wait second");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(400);
                }
            }
            if (mChannel == null || !mChannel.isOpen() || !mChannel.isActive()) {
                LogUtil.e(TAG, "channelActive::channel is not ready and wait third");
                synchronized (Thread.currentThread()) {
                    Thread.currentThread().wait(2000);
                }
            }
            if (mChannel == null || !mChannel.isOpen() || !mChannel.isActive()) {
                LogUtil.e(TAG, "channelActive::can not get channel and need restart app");
                restartApplication();
                return;
            }
            //打印channel的状态
            LogUtil.d(TAG, "channelActive::channl open state is: " + mChannel.isOpen());
            LogUtil.d(TAG, "channelActive::channl active state is: " + mChannel.isActive());
            LogUtil.d(TAG, "channelActive::channl write state is: " + mChannel.isWritable());
            LogUtil.d(TAG, "channelActive::channl regist state is: " + mChannel.isRegistered());
            //add delay for connect....
            //步骤2：connect success, notify the registered listener
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the channel may have closed during the 500 ms delay.
                    if (!isChannelActive("MainService_" + "channelActive")){
                        LogUtil.d(TAG, "channelActive::channel is close");
                        return;
                    }

                    // The main screen has priority: the login listener is told only when the main
                    // screen has none registered.
                    if (mResDataListenerList.get(HaloMainActivity.class.getSimpleName()) != null) {
                        LogUtil.d(TAG, "================ChatMainActivty================");
                        mResDataListenerList.get(HaloMainActivity.class.getSimpleName()).ResNoData("success", true, HaloMainActivity.class);
                    } else if (mResDataListenerList.get(LoginActivity.class.getSimpleName()) != null) {
                        LogUtil.d(TAG, "================ChooseLoginctivity================");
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

        /**
         * Counts the frame as a heartbeat first, then decodes and dispatches it. The whole body
         * sits in a try block, so any failure is printed and the frame is dropped without reaching
         * exceptionCaught and without closing the channel.
         */
        @Override
        public void channelRead(final ChannelHandlerContext ctx, Object msg) throws Exception {
            try {
                // These liveness steps run before parsing. So even a frame that later fails to
                // decode keeps the connection counted as alive and cancels both the
                // CheckServerConnectState check and the heart check.
                isReceivedPing = true;
                sendSingleHeartToKeepAliveService();
                CheckServerConnectState.cancelRunable();

                Iapplication.getInstance().getDelyHander().removeCallbacks(heartCheckRunnable);

                // Copies exactly the readable bytes into a new array. readBytes advances the
                // buffer's reader index, so after this the buffer holds no unread data and all
                // later work uses the array.
                ByteBuf buf = (ByteBuf) msg;
                byte[] receivedData = new byte[buf.readableBytes()];
                buf.readBytes(receivedData);
                LogUtil.d(TAG, "channelRead::reciver data==>" + Arrays.toString(receivedData));

                // NewDataParsing reports the frame through Listener with the decoded object, an
                // outer code and an inner code string. For out 0 the object is already the typed
                // message and is cast directly. For out 1 it is a Bat_data whose data bytes each
                // case parses itself with parseFrom.
                NettyMsgUtils.getInstance(mGson).NewDataParsing(receivedData, new NettyMsgUtils.CodeListener() {
                    @Override
                    public void Listener(Object object, int out, String inCode) {
                        LogUtil.d(TAG, "channelRead::outCode is: " + out + " and inCode is: " + inCode);
                        if (out == 0) {
                            switch (inCode) {
                                // First handshake reply. A fresh nonce from randomCrcnoce(32) is
                                // combined with the server nonce in createAESKey and then passed
                                // to send with "login" and 1. The same array must reach both
                                // calls, so it is generated once and reused.
                                case "5162463": {
                                    LogUtil.d(TAG, "CRC_RES_DC::recive crc dc response and request SET_CLIENT_NONCE");
                                    DataStructProtos.ResDc res_dc = (DataStructProtos.ResDc) object;
                                    res_dc.getDc();
                                    ByteString server_nonce = res_dc.getServerNonce();

                                    byte[] crcNonce = NettyMsgUtils.getInstance(mGson).randomCrcnoce(32);
                                    NettyMsgUtils.getInstance(mGson).createAESKey(crcNonce, server_nonce.toByteArray());
                                    send(crcNonce, "login", 1, null);

                                }

                                break;
                                // Second handshake reply. A new Curve25519 key pair is generated
                                // and both halves are stored in SPCommonUtils before the server
                                // key is checked. So a failed check still replaces the stored
                                // client keys with the new pair.
                                case "34567890": {
                                    LogUtil.d(TAG, "CRC_SET_SERVER_ECC::recive crc dc response and request SET_CLIENT_ECC");
                                    DataStructProtos.Set_server_ecc set_server_ecc = (DataStructProtos.Set_server_ecc) object;
                                    ByteString pubkey_sign = set_server_ecc.getPubkeySign();
                                    ByteString pubkey = set_server_ecc.getServerPubkey();

                                    Curve25519KeyPair newkeyPair = Curve25519EnADeUtils.generateKey();
                                    byte[] client_pubkey_v = newkeyPair.getPublicKey();
                                    byte[] client_prikey_v = newkeyPair.getPrivateKey();
                                    SPCommonUtils.getInstance().putClientPriKey(client_prikey_v);
                                    SPCommonUtils.getInstance().putClientPubKey(client_pubkey_v);

                                    // The same temporary AES key and IV from TcpMesUtils unwrap
                                    // the server public key and later wrap the client public key,
                                    // so both directions of this step use one key and IV pair.
                                    byte[] tmp_aes_key = TcpMesUtils.getTmp_aes_key();
                                    byte[] tmp_aes_iv = TcpMesUtils.getTmp_aes_iv();

                                    try {
                                        // The signature is checked over the decrypted key bytes,
                                        // not the ciphertext. Only on success is the server key
                                        // stored and the encrypted client key sent with "login"
                                        // and 2. On failure the handshake stops with one log line,
                                        // and a decrypt or encrypt exception is printed and stops
                                        // it the same way.
                                        byte[] serverPK = AESIIEncryAndDecryUtils.aesDecryptByte(pubkey.toByteArray(), tmp_aes_key, tmp_aes_iv);
                                        LogUtil.d(TAG, "serverPK:" + Base64.encodeToString(serverPK, Base64.DEFAULT));
                                        boolean bverify = RsaSignature.doCheck(serverPK, pubkey_sign.toByteArray());
                                        LogUtil.d(TAG, "bverify:" + bverify);
                                        if (bverify) {
                                            SPUserUtils.getInstance().putServerPubKey(serverPK);

                                            byte[] encryClientPk = AESIIEncryAndDecryUtils.aesEncryptByte(client_pubkey_v, tmp_aes_key, tmp_aes_iv);
                                            LogUtil.d(TAG, "encryClientPk:" + Arrays.toString(encryClientPk));
                                            send(encryClientPk, "login", 2, null);
                                        } else {
                                            LogUtil.d(TAG, "Data Error");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                break;
                                // Pong frames need no work here, because the liveness bookkeeping
                                // at the top of channelRead already ran for this frame.
                                case "800808":
                                    LogUtil.d(TAG, "channelRead::receiver pong from server");
                                    break;
                                case "66678a0f":
                                    LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::sync time success");
                                    // Clock offset is server time minus local time at arrival.
                                    // Example: a ts of 1,000,500 read when the local clock shows
                                    // 1,000,000 stores diffTime 500, so the server is counted as
                                    // ahead. A negative value means the local clock is ahead.
                                    Message.Res_sync_timestamp res_sync_timestamp = (Message.Res_sync_timestamp) object;
                                    long time = res_sync_timestamp.getTs();
                                    long diffTime = time - System.currentTimeMillis();
                                    LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::diffTime:" + diffTime);
                                    SPUserKeyUtils.getInstance().setDiffTime(diffTime);
                                    // Only one screen is told. HaloMainActivity wins when both it
                                    // and LoginActivity are registered, and with neither the sync
                                    // is stored but no screen hears of it.
                                    if (mResDataListenerList.get("HaloMainActivity") != null) {
                                        LogUtil.d(TAG, "================CRC_SYNC_TIME_ACK ChatMainActivty================");
                                        mResDataListenerList.get("HaloMainActivity").ResNoData("66678a0f", true, HaloMainActivity.class);
                                    } else if (mResDataListenerList.get("LoginActivity") != null) {
                                        LogUtil.d(TAG, "================CRC_SYNC_TIME_ACK ChooseLoginctivity================");
                                        mResDataListenerList.get("LoginActivity").ResNoData("66678a0f", true, LoginActivity.class);
                                    }
                                    break;
                                case "400500ab":
                                    LogUtil.d(TAG, "channelRead::OUTCODE-0 CRC_ERR");
                                    try {
                                        Base.Error error = (Base.Error) object;
                                        // Control-level error. Codes 402 and 405 clear the DC flag
                                        // before asking for requestDC, so anything that reads the
                                        // flag while the new request is in flight sees the session
                                        // as unbound. requestDC is synchronized and waits for its
                                        // write, so it runs on the main thread, not on this one.
                                        // Code 500 is only logged and any other code is ignored. A
                                        // bad cast is caught and printed here.
                                        int code = error.getCode();
                                        LogUtil.d(TAG, "channelRead::OUTCODE-0 CRC ERR in-->" + code + " and desc=" + error.getDesc() + " and correspondCrcId=" + error.getCorrespondCrcId() + " correspondMsgId=" + error.getCorrespondMsgId());
                                        if (code == 405 || code == 402) {
                                            LogUtil.d(TAG, "channelRead::OUTCODE-0 CRC ERR 402/405 AND REQUEST DC");
                                            SPCommonUtils.getInstance().putIsDC(false);
                                            Iapplication.getInstance().getDelyHander().post(() -> TcpRequestHelper.getInstance().requestDC("MainService_0_CRC_ERR_405"));
                                        } else if (code == 500) {
                                            LogUtil.d(TAG, "channelRead::OUTCODE-0 CRC ERR 500");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (out == 1) {

                            try {
                                // Every out 1 frame is a Bat_data. Its data bytes hold the
                                // case-specific message, and its inner header holds the session
                                // fields that the session-info and auto-login cases read.
                                Base.Bat_data bat_data = (Base.Bat_data) object;
                                ByteString data = bat_data.getData();
                                Base.InnerHeader innerHeader = bat_data.getInnerHeader();

                                // Per-frame defaults. Only the offline dialog case sets
                                // is_offline_temp to true. These Boolean values are also stored in
                                // the maps given to TempChatReceiverManagement, so a live message
                                // is handed over with is_offline false.
                                Boolean isShowInChatListNone = false;
                                Boolean is_offline_temp = false;

                                switch (inCode) {
                                    // Binding reply. It saves the auth key id, salt, session id
                                    // and sequence number from the inner header and seeds server
                                    // time from the message id. After that it marks DC as set, the
                                    // same flag the error branches clear when they ask for a new
                                    // one.
                                    case "56789012": {
                                        LogUtil.d(TAG, "CRC_SET_SESSION_INFO::recive set session info response and save data");

                                        long authKeyId = innerHeader.getAuthKeyId();
                                        long salt = innerHeader.getSalt();
                                        long sessionId = innerHeader.getSessionId();
                                        int seqNo = innerHeader.getSeqNo();
                                        messageId = innerHeader.getMessageId();

                                        TimeUtils.initServerTime(messageId);
                                        SPUserUtils.getInstance().setAuthKeyId(authKeyId);
                                        SPUserUtils.getInstance().putSalt(salt);
                                        SPUserUtils.getInstance().putSessionId(sessionId);
                                        SPUserUtils.getInstance().putSeqNo(seqNo);

                                        // Set only after all session fields are saved. So code
                                        // that sees the DC flag as true in this thread's order
                                        // also finds the new auth key, salt, session and sequence
                                        // values already stored.
                                        SPCommonUtils.getInstance().putIsDC(true);

                                        LogUtil.d(TAG, "inData:" + Arrays.toString(data.toByteArray()) + " authKeyId:" + authKeyId + " salt:" + salt + " sessionId:" + sessionId + " messageId:" + messageId + " seqNo:" + seqNo);

                                        //绑定成功通知去对应界面。
                                        if (mResDataListenerList.get("HaloMainActivity") != null) {
                                            LogUtil.d(TAG, "================ChatMainActivty================");
                                            mResDataListenerList.get("HaloMainActivity").ResNoData("56789012", true, HaloMainActivity.class);
                                        } else if (mResDataListenerList.get("LoginActivity") != null) {
                                            LogUtil.d(TAG, "================ChooseLoginctivity================");
                                            mResDataListenerList.get("LoginActivity").ResNoData("56789012", true, LoginActivity.class);
                                        }
                                    }
                                    break;
                                    case "a56789a4":

                                        LogUtil.d(TAG, "channelRead::CRC_RES_SET_SWITCH IN");
                                        try {
                                            // Settings switch reply. settingInfoProcess turns the
                                            // packed switch value into text, and that text goes to
                                            // NotificationsActivity in the code slot of ResNoData,
                                            // not the inner code. A parse failure is printed and
                                            // nothing is sent.
                                            Setting.Res_set_switch res_set_switch = Setting.Res_set_switch.parseFrom(data);
                                            int switchAndVal = res_set_switch.getSwitchAndVal();
                                            LogUtil.d(TAG, "channelRead::CRC_RES_SET_SWITCH IN-->switchAndVal is: " + switchAndVal);
                                            String chatItem = NettyMsgUtils.getInstance(mGson).settingInfoProcess(switchAndVal);
                                            if (mResDataListenerList.get("NotificationsActivity") != null)
                                                mResDataListenerList.get("NotificationsActivity").ResNoData(chatItem, true, "NotificationsActivity");
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // The read-ack confirmation needs no follow-up here beyond the
                                    // log line.
                                    case "a8000008":
                                        LogUtil.d(TAG, "CRC_READ_MSG_TEMP_ACK::send read msg ack");
                                        break;
                                    case "a8000009": {
                                        try {
                                            LogUtil.d(TAG, "CRC_MSG_NORMAL_TEMP::receive msg");
                                            // Live chat message. The record and the uid-keyed user
                                            // summaries from its related info go to
                                            // TempChatReceiverManagement.handleMsg with is_offline
                                            // false, and the bean it returns goes only to
                                            // HaloMainActivity.
                                            Message.Rcv_online_msg_record rcv_msg_record = Message.Rcv_online_msg_record.parseFrom(data);

                                            Map<Integer, User.Im_user_summary> im_user_summ_map = rcv_msg_record.getRltInfo().getUsrsMapMap();
                                            LogUtil.d(TAG, "CRC_MSG_NORMAL_TEMP::user info list size is: " + im_user_summ_map.size());

                                            Message.Msg_record unnencrypted_msg_record = rcv_msg_record.getMsg();
                                            int msg_type = unnencrypted_msg_record.getMsgType();
                                            HashMap<String, Object> for_store_info = new HashMap<>();
                                            for_store_info.put("is_offline", is_offline_temp);
                                            LogUtil.d(TAG, "CRC_MSG_NORMAL_TEMP::msg type is: " + msg_type);
                                            // only single chat messages are handled
                                            if (msg_type == 1) {
                                                LogUtil.d(TAG, "CRC_MSG_NORMAL_TEMP::handle single msg");
                                                // handleMsg gets the message type as a separate
                                                // argument. The offline path passes each record's
                                                // own type the same way, so both paths store
                                                // messages through the same call.
                                                TempChatMessageBean tempChatMessageBean = TempChatReceiverManagement.getInstance().handleMsg(unnencrypted_msg_record, im_user_summ_map, msg_type, for_store_info);
                                                if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                    mResDataListenerList.get("HaloMainActivity").ResWithData("a8000009", tempChatMessageBean, "HaloMainActivity");
                                                }
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                    case "a5678a03": {
                                        is_offline_temp = true;
                                        isShowInChatListNone = false;
                                        LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::request dialog result");
                                        try {
                                            // Offline dialog list. Each single-chat dialog with
                                            // another user that has messages is stored in reversed
                                            // order, its read position is acked, and an unread
                                            // count above 20 records the rest for paging. At the
                                            // end the totals go to HaloMainActivity and the first
                                            // stored remainder, if any, is requested.
                                            DialogOuterClass.Res_dialogs res_dialogs = DialogOuterClass.Res_dialogs.parseFrom(data);
                                            List<DialogOuterClass.Dialog> offlineDiaList = res_dialogs.getDialogs2List();
                                            int offline_list_size = offlineDiaList.size();
                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::offline dialog size is： " + offline_list_size);

                                            // Sums unread only over dialogs that pass the
                                            // message-count, single-chat and not-self checks
                                            // below. A dialog that is skipped adds nothing, even
                                            // if the server reports unread messages for it.
                                            int msgTotalUnread = 0;
                                            // Makes sure updateExecuteOfflineFlag is called only
                                            // for the first dialog in this response that needs
                                            // paging, even when several dialogs exceed the limit.
                                            boolean isExecuteOffline = false;
                                            for (DialogOuterClass.Dialog offline_dialog_info_item : offlineDiaList) {
                                                int with_id = offline_dialog_info_item.getWithId();
                                                LogUtil.d(TAG, "dialog offline withId:" + with_id);

                                                int with_type = offline_dialog_info_item.getWithType();
                                                List<Message.Msg_template> msgsList = offline_dialog_info_item.getMsgsList();
                                                List<Message.Msg_template> newMsgslist = new ArrayList<>();
                                                int offline_msgs_size = msgsList.size();
                                                // A dialog with an empty message list is only
                                                // logged. It gets no read ack, adds nothing to the
                                                // unread total and records no remainder.
                                                if (offline_msgs_size > 0) {
                                                    // messages arrive newest first, handle them oldest first
                                                    for (int i = offline_msgs_size - 1; i >= 0; i--) {
                                                        newMsgslist.add(msgsList.get(i));
                                                    }
                                                    LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::msgsList size is: " + offline_msgs_size + " and withType is: " + with_type + " and with id is： " + with_id);
                                                    Message.Related_info rltInfo = offline_dialog_info_item.getRltInfo();
                                                    String offline_msg_fp = offline_dialog_info_item.getMsgFp();
                                                    Map<Integer, User.Im_user_summary> offline_im_user_summ_map = rltInfo.getUsrsMapMap();
                                                    // Dialogs of another type, or with the user's own
                                                    // uid, are skipped entirely: no messages stored, no
                                                    // read ack and no unread count.
                                                    if (with_type == 1 && with_id != SPUserUtils.getInstance().getUid()) {
                                                        int unread = offline_dialog_info_item.getUnread();
                                                        LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::single chat unread is: " + unread);
                                                        // One map is reused for every message of the dialog,
                                                        // so a value written for one message stays for the
                                                        // next unless it is overwritten. That is why
                                                        // show_in_chatlist is reset at the top of each
                                                        // iteration.
                                                        HashMap<String, Object> map_key = new HashMap<>();
                                                        map_key.put("is_offline", is_offline_temp);
                                                        map_key.put("is_p2p", isShowInChatListNone);
                                                        map_key.put("withId", with_id);
                                                        map_key.put("unread", unread);
                                                        msgTotalUnread = msgTotalUnread + unread;
                                                        // Set from the first message after reversal, which
                                                        // is the last entry of the server's list. It is
                                                        // saved as the time anchor with any remaining count,
                                                        // and stays 0 only if the loop never runs.
                                                        long current_time = 0L;
                                                        for (int i = 0; i < offline_msgs_size; i++) {

                                                            // Only the last message in the reversed order can
                                                            // get show_in_chatlist true. Example with three
                                                            // normal messages: indices 0 and 1 keep false and
                                                            // index 2 sets true from is_offline_temp.
                                                            map_key.put("show_in_chatlist", isShowInChatListNone);
                                                            Message.Msg_template offline_msg_template_info_item = newMsgslist.get(i);
                                                            ByteString msgData = offline_msg_template_info_item.getMsgData();

                                                            boolean isService = offline_msg_template_info_item.getIsService();
                                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::isService is: " + isService);
                                                            // Service messages parse as Msg_service and go to
                                                            // handleNotifyMsg. Other messages parse as
                                                            // Msg_record and go to handleMsg with their own
                                                            // message type. A parse failure in either branch
                                                            // jumps to the catch for the whole list, so later
                                                            // dialogs are not processed.
                                                            if (isService) {
                                                                Message.Msg_service mm = Message.Msg_service.parseFrom(msgData);

                                                                if (i == 0) {
                                                                    current_time = mm.getSendTime();
                                                                }
                                                                // A service message is flagged as the last one only
                                                                // when the dialog has more than one message. So a
                                                                // dialog holding a single service message never
                                                                // shows it in the chat list, while a single normal
                                                                // message is flagged, because the normal branch has
                                                                // no size check.
                                                                if (i == offline_msgs_size - 1) {
                                                                    if (offline_msgs_size > 1) {
                                                                        LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::server msg show in chat list");
                                                                        map_key.put("show_in_chatlist", is_offline_temp);
                                                                    }
                                                                }
                                                                TempChatReceiverManagement.getInstance().handleNotifyMsg(mm, offline_im_user_summ_map, map_key);
                                                                LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::get single msg index is: " + i + " and send time is: " + mm.getSendTime());
                                                            } else {

                                                                Message.Msg_record single_normal_msg = Message.Msg_record.parseFrom(msgData);
                                                                int msg_type = single_normal_msg.getMsgType();
                                                                LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::single msg type is: " + msg_type);

                                                                if (i == 0) {
                                                                    current_time = single_normal_msg.getSendTime();
                                                                }
                                                                if (i == offline_msgs_size - 1) {
                                                                    LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::server msg show in chat list");
                                                                    map_key.put("show_in_chatlist", is_offline_temp);
                                                                }
                                                                TempChatReceiverManagement.getInstance().handleMsg(single_normal_msg, offline_im_user_summ_map, msg_type, map_key);

                                                                LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::get single msg index is: " + i + " and send time is: " + single_normal_msg.getSendTime());
                                                            }

                                                        }
                                                        // Paging remainder. Example: unread 35 stores a
                                                        // remaining count of 15, the total 35 and the anchor
                                                        // time for this peer. An unread count of 20 or less
                                                        // records nothing, and any earlier record is left
                                                        // untouched.
                                                        if (unread > 20) {
                                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::insert single offline count, id is: " + with_id + " and unread count is: " + unread + " and current_time is：" + current_time);
                                                            TempRemainChatHelper.getSingleton().updateOrInsertRemainOfflineInfo(with_id, unread - 20, unread, current_time);
                                                            if (!isExecuteOffline) {
                                                                TempRemainChatHelper.getSingleton().updateExecuteOfflineFlag(with_id);
                                                                isExecuteOffline = true;
                                                            }
                                                        } else {
                                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::can not get single remain offline");
                                                        }
                                                        // Acks this dialog's messages to the server with its
                                                        // fingerprint and the number processed here, whether
                                                        // or not a remainder was recorded. For 35 unread
                                                        // with 20 fetched, the ack covers 20.
                                                        TcpRequestHelper.getInstance().resServerReadTempMsg(with_id, offline_msg_fp, false, offline_msgs_size);
                                                        // ChatActivity is told which peer's dialog was
                                                        // refreshed, once per qualifying dialog, so an open
                                                        // chat can reload that peer's messages.
                                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                                            mResDataListenerList.get("ChatActivity").ResWithData("a5678a03", with_id, ChatActivity.class);
                                                        }
                                                    }
                                                } else {
                                                    LogUtil.e(TAG, "==============dialog offline len is null==============");
                                                }

                                            }
                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::complete get offline data");
                                            // Totals go to HaloMainActivity as a map with keys
                                            // notify_unread and msg_unread. If that screen is not
                                            // registered, the totals are only logged.
                                            Map<String, Integer> mab = new HashMap<>();
                                            int notify_unread = res_dialogs.getNotifyUnread();
                                            mab.put("notify_unread", notify_unread);
                                            mab.put("msg_unread", msgTotalUnread);
                                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::notifyUnread is: " + notify_unread + " msgtTotalUnread is:" + msgTotalUnread);
                                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                mResDataListenerList.get("HaloMainActivity").ResWithData("a5678a03", mab, HaloMainActivity.class);
                                            } else {
                                                LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK:No callback listener");
                                            }

                                            // Starts the paging chain with the first stored
                                            // remainder. Its reply arrives as the a8000004 case,
                                            // which requests further pages or moves on to the next
                                            // stored record.
                                            TempChatRemainOffline tempChatRemainOffline = TempRemainChatHelper.getSingleton().getRemainOfflineInfo();
                                            if (tempChatRemainOffline != null) {
                                                int fid = tempChatRemainOffline.getFid();
                                                long currentTime = tempChatRemainOffline.getCurrentTime();
                                                int remainOfflineNum = tempChatRemainOffline.getRemainOfflineNum();
                                                LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::get single remain offline msg fid is: " + fid + " and msg time: " + currentTime + " and remain num is: " + remainOfflineNum);
                                                TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(fid, 1, currentTime, remainOfflineNum);
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    break;
                                    case "a8000004":
                                        LogUtil.d(TAG, "CRC_RES_OFFLINE_MSG_TEMP::recive request offline msg response and excute data save");
                                        try {
                                            // Remainder page reply. It subtracts the page size
                                            // from the stored remaining count, then either
                                            // requests the next page from the new anchor time or
                                            // deletes the record and starts the next stored
                                            // remainder. So pages for one peer are fetched one at
                                            // a time. Only type 1 is handled.
                                            Message.Res_offline res_offline = Message.Res_offline.parseFrom(data);
                                            int offlineWithType = res_offline.getWithType();
                                            LogUtil.d(TAG, "CRC_RES_OFFLINE::with type is: " + offlineWithType);
                                            if (1 == offlineWithType) {
                                                LogUtil.d(TAG, "CRC_RES_OFFLINE::get single remain offline");

                                                TempChatRemainOffline needExcuteSingleOffline = TempRemainChatHelper.getSingleton().getRemainOfflineInfo();
                                                if (needExcuteSingleOffline != null) {
                                                    // handleRemainSingleOfflienMsg stores the page and
                                                    // returns the fingerprint, the message count and the
                                                    // anchor time under msg_fp_single, offline_size and
                                                    // currentTime. A missing count or time stays 0,
                                                    // which ends paging for this peer below.
                                                    Map<String, Object> map = TempChatReceiverManagement.getInstance().handleRemainSingleOfflienMsg(res_offline, needExcuteSingleOffline.getTotalOfflineUnreadNum());
                                                    String msg_fp_single = (String) map.get("msg_fp_single");
                                                    int offline_size_single = 0;
                                                    if (map != null && map.get("offline_size") != null) {
                                                        offline_size_single = (int) map.get("offline_size");
                                                    }
                                                    long currentTime = 0L;
                                                    if (map != null && map.get("currentTime") != null) {
                                                        currentTime = (long) map.get("currentTime");
                                                    }
                                                    LogUtil.d(TAG, "CRC_RES_OFFLINE::single offline_size is: " + offline_size_single + " and currentTime is: " + currentTime);
                                                    int remain_num_single = needExcuteSingleOffline.getRemainOfflineNum();
                                                    // Example: 15 remaining and a page of 10 leaves 5,
                                                    // so the record is updated and the next page is
                                                    // requested from the returned time. A later page of
                                                    // 5 leaves 0, so the record is deleted and the next
                                                    // stored remainder, if any, is requested. A zero
                                                    // anchor time also ends this peer's paging even when
                                                    // messages remain.
                                                    if (offline_size_single > 0) {
                                                        remain_num_single = remain_num_single - offline_size_single;
                                                        LogUtil.d(TAG, "CRC_RES_OFFLINE::single last msg num is: " + remain_num_single);
                                                        if (remain_num_single > 0 && currentTime > 0) {
                                                            TempRemainChatHelper.getSingleton().updateOrInsertRemainOfflineInfo(needExcuteSingleOffline, remain_num_single, currentTime);
                                                            TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(needExcuteSingleOffline.getFid(), 1, currentTime, remain_num_single);
                                                        } else {
                                                            LogUtil.d(TAG, "CRC_RES_OFFLINE::single remain oflline have done in state 1");
                                                            // Deleting before the lookup keeps
                                                            // getRemainOfflineInfo from returning the record
                                                            // that just finished, so the chain moves on to
                                                            // another peer instead of asking for the same one
                                                            // again.
                                                            TempRemainChatHelper.getSingleton().deleteRemainOfflineInfo(needExcuteSingleOffline);
                                                            TempChatRemainOffline remainOfflineInfo = TempRemainChatHelper.getSingleton().getRemainOfflineInfo();
                                                            if (remainOfflineInfo != null) {
                                                                int fid = remainOfflineInfo.getFid();
                                                                int remainOfflineNum = remainOfflineInfo.getRemainOfflineNum();
                                                                long currentTime_begin = remainOfflineInfo.getCurrentTime();
                                                                LogUtil.d(TAG, "CRC_RES_OFFLINE::single remain oflline have done in state 1 --> find new single remain and fid is: " + fid + " and remain_unread_count: " + remainOfflineNum + " and remain_time is: " + currentTime_begin);
                                                                TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(fid, 1, currentTime_begin, remainOfflineNum);
                                                            }
                                                        }
                                                        // The read ack for the page is sent after any
                                                        // follow-up request and only when the page had
                                                        // messages, using the count returned for this page.
                                                        TcpRequestHelper.getInstance().resServerReadTempMsg(needExcuteSingleOffline.getFid(), msg_fp_single, false, offline_size_single);
                                                    } else {
                                                        LogUtil.d(TAG, "CRC_RES_OFFLINE::single remain oflline have done in state 2");
                                                        // An empty page ends paging for this peer the same
                                                        // way as a finished count, but sends no read ack
                                                        // because nothing was received.
                                                        TempRemainChatHelper.getSingleton().deleteRemainOfflineInfo(needExcuteSingleOffline);

                                                        TempChatRemainOffline remainOfflineInfo = TempRemainChatHelper.getSingleton().getRemainOfflineInfo();
                                                        if (remainOfflineInfo != null) {
                                                            int fid = remainOfflineInfo.getFid();
                                                            int remainOfflineNum = remainOfflineInfo.getRemainOfflineNum();
                                                            long currentTime_begin = remainOfflineInfo.getCurrentTime();
                                                            LogUtil.d(TAG, "CRC_RES_OFFLINE::single remain oflline have done in state 2 --> find new single remain and fid is: " + fid + " and remain_unread_count: " + remainOfflineNum + " and remain_time is: " + currentTime_begin);
                                                            TcpRequestHelper.getInstance().getTempOfflineMsgOrNotifyMsgList(fid, 1, currentTime_begin, remainOfflineNum);
                                                        }
                                                    }
                                                } else {
                                                    LogUtil.d(TAG, "CRC_RES_OFFLINE::single can not find the excute remain offline single info");
                                                    // Returns from the Listener callback, so nothing
                                                    // else runs for this frame when no remainder record
                                                    // is found.
                                                    return;
                                                }
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "a6678b04":
                                        // Logout confirmation goes to EditInfoActivity if it is
                                        // registered, otherwise to MeSettingActivity, and never to
                                        // both.
                                        LogUtil.d(TAG, "CRC_RES_LOGOUT::recive response loginout");
                                        if (mResDataListenerList.get("EditInfoActivity") != null) {
                                            mResDataListenerList.get("EditInfoActivity").ResNoData("a6678b04", true, EditInfoActivity.class);
                                        } else if (mResDataListenerList.get("MeSettingActivity") != null) {
                                            mResDataListenerList.get("MeSettingActivity").ResNoData("a6678b04", true, MeSettingActivity.class);
                                        }
                                        break;
                                    case "a6678b06":
                                        LogUtil.d(TAG, "CRC_RES_CLEAN_ACCOUNT::recive response destroy accountOffline");
                                        if (mResDataListenerList.get("MeSettingActivity") != null) {
                                            LogUtil.d(TAG, "====SecurityActivity in====");
                                            mResDataListenerList.get("MeSettingActivity").ResNoData("a6678b06", true, MeSettingActivity.class);
                                        }
                                        break;
                                    case "a7778c15":
                                        LogUtil.d(TAG, "CRC_RES_REPORT::report");
                                        // This case uses ReportGroupActivity.TAG as both key and
                                        // tag. It reaches the screen only when that constant
                                        // equals the key the screen registers under.
                                        if (mResDataListenerList.get(ReportGroupActivity.TAG) != null) {
                                            mResDataListenerList.get(ReportGroupActivity.TAG).ResNoData("a7778c15", true, ReportGroupActivity.TAG);
                                        }
                                        break;
                                    case "a7778b17":
                                        LogUtil.d(TAG, "CRC_UPDATE_USER_INFO_ACK::update userinfo  ");
                                        try {
                                            // Profile field update ack. The key is compared with
                                            // the TcpRequestHelper field constants and with 9.
                                            // Each check is independent, and only the avatar check
                                            // passes the new value; the others pass true.
                                            User.Update_user_info_ack update_user_info_ack = User.Update_user_info_ack.parseFrom(data);
                                            int key = update_user_info_ack.getKey();
                                            LogUtil.d(TAG, "CRC_UPDATE_USER_INFO_ACK::key  " + key);
                                            String val = update_user_info_ack.getVal();
                                            if (TcpRequestHelper.getInstance().AVATAR == key && mResDataListenerList.get("LivePhotoActivity") != null) {
                                                mResDataListenerList.get("LivePhotoActivity").ResWithData("a7778b17", val, "LivePhotoActivity");
                                            }
                                            if (TcpRequestHelper.getInstance().NICKNAME == key) {
                                                if (mResDataListenerList.get("FirstAddCoverActivity") != null) {
                                                    mResDataListenerList.get("FirstAddCoverActivity").ResNoData("a7778b17", true, "FirstAddCoverActivity");
                                                }
                                                if (mResDataListenerList.get("ModifyNameActivity") != null) {
                                                    mResDataListenerList.get("ModifyNameActivity").ResNoData("a7778b17", true, "ModifyNameActivity");
                                                }
                                            }
                                            // The live tag update is reported to the key
                                            // ChatFragment, which is not imported here, so only
                                            // the string key links the two.
                                            if (TcpRequestHelper.getInstance().LIVE_TAG == key) {
                                                if (mResDataListenerList.get("ChatFragment") != null) {
                                                    mResDataListenerList.get("ChatFragment").ResNoData("a7778b17", true, "ChatFragment");
                                                }
                                            }
                                            if (TcpRequestHelper.getInstance().GENDER == key && mResDataListenerList.get("GenderRegisterActivity") != null) {
                                                mResDataListenerList.get("GenderRegisterActivity").ResNoData("a7778b17", true, "GenderRegisterActivity");
                                            }
                                            if (TcpRequestHelper.getInstance().BIRTHDAY == key && mResDataListenerList.get("AgeRegisterActivity") != null) {
                                                mResDataListenerList.get("AgeRegisterActivity").ResNoData("a7778b17", true, "AgeRegisterActivity");
                                            }
                                            if (9 == key && mResDataListenerList.get("NotificationsActivity") != null) {
                                                mResDataListenerList.get("NotificationsActivity").ResNoData("a7778b17", true, "NotificationsActivity");
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "a8000025":
                                        LogUtil.d(TAG, "CRC_ADD_COVER_ACK::success");
                                        // Parsed without a local try, like many cases below. A
                                        // malformed payload is caught by the handler at the end of
                                        // the out 1 branch and the frame is dropped with no screen
                                        // told.
                                        UsersMid.AddCoverRes addCoverRes = UsersMid.AddCoverRes.parseFrom(data);
                                        // Cover add ack goes to the first registered screen in
                                        // this order: BeautyVideoShow, EditInfo, FirstAddCover,
                                        // LivePhoto, SetMyVideo, SetMyPhoto. If two are registered
                                        // at once, the later one gets nothing.
                                        if (mResDataListenerList.get("BeautyVideoShowActivity") != null) {
                                            mResDataListenerList.get("BeautyVideoShowActivity").ResWithData("a8000025", addCoverRes, BeautyVideoShowActivity.class);
                                        } else if (mResDataListenerList.get("EditInfoActivity") != null) {
                                            mResDataListenerList.get("EditInfoActivity").ResWithData("a8000025", addCoverRes, EditInfoActivity.class);
                                        } else if (mResDataListenerList.get("FirstAddCoverActivity") != null) {
                                            mResDataListenerList.get("FirstAddCoverActivity").ResWithData("a8000025", addCoverRes, FirstAddCoverActivity.class);
                                        } else if (mResDataListenerList.get("LivePhotoActivity") != null) {
                                            mResDataListenerList.get("LivePhotoActivity").ResWithData("a8000025", addCoverRes, LivePhotoActivity.class);
                                        } else if (mResDataListenerList.get("SetMyVideoActivity") != null) {
                                            mResDataListenerList.get("SetMyVideoActivity").ResWithData("a8000025", addCoverRes, SetMyVideoActivity.class);
                                        } else if (mResDataListenerList.get("SetMyPhotoActivity") != null) {
                                            mResDataListenerList.get("SetMyPhotoActivity").ResWithData("a8000025", addCoverRes, SetMyPhotoActivity.class);
                                        }
                                        break;
                                    case "a800002d":
                                        LogUtil.d(TAG, "CRC_UPDATE_USER_INFO_v2_ACK::success");
                                        // The v2 profile update ack only reaches
                                        // FirstAddCoverActivity.
                                        if (mResDataListenerList.get("FirstAddCoverActivity") != null) {
                                            mResDataListenerList.get("FirstAddCoverActivity").ResNoData("a800002d", true, "FirstAddCoverActivity");
                                        }
                                        break;
                                    case "a7778b41":
                                        LogUtil.d(TAG, "CRC_RES_PHONE_BOOK::get phone book  ");
                                        try {
                                            User.res_phone_book.parseFrom(data).getMemberList();
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "a7778b55":
                                        LogUtil.d(TAG, "CRC_INFO_PEER_INPUTING::get inputing  ");
                                        try {
                                            // Typing notice. It is posted on EventBus as a
                                            // BaseBean with code -2 and the peer uid as text, so a
                                            // BaseBean subscriber must check that code to tell
                                            // this event from others.
                                            Message.Info_peer_inputing info_peer_inputing = Message.Info_peer_inputing.parseFrom(data);
                                            int uid = info_peer_inputing.getUid();
                                            BaseBean baseBean = new BaseBean();
                                            baseBean.setCode(-2);
                                            baseBean.setMsg(String.valueOf(uid));
                                            EventBus.getDefault().post(baseBean);
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "98888c2b":
                                        LogUtil.d(TAG, "CRC_RES_AUTO_LOGIN_V2::recive auto login v2 response and goto ui page");
                                        try {
                                            // Auto-login reply. It stores balance and profile
                                            // fields, resets server time from this frame's message
                                            // id, notifies HaloMainActivity, then refreshes the
                                            // file token and the upload client.
                                            User.Res_auto_login_ok_v2 res_auto_login_ok_v2 = User.Res_auto_login_ok_v2.parseFrom(data);

                                            LogUtil.d(TAG, "CRC_RES_AUTO_LOGIN_V2 res_auto_login_ok_v2:" + res_auto_login_ok_v2);

                                            SPUserUtils.getInstance().setCoin(res_auto_login_ok_v2.getDiamonds());
                                            SPUserUtils.getInstance().setBean(res_auto_login_ok_v2.getBeans());
                                            SPUserUtils.getInstance().setAge(res_auto_login_ok_v2.getBirthday());
                                            SPUserUtils.getInstance().setGender(res_auto_login_ok_v2.getGender());
                                            SPUserUtils.getInstance().setHasCover(res_auto_login_ok_v2.getHasCover());
                                            SPUserUtils.getInstance().putAvatar(res_auto_login_ok_v2.getAvatar());
                                            SPUserUtils.getInstance().putUserType(res_auto_login_ok_v2.getUserType());
                                            SPUserUtils.getInstance().setContactCountryNum(res_auto_login_ok_v2.getCountry());
                                            int plusStep = res_auto_login_ok_v2.getVipGrade();
                                            SPUserUtils.getInstance().setPlusStep(plusStep);
                                            SPUserUtils.getInstance().setPlusCircle(res_auto_login_ok_v2.getAvatarFrame());
                                            boolean liveNotify = res_auto_login_ok_v2.getLiveNotify();
                                            SPCommonUtils.getInstance().setIsShowShakeTip(liveNotify);
                                            // The message id comes from the frame's inner header,
                                            // not from the reply body, so server time is based on
                                            // when this frame was sent.
                                            messageId = innerHeader.getMessageId();
                                            TimeUtils.initServerTime(messageId);
                                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                mResDataListenerList.get("HaloMainActivity").ResWithData("98888c2b", res_auto_login_ok_v2, HaloMainActivity.class);
                                            } else {
                                                LogUtil.e(TAG, "================checkNeedReAutoLogin================no page to call back");
                                            }

                                            String fileToken = res_auto_login_ok_v2.getFeedsToken();
                                            SPUserUtils.getInstance().setBestNum(res_auto_login_ok_v2.getIsBestNum());
                                            // The file token is saved with the server UUID held at
                                            // this moment. This reply does not change the UUID, so
                                            // the token is filed under the account's existing
                                            // UUID.
                                            SPUserUtils.getInstance().setFileToken(fileToken, SPUserUtils.getInstance().getServerUUID());
                                            //token 刷新以后请重新初始化oss
                                            Iapplication.getInstance().initAliOSSClient(MainService.this, fileToken, SPUserUtils.getInstance().getUid() + "", "CRC_RES_AUTO_LOGIN_V2");

                                            // The extra loads run only when the need-auto-login
                                            // flag is set, and the flag is cleared right after. So
                                            // dialogs, prices and products load once per flagged
                                            // login, while getUserCore runs on every auto-login
                                            // reply.
                                            if (SPCommonUtils.getInstance().getNeedAutoLogin(false)) {
                                                LogUtil.d(TAG, "================checkNeedReAutoLogin================do auto login");
                                                TcpRequestHelper.getInstance().getDialogInfo();
                                                TcpRequestHelper.getInstance().getChoosePrice();
                                                TcpRequestHelper.getInstance().getOnOffProducts(1);
                                            }
                                            TcpRequestHelper.getInstance().getUserCore(SPUserUtils.getInstance().getUid());
                                            SPCommonUtils.getInstance().setNeedAutoLogin(false, "CRC_RES_AUTO_LOGIN");
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "98888c1e":
                                        LogUtil.d(TAG, "CRC_RES_THIRD_LOGIN");
                                        // Third-party login reply. The auto-login and
                                        // settings-init flags are cleared before parsing, so they
                                        // stay cleared even if the payload fails to parse.
                                        SPCommonUtils.getInstance().setIsAutoLogin(false);

                                        SPCommonUtils.getInstance().putSettingInit(false);
                                        try {
                                            User.third_login_ack third_login_ack = User.third_login_ack.parseFrom(data);
                                            LogUtil.d(TAG, "CRC_RES_THIRD_LOGIN uuid:" + third_login_ack.getUuid());
                                            // The UUID and uid are stored before setFileToken and
                                            // initAliOSSClient read them back. So the token is
                                            // filed under this login's UUID and the upload client
                                            // is set up for this login's uid. Moving those calls
                                            // earlier would use the previous account's values.
                                            SPUserUtils.getInstance().setServerUUID(third_login_ack.getUuid());
                                            int plusStep = third_login_ack.getVipGrade();
                                            SPUserUtils.getInstance().setPlusStep(plusStep);
                                            SPUserUtils.getInstance().setPlusCircle(third_login_ack.getAvatarFrame());
                                            SPUserUtils.getInstance().putUid(third_login_ack.getUid() + "");
                                            SPUserUtils.getInstance().putNickName(third_login_ack.getNickname());
                                            SPUserUtils.getInstance().putAccountNumber(third_login_ack.getBatId() + "");
                                            SPUserUtils.getInstance().putAvatar(third_login_ack.getAvatar());
                                            SPUserUtils.getInstance().putUserType(third_login_ack.getUserType());
                                            // putIsKF gets the same user type that putUserType
                                            // stores, so both stores agree after a login.
                                            SPCommonUtils.getInstance().putIsKF(third_login_ack.getUserType());
                                            // formartLanguage converts the server language value
                                            // into the text form that putLanguage stores.
                                            String dateType = Utils.getInstance().formartLanguage(third_login_ack.getLanguage());
                                            SPUserUtils.getInstance().putLanguage(dateType);
                                            String fileToken = third_login_ack.getFeedsToken();
                                            SPUserUtils.getInstance().setFileToken(fileToken, SPUserUtils.getInstance().getServerUUID());
                                            //token 刷新以后请重新初始化oss
                                            Iapplication.getInstance().initAliOSSClient(MainService.this, fileToken, SPUserUtils.getInstance().getUid() + "", "CRC_RES_THIRD_LOGIN");
                                            SPUserUtils.getInstance().setCoin(third_login_ack.getDiamonds());
                                            SPUserUtils.getInstance().setGender(third_login_ack.getGender());
                                            SPUserUtils.getInstance().setBean(third_login_ack.getBeans());
                                            SPUserUtils.getInstance().setBestNum(third_login_ack.getIsBestNum());
                                            SPCommonUtils.getInstance().setIsShowShakeTip(third_login_ack.getLiveNotify());
                                            SPUserUtils.getInstance().setAge(third_login_ack.getBirthday());
                                            SPUserUtils.getInstance().setContactCountryNum(third_login_ack.getCountry());
                                            // Follow-up requests: the push token, the user's core
                                            // record (answered in the a800000e case) and the
                                            // product list.
                                            TcpRequestHelper.getInstance().pushToken();
                                            TcpRequestHelper.getInstance().getUserCore(third_login_ack.getUid());
                                            TcpRequestHelper.getInstance().getOnOffProducts(1);
                                            // state carries getNewUser, so LoginActivity can tell
                                            // a new account from a returning one for this code.
                                            if (mResDataListenerList.get("LoginActivity") != null) {
                                                mResDataListenerList.get("LoginActivity").ResNoData("98888c1e", third_login_ack.getNewUser(), LoginActivity.class);
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "87778b5e":
                                        LogUtil.d(TAG, "CRC_RES_AUTH_OLD_PSWD::auth old pswd");
                                        try {
                                            // The password check stores the UUID and nickname it
                                            // returns. No screen is notified, so callers must read
                                            // them from SPUserUtils.
                                            User.Res_auth_old_pswd res_auth_old_pswd = User.Res_auth_old_pswd.parseFrom(data);

                                            String uuid = res_auth_old_pswd.getUuid();
                                            String nickname = res_auth_old_pswd.getNickName();
                                            SPUserUtils.getInstance().setServerUUID(uuid);
                                            SPUserUtils.getInstance().putNickName(nickname);
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "a7678b0e":
                                        LogUtil.d(TAG, "CRC_INFO_PUSH_TOKEN_ACK::push token");
                                        try {
                                            Message.Info_push_token_ack.parseFrom(data);
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "97778c1d":
                                        LogUtil.d(TAG, "CRC_RES_UPGRADE_STATUS::upgrade status success");
                                        break;
                                    case "a7778b79":
                                        try {
                                            LogUtil.d(TAG, "CRC_UPDATE_USER_LANGUAGE_TYPE");
                                            Setting.Res_update_user_longuage_type res_update_user_longuage_type = Setting.Res_update_user_longuage_type.parseFrom(data);
                                            LogUtil.d(TAG, "CRC_UPDATE_USER_LANGUAGE_TYPE::langeuage is: " + res_update_user_longuage_type.getLanguageType());
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "a7778b7c":
                                        try {
                                            LogUtil.d(TAG, "CRC_RES_USER_LAST_TIME");
                                            // Last-seen reply. The whole parsed message goes to
                                            // ChatActivity, not just the time and status that are
                                            // logged.
                                            User.res_user_last_time res_user_last_time = User.res_user_last_time.parseFrom(data);

                                            res_user_last_time.getUid();
                                            long lastonlineTime = res_user_last_time.getLastTime();
                                            int onlineStatus = res_user_last_time.getStatus();
                                            LogUtil.d(TAG, "last online time:" + lastonlineTime + "==online status:" + onlineStatus);
                                            if (mResDataListenerList.get("ChatActivity") != null) {
                                                mResDataListenerList.get("ChatActivity").ResWithData("a7778b7c", res_user_last_time, "ChatActivity");
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "a7778c3c": {
                                        LogUtil.d(TAG, "CRC_CREATE_CHARGE_ORDER_ACK");
                                        // Charge order creation ack goes to GoogleBillingActivity,
                                        // or to GoogleBillingDialogActivity when only that one is
                                        // registered.
                                        Charge.create_charge_order_ack create_charge_order_ack = Charge.create_charge_order_ack.parseFrom(data);

                                        if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778c3c", create_charge_order_ack, "GoogleBillingActivity");
                                        } else if (mResDataListenerList.get("GoogleBillingDialogActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingDialogActivity").ResWithData("a7778c3c", create_charge_order_ack, "GoogleBillingDialogActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c3e": {
                                        LogUtil.d(TAG, "CRC_CHECK_CHARGE_ORDER_ACK");
                                        // Order check ack uses the same two billing screens, then
                                        // HaloMainActivity as a last fallback, so a check started
                                        // from the main screen still gets its result.
                                        Charge.check_charge_order_ack check_charge_order_ack = Charge.check_charge_order_ack.parseFrom(data);

                                        if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778c3e", check_charge_order_ack, "GoogleBillingActivity");
                                        } else if (mResDataListenerList.get("GoogleBillingDialogActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingDialogActivity").ResWithData("a7778c3e", check_charge_order_ack, "GoogleBillingDialogActivity");
                                        } else if (mResDataListenerList.get("HaloMainActivity") != null) {
                                            mResDataListenerList.get("HaloMainActivity").ResWithData("a7778c3e", check_charge_order_ack, "HaloMainActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c40": {
                                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK");
                                        Charge.get_products_ack get_products_ack = Charge.get_products_ack.parseFrom(data);
                                        if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778c40", get_products_ack, "GoogleBillingActivity");
                                        } else if (mResDataListenerList.get("GoogleBillingDialogActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingDialogActivity").ResWithData("a7778c40", get_products_ack, "GoogleBillingDialogActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c4e": {
                                        LogUtil.d(TAG, "CRC_GET_BEANS_LIST_ACK");

                                        // Only the list from the reply is passed on.
                                        // ReceiptsPaymentsDetailsActivity can tell it apart from
                                        // the gold history list only by the code argument, since
                                        // both arrive as lists.
                                        Charge.get_beans_list_ack get_order_list_ack = Charge.get_beans_list_ack.parseFrom(data);
                                        List<Charge.beans_order> listList = get_order_list_ack.getListList();
                                        if (mResDataListenerList.get("ReceiptsPaymentsDetailsActivity") != null) {
                                            mResDataListenerList.get("ReceiptsPaymentsDetailsActivity").ResWithData("a7778c4e", listList, "ReceiptsPaymentsDetailsActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c42": {
                                        LogUtil.d(TAG, "CRC_GET_GOLD_HISTORY_ACK");

                                        List<Charge.order> listList = Charge.get_order_list_ack.parseFrom(data).getListList();
                                        if (mResDataListenerList.get("ReceiptsPaymentsDetailsActivity") != null) {
                                            mResDataListenerList.get("ReceiptsPaymentsDetailsActivity").ResWithData("a7778c42", listList, "ReceiptsPaymentsDetailsActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c6e": {
                                        LogUtil.d(TAG, "CRC_GET_BALANCE_ACK");
                                        Game.get_balance_ack get_balance_ack = Game.get_balance_ack.parseFrom(data);
                                        // The balance is stored before any screen is told, so
                                        // every screen sees current values in SPUserUtils.
                                        // GoogleBillingActivity gets only true, while the other
                                        // screens get the parsed message.
                                        SPUserUtils.getInstance().setBean(get_balance_ack.getBeans());
                                        SPUserUtils.getInstance().setCoin(get_balance_ack.getDiamond());
                                        if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResNoData("a7778c6e", true, "GoogleBillingActivity");
                                        } else if (mResDataListenerList.get("GoogleBillingDialogActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingDialogActivity").ResWithData("a7778c6e", get_balance_ack, "GoogleBillingDialogActivity");
                                        } else if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c6e", get_balance_ack, "MatchActivity");
                                        } else if (mResDataListenerList.get("HaloMainActivity") != null) {
                                            mResDataListenerList.get("HaloMainActivity").ResWithData("a7778c6e", get_balance_ack, "HaloMainActivity");
                                        }

                                    }
                                    break;

                                    case "a7778c11": {
                                        LogUtil.d(TAG, "CRC_MAG_REST_FREE_ACK::success");
                                        Message.msg_rest_free_ack msgRestFreeAck = Message.msg_rest_free_ack.parseFrom(data);
                                        // Passes the remaining free message count to ChatActivity
                                        // as an Integer.
                                        int num = msgRestFreeAck.getNum();
                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                            mResDataListenerList.get("ChatActivity").ResWithData("a7778c11", num, ChatActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c75": {
                                        LogUtil.d(TAG, "CRC_GET_GIFT_LIST_ACK");

                                        Gift.gift_list gift_list = Gift.gift_list.parseFrom(data);
                                        if (mResDataListenerList.get("ChooseGiftActivity") != null) {
                                            mResDataListenerList.get("ChooseGiftActivity").ResWithData("a7778c75", gift_list, ChooseGiftActivity.class);
                                        } else if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c75", gift_list, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("MatchVideoActivity") != null) {
                                            mResDataListenerList.get("MatchVideoActivity").ResWithData("a7778c75", gift_list, MatchVideoActivity.class);
                                        }

                                    }
                                    break;
                                    case "a7778c80": {
                                        LogUtil.d(TAG, "CRC_SEND_GIFT_ACK");
                                        Gift.send_gift_ack send_gift_ack = Gift.send_gift_ack.parseFrom(data);

                                        // Passes only the fingerprint of the acked gift message to
                                        // ChatActivity.
                                        String msg_fp = send_gift_ack.getFp();
                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                            mResDataListenerList.get("ChatActivity").ResWithData("a7778c80", msg_fp, ChatActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c46": {
                                        LogUtil.d(TAG, "CRC_RES_CONTACT_BY_UID_WITH_GREETING_ACK");
                                        // Contact lookup reply. The user summary is converted into
                                        // a SearchUserInfoBean for ChatActivity.
                                        MsgContact.Res_contact_by_id_with_greeting res_contact_by_id = MsgContact.Res_contact_by_id_with_greeting.parseFrom(data);
                                        User.Im_user_summary_pubkey im_user_summary = res_contact_by_id.getUs();

                                        SearchUserInfoBean info = new SearchUserInfoBean();
                                        int state = im_user_summary.getFriendStatus();

                                        // Friend status mapping: 2 marks the user as blacklisted,
                                        // 1, 4 and 7 mark a friend, and any other value leaves
                                        // both false. The raw status is also stored with
                                        // setStatus.
                                        if (2 == state) {
                                            info.setIsblacklist(true);
                                        } else {
                                            info.setIsblacklist(false);
                                        }
                                        if (1 == state || 7 == state || 4 == state) {
                                            info.setFriend(true);
                                        } else {
                                            info.setFriend(false);
                                        }
                                        String pubkey = im_user_summary.getPubkey();
                                        String greetingId = res_contact_by_id.getGreetingId();
                                        LogUtil.d(TAG, "CRC_RES_CONTACT::nickname is: " + im_user_summary.getNickName() + " and head is: " + im_user_summary.getAvatar() + " and last online time is: " + im_user_summary.getLastTime() + " and pubkey is: " + pubkey + " and user type is: " + im_user_summary.getUserType() + " and greetingID is: " + greetingId + " isBestNum:" + im_user_summary.getIsBestNum());

                                        info.setGreetingId(greetingId);
                                        info.setRemark(im_user_summary.getRemarkToMe());
                                        info.setmNickname(im_user_summary.getNickName());
                                        info.setmAvatar(im_user_summary.getAvatar());
                                        info.setmBatMsgNum(String.valueOf(im_user_summary.getBatId()));
                                        info.setmFid(im_user_summary.getUid());
                                        info.setPubKey(pubkey);
                                        info.setUserType(im_user_summary.getUserType());
                                        info.setStatus(state);

                                        Boolean addRestricted = im_user_summary.getAddRestricted();
                                        // addRestricted true becomes 1 and false becomes 0 for
                                        // setmOnlyMeCanAdd.
                                        if (addRestricted) {
                                            info.setmOnlyMeCanAdd(1);
                                        } else {
                                            info.setmOnlyMeCanAdd(0);
                                        }
                                        long lastTime = im_user_summary.getLastTime();
                                        int loginState = im_user_summary.getLoginState();
                                        // A last time of -1 forces login state 1 whatever state
                                        // the server reports. Any other last time uses the
                                        // reported state. The last time itself is stored unchanged
                                        // either way.
                                        if (lastTime == -1) {
                                            info.setLogin_state(1);
                                        } else {
                                            info.setLogin_state(loginState);
                                        }
                                        info.setTime(lastTime);
                                        List<Greeting.greeting> grtsList = res_contact_by_id.getGrtsList();
                                        List<com.code.library.bean.responsebean.Greeting> grts = new ArrayList<>();
                                        // Greetings are copied into library Greeting beans and
                                        // stored as a JSON array string. For example, two
                                        // greetings become a two-element array of uid and content.
                                        for (Greeting.greeting tama : grtsList) {
                                            com.code.library.bean.responsebean.Greeting greeting = new com.code.library.bean.responsebean.Greeting();
                                            greeting.setUid(tama.getUid());
                                            greeting.setContent(tama.getContent());
                                            grts.add(greeting);
                                        }
                                        info.setGrts(new Gson().toJson(grts));
                                        int firstSayHiUid = res_contact_by_id.getInitUid();
                                        info.setFirstSayHiPeopleUid(firstSayHiUid);
                                        // isBestNum in the summary is an int, and only the value 1
                                        // is treated as true.
                                        info.setBestNum(im_user_summary.getIsBestNum() == 1);
                                        info.setPlusStep(im_user_summary.getVipGrade());
                                        info.setPlusCircle(im_user_summary.getAvatarFrame());
                                        LogUtil.d(TAG, "CRC_RES_CONTACT::lastTime is: " + lastTime + " and loginState is: " + loginState);
                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                            mResDataListenerList.get("ChatActivity").ResWithData("a7778c46", info, ChatActivity.class);
                                        }

                                    }
                                    break;

                                    case "a7778c83": {
                                        LogUtil.d(TAG, "CRC_BEGIN_MATCH_ACK");

                                        // Match start ack goes to both match screens when both are
                                        // registered, because these are separate ifs.
                                        StrangerFinder.begin_match_ack begin_match_ack = StrangerFinder.begin_match_ack.parseFrom(data);
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c83", begin_match_ack, MatchActivity.class);
                                        }

                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c83", begin_match_ack, ModelMatchVideoChatActivity.class);
                                        }
                                    }
                                    break;

                                    case "a7778c85": {
                                        LogUtil.d(TAG, "CRC_CANCEL_MATCH_ACK");

                                        StrangerFinder.cancel_match_ack.parseFrom(data);
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResNoData("a7778c85", true, MatchActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c89": {
                                        LogUtil.d(TAG, "CRC_MATCHED_JOIN_ROOM_ACK");

                                        // Join room ack. The room id goes only to the first
                                        // registered of MatchActivity, ModelMatchVideoChatActivity
                                        // and AgoraCallActivity. RtcEngineManager is always told,
                                        // even when no screen is registered.
                                        StrangerFinder.join_room_ack join_room_ack = StrangerFinder.join_room_ack.parseFrom(data);
                                        String roomid = join_room_ack.getRoomId();

                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c89", roomid, MatchActivity.class);
                                        } else if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c89", roomid, ModelMatchVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c89", roomid, AgoraCallActivity.class);
                                        }
                                        RtcEngineManager.getRtcEngineManager().selfJoinRoomSuccess(join_room_ack);
                                    }
                                    break;
                                    case "a7778c8b": {
                                        LogUtil.d(TAG, "CRC_MATCHED_QUIT_ROOM_ACK");

                                        // Quit room ack goes to every registered call and match
                                        // screen, then to RtcEngineManager.selfQuitRoom.
                                        StrangerFinder.quit_room_ack quit_room_ack = StrangerFinder.quit_room_ack.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c8b", quit_room_ack, AgoraVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraAudioChatActivity") != null) {
                                            mResDataListenerList.get("AgoraAudioChatActivity").ResWithData("a7778c8b", quit_room_ack, AgoraAudioChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c8b", quit_room_ack, ModelMatchVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c8b", quit_room_ack, MatchActivity.class);
                                        }

                                        RtcEngineManager.getRtcEngineManager().selfQuitRoom(quit_room_ack);
                                    }
                                    break;
                                    case "a7778c8e": {
                                        LogUtil.d(TAG, "CRC_ROOM_HEAR_BEAT_ACK");

                                        // Room heartbeat ack goes to both chat screens when they
                                        // are registered, then to heartTimeOut on
                                        // RtcEngineManager.
                                        StrangerFinder.room_hear_beat_ack room_hear_beat_ack = StrangerFinder.room_hear_beat_ack.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c8e", room_hear_beat_ack, AgoraVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraAudioChatActivity") != null) {
                                            mResDataListenerList.get("AgoraAudioChatActivity").ResWithData("a7778c8e", room_hear_beat_ack, AgoraAudioChatActivity.class);
                                        }
                                        RtcEngineManager.getRtcEngineManager().heartTimeOut(room_hear_beat_ack);

                                    }
                                    break;
                                    case "a7778c9e": {
                                        LogUtil.d(TAG, "CRC_GET_MODEL_PRICE_ACK");

                                        StrangerFinder.get_model_price_ack get_model_price_ack = StrangerFinder.get_model_price_ack.parseFrom(data);
                                        double diamonds = get_model_price_ack.getDiamonds();
                                        // The price-from flag picks one consumer. True sends only
                                        // the diamond price to HaloMainActivity; false hands the
                                        // whole reply to RtcEngineManager.
                                        if (SPCommonUtils.getInstance().getPriceFrom()) {
                                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                mResDataListenerList.get("HaloMainActivity").ResWithData("a7778c9e", diamonds, HaloMainActivity.class);
                                            }
                                        } else {
                                            RtcEngineManager.getRtcEngineManager().QueryThePriceResult(get_model_price_ack);
                                        }
                                    }
                                    break;
                                    case "a7778c86": {
                                        LogUtil.d(TAG, "CRC_MATCHED_PEER");

                                        // Matched peer. The uid and room id are saved as one
                                        // string, for example uid 42 and room r7 give 42_r7. The
                                        // a7778c98 case later checks this value is non-empty
                                        // before telling the match screens. Only the first
                                        // registered screen in the chain is told.
                                        StrangerFinder.matched_peer matched_peer = StrangerFinder.matched_peer.parseFrom(data);
                                        int uid = matched_peer.getUid();
                                        String roomId = matched_peer.getRoomId();
                                        Log.e("=====mm", "收到匹配回执" + matched_peer.getRoomType());
                                        SPCommonUtils.getInstance().setMatchInfo(uid + "_" + roomId);
                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c86", matched_peer, ModelMatchVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c86", matched_peer, MatchActivity.class);
                                        } else if (mResDataListenerList.get("MatchFragment") != null) {
                                            mResDataListenerList.get("MatchFragment").ResWithData("a7778c86", matched_peer, MatchFragment.class);
                                        } else if (mResDataListenerList.get("LiveMainFragment") != null) {
                                            mResDataListenerList.get("LiveMainFragment").ResWithData("a7778c86", matched_peer, LiveMainFragment.class);
                                        }
                                    }
                                    break;
                                    case "a7778c9f": {
                                        LogUtil.d(TAG, "CRC_CrcSfRestMin_BALANCE");

                                        // Remaining-minutes update. The value goes to
                                        // RtcEngineManager at once, but AgoraVideoChatActivity is
                                        // called from the delay handler 2000 ms later, and only if
                                        // it is registered at that moment.
                                        StrangerFinder.agora_per_min agora_per_min = StrangerFinder.agora_per_min.parseFrom(data);
                                        LogUtil.d(TAG, "CRC_CrcSfRestMin_BALANCE1");
                                        RtcEngineManager.getRtcEngineManager().setRestMin(agora_per_min.getRestMin());
                                        LogUtil.d(TAG, "CRC_CrcSfRestMin_BALANCE2");

                                        Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                                    LogUtil.d(TAG, "CRC_CrcSfRestMin_BALANCE3");
                                                    mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c9f", agora_per_min, AgoraVideoChatActivity.class);
                                                }
                                            }
                                        }, 2000);

                                    }
                                    break;
                                    case "a7778da0": {
                                        LogUtil.d(TAG, "CRC_SF_BALANCE");

                                        // Balance during a call is stored (the call screen may not
                                        // be open yet) and goes to the video chat screen, or else
                                        // to the match video screen.
                                        double balance = StrangerFinder.sfBalance.parseFrom(data).getBalance();
                                        SPUserUtils.getInstance().setCoin(balance);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778da0", balance, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("MatchVideoActivity") != null) {
                                            mResDataListenerList.get("MatchVideoActivity").ResWithData("a7778da0", balance, MatchVideoActivity.class);
                                        }
                                    }
                                    break;

                                    case "a7778c93": {
                                        LogUtil.d(TAG, "CRC_SFDIALAGORA_ACK");

                                        // Dial ack. A registered match screen takes it; only when
                                        // neither match screen is registered does RtcEngineManager
                                        // start the call with cRCCallVideo.
                                        StrangerFinder.dial_agora_ack dial_agora_ack = StrangerFinder.dial_agora_ack.parseFrom(data);
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c93", dial_agora_ack, MatchActivity.class);
                                        } else if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c93", dial_agora_ack, ModelMatchVideoChatActivity.class);
                                        } else {
                                            RtcEngineManager.getRtcEngineManager().cRCCallVideo(dial_agora_ack);
                                        }

                                    }
                                    break;
                                    case "a7778c97": {
                                        LogUtil.d(TAG, "CRC_SFREJECTAGORA_ACK");
                                        Log.e("====", "CRC_SFREJECTAGORA_ACK");
                                        // Reject ack goes to the call screen first, or else the
                                        // match screen.
                                        StrangerFinder.reject_agora_ack reject_agora_ack = StrangerFinder.reject_agora_ack.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c97", reject_agora_ack, AgoraCallActivity.class);
                                        } else if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c97", reject_agora_ack, MatchActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c99": {
                                        LogUtil.d(TAG, "CRC_SFAGORA_REJECTED_BYPEER");
                                        Log.e("===", "=====CRC_SFAGORA_REJECTED_BYPEER=======");
                                        // Rejection by the peer goes to one screen only, in the
                                        // order call, match, model match.
                                        StrangerFinder.agora_rejected_by_peer agora_rejected_by_peer = StrangerFinder.agora_rejected_by_peer.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c99", agora_rejected_by_peer, AgoraCallActivity.class);
                                        } else if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c99", agora_rejected_by_peer, MatchActivity.class);
                                        } else if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c99", agora_rejected_by_peer, ModelMatchVideoChatActivity.class);
                                        }

                                    }

                                    break;
                                    case "a7778c94": {
                                        LogUtil.d(TAG, "CRC_SFAGORACHAT_REQINFO");

                                        // Incoming chat request. MatchActivity is notified if it
                                        // is registered, and RtcEngineManager.acceptVideoChat is
                                        // always called with the parsed request, whichever screen
                                        // is open.
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResNoData("a7778c94", true, MatchActivity.class);
                                        } else {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity");
                                        }

                                        StrangerFinder.agora_chat_req_info agora_chat_req_info = StrangerFinder.agora_chat_req_info.parseFrom(data);
                                        RtcEngineManager.getRtcEngineManager().acceptVideoChat(agora_chat_req_info);
                                    }
                                    break;
                                    case "a7778c98": {
                                        LogUtil.d(TAG, "CRC_SFJOINED_ROOM_INFO");

                                        StrangerFinder.joined_agora_room joined_agora_room = StrangerFinder.joined_agora_room.parseFrom(data);
                                        // The call screen is always told. The match screens are
                                        // told only when the a7778c86 case saved a match info
                                        // string, so a joined room with no saved match skips them.
                                        String matchInfo = SPCommonUtils.getInstance().getMatchInfo();

                                        if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c98", joined_agora_room, AgoraCallActivity.class);
                                        }
                                        if (!TextUtils.isEmpty(matchInfo)) {
                                            if (mResDataListenerList.get("MatchActivity") != null) {
                                                mResDataListenerList.get("MatchActivity").ResWithData("a7778c98", joined_agora_room, MatchActivity.class);
                                            }
                                            if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                                mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c98", joined_agora_room, ModelMatchVideoChatActivity.class);
                                            }
                                        }

                                        // RtcEngineManager hears about the remote join after every
                                        // screen callback, and whether or not any screen was
                                        // registered.
                                        RtcEngineManager.getRtcEngineManager().remoteJoinRoomSuccess(joined_agora_room);
                                    }
                                    break;
                                    case "a7778c90": {
                                        LogUtil.d(TAG, "CRC_SFROOM_TIMED_OUT");

                                        // Room start timeout goes to every registered match and
                                        // call screen; RtcEngineManager is not told here.
                                        StrangerFinder.room_start_timedout room_start_timedout = StrangerFinder.room_start_timedout.parseFrom(data);
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c90", room_start_timedout, MatchActivity.class);
                                        }
                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c90", room_start_timedout, ModelMatchVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c90", room_start_timedout, AgoraCallActivity.class);
                                        }


                                    }
                                    break;
                                    case "a7778c91": {
                                        LogUtil.d(TAG, "CRC_SFPEER_HANOFF");

                                        // Peer hang-up goes to all registered call screens, then
                                        // to RtcEngineManager.hungUp.
                                        StrangerFinder.sf_peer_hangup sf_peer_hangup = StrangerFinder.sf_peer_hangup.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c91", sf_peer_hangup, AgoraVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c91", sf_peer_hangup, ModelMatchVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraAudioChatActivity") != null) {
                                            mResDataListenerList.get("AgoraAudioChatActivity").ResWithData("a7778c91", sf_peer_hangup, AgoraAudioChatActivity.class);
                                        }
                                        RtcEngineManager.getRtcEngineManager().hungUp(sf_peer_hangup);
                                    }
                                    break;
                                    case "a7778c8f": {
                                        LogUtil.d(TAG, "CRC_SFROOM_IN_SUFFICIENT_BALANCE");

                                        // Insufficient balance has no payload to parse and only
                                        // reaches the two chat screens.
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResNoData("a7778c8f", true, AgoraVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraAudioChatActivity") != null) {
                                            mResDataListenerList.get("AgoraAudioChatActivity").ResNoData("a7778c8f", true, AgoraAudioChatActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c78": {
                                        LogUtil.d(TAG, "CRC_SEND_LIVE_GIFT_ACK");
                                        // Live gift ack passes just the fingerprint to the video
                                        // chat screen first, or else the match video screen.
                                        Gift.send_live_gift_ack send_live_gift_ack = Gift.send_live_gift_ack.parseFrom(data);
                                        String fp = send_live_gift_ack.getFp();
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c78", fp, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("MatchVideoActivity") != null) {
                                            mResDataListenerList.get("MatchVideoActivity").ResWithData("a7778c78", fp, MatchVideoActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c76": {
                                        LogUtil.d(TAG, "CRC_RECEIVE_LIVE_GIFT");
                                        // Incoming live gift follows the same screen order as the
                                        // live gift ack, but passes the whole parsed message.
                                        Gift.receive_live_gift receive_live_gift = Gift.receive_live_gift.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778c76", receive_live_gift, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("MatchVideoActivity") != null) {
                                            mResDataListenerList.get("MatchVideoActivity").ResWithData("a7778c76", receive_live_gift, MatchVideoActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778ca2": {
                                        LogUtil.d(TAG, "CRC_MATCH_HISTORY_LIST_ACK");
                                        // History list goes to one history screen only: the first
                                        // registered in the order all, missed, match history.
                                        StrangerFinder.match_history_list_ack match_history_list_ack = StrangerFinder.match_history_list_ack.parseFrom(data);
                                        if (mResDataListenerList.get("HistoryAllFragment") != null) {
                                            LogUtil.d(TAG, "CRC_MATCH_HISTORY_LIST_ACK--HistoryAllFragment");
                                            mResDataListenerList.get("HistoryAllFragment").ResWithData("a7778ca2", match_history_list_ack, HistoryAllFragment.class);
                                        } else if (mResDataListenerList.get("HistoryMissFragment") != null) {
                                            LogUtil.d(TAG, "CRC_MATCH_HISTORY_LIST_ACK--HistoryMissFragment");
                                            mResDataListenerList.get("HistoryMissFragment").ResWithData("a7778ca2", match_history_list_ack, HistoryMissFragment.class);
                                        } else if (mResDataListenerList.get("MatchHistoryFragment") != null) {
                                            LogUtil.d(TAG, "CRC_MATCH_HISTORY_LIST_ACK--MatchHistoryFragment");
                                            mResDataListenerList.get("MatchHistoryFragment").ResWithData("a7778ca2", match_history_list_ack, MatchHistoryFragment.class);
                                        }
                                    }
                                    break;
                                    case "a7778ca4":
                                        LogUtil.d(TAG, "CRC_FLUSH_MATCH_HISTORY_ACK");
                                        // Flush ack follows the same history screen order.
                                        if (mResDataListenerList.get("HistoryAllFragment") != null) {
                                            mResDataListenerList.get("HistoryAllFragment").ResNoData("a7778ca4", true, HistoryAllFragment.class);
                                        } else if (mResDataListenerList.get("HistoryMissFragment") != null) {
                                            mResDataListenerList.get("HistoryMissFragment").ResNoData("a7778ca4", true, HistoryMissFragment.class);
                                        } else if (mResDataListenerList.get("MatchHistoryFragment") != null) {
                                            mResDataListenerList.get("MatchHistoryFragment").ResNoData("a7778ca4", true, MatchHistoryFragment.class);
                                        }
                                        break;
                                    case "a7778d03": {
                                        LogUtil.d(TAG, "CRC_GET_MATCH_CRITERIA_PRICE_ACK");
                                        // Match criteria prices are only stored for later reads.
                                        // The VIP price is the match field of the nested VIP price
                                        // message.
                                        StrangerFinder.get_match_criteria_price_ack get_match_criteria_price_ack = StrangerFinder.get_match_criteria_price_ack.parseFrom(data);
                                        SPCommonUtils.getInstance().setChooseCountryPrice(get_match_criteria_price_ack.getCountry());
                                        SPCommonUtils.getInstance().setChooseGenderPrice(get_match_criteria_price_ack.getGender());
                                        SPCommonUtils.getInstance().setChooseModelPrice(get_match_criteria_price_ack.getOnlyMod());
                                        SPCommonUtils.getInstance().setNormalMatchPrice(get_match_criteria_price_ack.getMatch());
                                        SPCommonUtils.getInstance().setVipMatchPrice(get_match_criteria_price_ack.getVipMatchPrice().getMatch());
                                    }
                                    break;
                                    case "a7778c6c": {
                                        LogUtil.d(TAG, "CRC_GET_BENAS_TO_DIAMOND_RATE_ACK");

                                        // Exchange rate list for ExchangeBeanActivity; only the
                                        // list is passed on, not the whole reply.
                                        Game.get_beans_to_diamond_rate_ack get_beans_to_diamond_rate_ack = Game.get_beans_to_diamond_rate_ack.parseFrom(data);

                                        List<Game.beans2Diamond> b2d = get_beans_to_diamond_rate_ack.getB2DList();
                                        if (mResDataListenerList.get("ExchangeBeanActivity") != null) {
                                            mResDataListenerList.get("ExchangeBeanActivity").ResWithData("a7778c6c", b2d, "ExchangeBeanActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c6a": {
                                        LogUtil.d(TAG, "CRC_BENAS_TO_DIAMOND_ACK");
                                        if (mResDataListenerList.get("ExchangeBeanActivity") != null) {
                                            mResDataListenerList.get("ExchangeBeanActivity").ResNoData("a7778c6a", true, "ExchangeBeanActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c62":
                                        LogUtil.d(TAG, "CRC_VERIFY_WITHDRAW_PSWD_ACK");
                                        // Withdraw password and account acks carry no data here.
                                        // The screen can tell which step finished only from the
                                        // code argument.
                                        if (mResDataListenerList.get("PayPasswordActivity") != null) {
                                            mResDataListenerList.get("PayPasswordActivity").ResNoData("a7778c62", true, "PayPasswordActivity");
                                        }
                                        break;
                                    case "a7778c64":
                                        LogUtil.d(TAG, "CRC_CHANGE_WITHDRAW_PSWD_ACK");
                                        if (mResDataListenerList.get("PayPasswordActivity") != null) {
                                            mResDataListenerList.get("PayPasswordActivity").ResNoData("a7778c64", true, "PayPasswordActivity");
                                        }
                                        break;
                                    case "a7778c68": {
                                        LogUtil.d(TAG, "CRC_GET_WITHDRAW_RATE_ACK");
                                        Game.get_withdraw_rate_ack get_withdraw_rate_ack = Game.get_withdraw_rate_ack.parseFrom(data);
                                        if (mResDataListenerList.get("WithdrawActivity") != null) {
                                            mResDataListenerList.get("WithdrawActivity").ResWithData("a7778c68", get_withdraw_rate_ack, "WithdrawActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c5e": {
                                        LogUtil.d(TAG, "CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK");
                                        // Account list goes to ChooseAccountActivity first, or
                                        // else WithdrawActivity.
                                        Game.get_withdraw_account_list_ack get_withdraw_account_list_ack = Game.get_withdraw_account_list_ack.parseFrom(data);
                                        if (mResDataListenerList.get("ChooseAccountActivity") != null) {
                                            mResDataListenerList.get("ChooseAccountActivity").ResWithData("a7778c5e", get_withdraw_account_list_ack, "ChooseAccountActivity");
                                        } else if (mResDataListenerList.get("WithdrawActivity") != null) {
                                            mResDataListenerList.get("WithdrawActivity").ResWithData("a7778c5e", get_withdraw_account_list_ack, "WithdrawActivity");
                                        }


                                    }
                                    break;
                                    case "a7778c50": {
                                        LogUtil.d(TAG, "CRC_WITHDRAW_BEANS_ACK");
                                        Game.withdraw_beans_ack withdraw_beans_ack = Game.withdraw_beans_ack.parseFrom(data);
                                        if (mResDataListenerList.get("WithdrawActivity") != null) {
                                            mResDataListenerList.get("WithdrawActivity").ResWithData("a7778c50", withdraw_beans_ack, "WithdrawActivity");
                                        }
                                    }
                                    break;
                                    case "a7778c58": {
                                        LogUtil.d(TAG, "CRC_ADD_WITHDRAW_ACCOUNT_ACK");
                                        Game.add_withdraw_account_ack add_withdraw_account_ack = Game.add_withdraw_account_ack.parseFrom(data);
                                        if (mResDataListenerList.get("AddPayAccountActivity") != null) {
                                            mResDataListenerList.get("AddPayAccountActivity").ResWithData("a7778c58", add_withdraw_account_ack, "AddPayAccountActivity");
                                        }

                                    }
                                    break;
                                    case "a7778c52":
                                        LogUtil.d(TAG, "CRC_CREATE_WITHDRAW_PSWD_ACK");
                                        if (mResDataListenerList.get("PayPasswordActivity") != null) {
                                            mResDataListenerList.get("PayPasswordActivity").ResNoData("a7778c52", true, "PayPasswordActivity");
                                        }
                                        break;
                                    case "a7778c5a":
                                        LogUtil.d(TAG, "CRC_DEL_WITHDRAW_ACCOUNT_ACK");
                                        if (mResDataListenerList.get("ChooseAccountActivity") != null) {
                                            mResDataListenerList.get("ChooseAccountActivity").ResNoData("a7778c5a", true, "ChooseAccountActivity");
                                        }
                                        break;
                                    case "a7778c5c":
                                        LogUtil.d(TAG, "CRC_SET_DEFALT_WITHDRAW_ACCOUNT_ACK");
                                        // Default account ack goes to ChooseAccountActivity first,
                                        // or else AddPayAccountActivity.
                                        if (mResDataListenerList.get("ChooseAccountActivity") != null) {
                                            mResDataListenerList.get("ChooseAccountActivity").ResNoData("a7778c5c", true, "ChooseAccountActivity");
                                        } else if (mResDataListenerList.get("AddPayAccountActivity") != null) {
                                            mResDataListenerList.get("AddPayAccountActivity").ResNoData("a7778c5c", true, "AddPayAccountActivity");
                                        }
                                        break;

                                    case "a7778c56":
                                        Charge.get_off_products_ack off_products_ack = Charge.get_off_products_ack.parseFrom(data);
                                        LogUtil.d(TAG, "CRC_GET_OFF_PRODUCTS_ACK::success:" + off_products_ack);
                                        // Only the first product of the discount list is stored.
                                        // An empty list leaves the stored discount, coin, presents
                                        // and price values as they were.
                                        if (off_products_ack != null && off_products_ack.getListList().size() > 0) {
                                            Charge.product product = off_products_ack.getList(0);
                                            LogUtil.d(TAG, "CRC_GET_OFF_PRODUCTS_ACK::success off:" + product.getOff() + " coin:" + product.getCoins() + " price:" + product.getPrice() + " presents:" + product.getPresents());
                                            SPCommonUtils.getInstance().setDiscount(String.valueOf(product.getOff()));
                                            SPCommonUtils.getInstance().setRechargeCoin(product.getCoins());
                                            SPCommonUtils.getInstance().setPresents(product.getPresents());
                                            SPCommonUtils.getInstance().setRechargePrice(product.getPrice());
                                        }
                                        break;
                                    case "a7778d15": {
                                        LogUtil.d(TAG, "CRC_RES_CHECK_VIP_ORDER");
                                        // VIP order check. Grade, expiry and avatar frame are
                                        // stored before the first registered of PlusActivity,
                                        // GoogleBillingActivity and PlusDialogActivity is told.
                                        User.Check_google_vip_order_res check_google_vip_order_res = User.Check_google_vip_order_res.parseFrom(data);
                                        String plusCircle = check_google_vip_order_res.getAvatarFrame();
                                        int plusStep = check_google_vip_order_res.getGrade();
                                        long plusTime = check_google_vip_order_res.getExpiredAt();
                                        LogUtil.d(TAG, "CRC_RES_CHECK_VIP_ORDER plusCircle:" + plusCircle + " plusStep:" + plusStep + " plusTime:" + plusTime);
                                        SPUserUtils.getInstance().setPlusStep(plusStep);
                                        SPUserUtils.getInstance().setPlusTime(plusTime);
                                        SPUserUtils.getInstance().setPlusCircle(plusCircle);
                                        if (mResDataListenerList.get("PlusActivity") != null) {
                                            mResDataListenerList.get("PlusActivity").ResWithData("a7778d15", check_google_vip_order_res, PlusActivity.class);
                                        } else if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778d15", check_google_vip_order_res, GoogleBillingActivity.class);
                                        } else if (mResDataListenerList.get("PlusDialogActivity") != null) {
                                            mResDataListenerList.get("PlusDialogActivity").ResWithData("a7778d15", check_google_vip_order_res, PlusDialogActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778d07": {
                                        LogUtil.d(TAG, "CRC_RES_CREAT_VIP_ORDER");
                                        // Order creation reply, routed in the same screen order
                                        // without storing anything.
                                        User.Create_vip_order_res create_vip_order_res = User.Create_vip_order_res.parseFrom(data);
                                        if (mResDataListenerList.get("PlusActivity") != null) {
                                            mResDataListenerList.get("PlusActivity").ResWithData("a7778d07", create_vip_order_res, PlusActivity.class);
                                        } else if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778d07", create_vip_order_res, GoogleBillingActivity.class);
                                        } else if (mResDataListenerList.get("PlusDialogActivity") != null) {
                                            mResDataListenerList.get("PlusDialogActivity").ResWithData("a7778d07", create_vip_order_res, PlusDialogActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778d05": {
                                        LogUtil.d(TAG, "CRC_RES_GET_VIP");
                                        // VIP status. Grade and expiry are stored, but unlike the
                                        // order check the avatar frame is left unchanged.
                                        // PlusDialogActivity is not among its receivers.
                                        User.Get_vip_res get_vip_res = User.Get_vip_res.parseFrom(data);
                                        int plusStep = get_vip_res.getGrade();
                                        long plusTime = get_vip_res.getExpiredAt();
                                        LogUtil.d(TAG, "CRC_RES_GET_VIP grade:" + plusStep + " expiredAt:" + plusTime);
                                        SPUserUtils.getInstance().setPlusStep(plusStep);
                                        SPUserUtils.getInstance().setPlusTime(plusTime);
                                        if (mResDataListenerList.get("PlusActivity") != null) {
                                            mResDataListenerList.get("PlusActivity").ResWithData("a7778d05", get_vip_res, PlusActivity.class);
                                        } else if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a7778d05", get_vip_res, GoogleBillingActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778da1": {
                                        LogUtil.d(TAG, "CRC_SFROOM_START::success");

                                        // Room start notice goes only to the video chat screen.
                                        StrangerFinder.roomStart roomStart = StrangerFinder.roomStart.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            LogUtil.d(TAG, "CRC_SFROOM_START");
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778da1", roomStart, AgoraVideoChatActivity.class);
                                        }
                                    }
                                    break;
                                    case "a8000042": {
                                        LogUtil.d(TAG, "CRC_GET_ALL_TAB_ACK");
                                        // Three tab list replies share mod_list_with_redirect and
                                        // differ only in where they go: all tab to OnlineFragment,
                                        // newest to NewUserFragment, hot to CardHostFragment.
                                        Modstage.mod_list_with_redirect mod_list = Modstage.mod_list_with_redirect.parseFrom(data);
                                        if (mResDataListenerList.get("OnlineFragment") != null) {
                                            mResDataListenerList.get("OnlineFragment").ResWithData("a8000042", mod_list, OnlineFragment.class);
                                        }
                                    }
                                    break;
                                    case "a800004b": {
                                        LogUtil.d(TAG, "CRC_GET_NEWEST_TAB_ACK");
                                        Modstage.mod_list_with_redirect mod_list = Modstage.mod_list_with_redirect.parseFrom(data);
                                        if (mResDataListenerList.get("NewUserFragment") != null) {
                                            mResDataListenerList.get("NewUserFragment").ResWithData("a800004b", mod_list, NewUserFragment.class);
                                        }
                                    }
                                    break;
                                    case "a8000040": {
                                        LogUtil.d(TAG, "CRC_GET_HOT_TAB_ACK");
                                        Modstage.mod_list_with_redirect mod_list = Modstage.mod_list_with_redirect.parseFrom(data);
                                        if (mResDataListenerList.get("CardHostFragment") != null) {
                                            mResDataListenerList.get("CardHostFragment").ResWithData("a8000040", mod_list, CardHostFragment.class);
                                        }
                                    }
                                    break;
                                    case "a8000049": {
                                        LogUtil.d(TAG, "CRC_MODEL_START_WORK_ACK::success");
                                        // Model start work ack goes only to MatchFragment.
                                        if (mResDataListenerList.get("MatchFragment") != null) {
                                            LogUtil.d(TAG, "CRC_MODEL_START_WORK_ACK");
                                            mResDataListenerList.get("MatchFragment").ResNoData("a8000049", true, MatchFragment.class);
                                        }
                                    }
                                    break;

                                    case "a7778d1b": {
                                        LogUtil.d(TAG, "CRC_ONLINE_MOD_DETAIL");
                                        // CardHostFragment receives three different reply types,
                                        // and only the code argument tells the online list apart
                                        // from the others.
                                        Modstage.online_mod_list mod_detail = Modstage.online_mod_list.parseFrom(data);
                                        Log.e("==========", "CRC_ONLINE_MOD_DETAIL");
                                        if (mResDataListenerList.get("CardHostFragment") != null) {
                                            mResDataListenerList.get("CardHostFragment").ResWithData("a7778d1b", mod_detail, CardHostFragment.class);
                                        }
                                    }
                                    break;
                                    case "a7778d19": {
                                        LogUtil.d(TAG, "CRC_MOD_DETAIL");
                                        Modstage.mod_detail mod_detail = Modstage.mod_detail.parseFrom(data);
                                        // Model detail goes to ModelDetailActivity first, or else
                                        // ChatActivity.
                                        if (mResDataListenerList.get("ModelDetailActivity") != null) {
                                            mResDataListenerList.get("ModelDetailActivity").ResWithData("a7778d19", mod_detail, ModelDetailActivity.class);
                                        } else if (mResDataListenerList.get("ChatActivity") != null) {
                                            mResDataListenerList.get("ChatActivity").ResWithData("a7778d19", mod_detail, ChatActivity.class);

                                        }
                                    }
                                    break;
                                    case "a7778d17": {
                                        LogUtil.d(TAG, "CRC_MOD_LIST");
                                        Modstage.mod_list mod_list = Modstage.mod_list.parseFrom(data);
                                        if (mResDataListenerList.get("CardHostFragment") != null) {
                                            mResDataListenerList.get("CardHostFragment").ResWithData("a7778d17", mod_list, CardHostFragment.class);
                                        }
                                    }
                                    break;
                                    case "a7778d13": {
                                        // The country result is stored as given and no screen is
                                        // notified.
                                        User.Set_country_res set_country_res = User.Set_country_res.parseFrom(data);
                                        LogUtil.d(TAG, "CRC_RES_SET_COUNTRY success:" + set_country_res.getSuccess());
                                        SPUserKeyUtils.getInstance().setCountry(set_country_res.getSuccess());
                                    }
                                    break;
                                    case "a7778d01": {
                                        LogUtil.d(TAG, "CRC_PAY_ADD_FRIEND_ACK");
                                        // Paid add-friend ack goes to the video chat screen first,
                                        // or else the model detail screen.
                                        MsgContact.req_add_contact_pay_ack req_add_contact_pay_ack = MsgContact.req_add_contact_pay_ack.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a7778d01", req_add_contact_pay_ack, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("ModelDetailActivity") != null) {
                                            mResDataListenerList.get("ModelDetailActivity").ResWithData("a7778d01", req_add_contact_pay_ack, ModelDetailActivity.class);

                                        }
                                    }
                                    break;
                                    case "a7778c95": {
                                        LogUtil.d(TAG, "CrcSfMatchSkip");

                                        // Match skip goes to every registered match and call
                                        // screen.
                                        StrangerFinder.match_skip match_skip = StrangerFinder.match_skip.parseFrom(data);
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResWithData("a7778c95", match_skip, MatchActivity.class);
                                        }
                                        if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a7778c95", match_skip, ModelMatchVideoChatActivity.class);
                                        }
                                        if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                            mResDataListenerList.get("AgoraCallActivity").ResWithData("a7778c95", match_skip, AgoraCallActivity.class);
                                        }
                                    }
                                    break;
                                    case "a7778c8c": {
                                        LogUtil.d(TAG, "CRC_MATCHED_CANCELED");
                                        StrangerFinder.cancel_match.parseFrom(data);
                                    }
                                    break;
                                    case "a7778c87": {
                                        LogUtil.d(TAG, "CRC_MATCHED_TIMED_OUT");

                                        // Match timeout has no payload and only reaches
                                        // MatchActivity.
                                        if (mResDataListenerList.get("MatchActivity") != null) {
                                            mResDataListenerList.get("MatchActivity").ResNoData("a7778c87", true, MatchActivity.class);
                                        }

                                    }
                                    break;
                                    case "a800004d":
                                        LogUtil.d(TAG, "CRC_REQ_FREE_MATCH_QUANTITY_ACK::success");
                                        StrangerFinder.restFreeMatchQuantity restFreeMatchQuantity = StrangerFinder.restFreeMatchQuantity.parseFrom(data);
                                        int maxAdQuantity = restFreeMatchQuantity.getMaxAdQuantity();
                                        int restQuantity = restFreeMatchQuantity.getRestQuantity();
                                        int restAdQuantity = restFreeMatchQuantity.getRestAdQuantity();
                                        LogUtil.d(TAG, "maxAdQuantity:" + maxAdQuantity + " restQuantity:" + restQuantity + " restAdQuantity:" + restAdQuantity);
                                        // Free match counts. The stored reward count is the sum of
                                        // the two remaining counts, for example 2 free plus 3
                                        // ad-based gives 5. The maximum ad count is stored as is.
                                        SPUserUtils.getInstance().setMoNum(maxAdQuantity);
                                        SPUserUtils.getInstance().setRewardMatchNum(restQuantity + restAdQuantity);

                                        if (mResDataListenerList.get("MatchFragment") != null) {
                                            mResDataListenerList.get("MatchFragment").ResWithData("a800004d", restFreeMatchQuantity, MatchFragment.class);
                                        }
                                        break;
                                    case "a800004f":
                                        LogUtil.d(TAG, "CRC_GET_REWARD_MO_MATCH_ACK success");
                                        // Delivered under the key GetAdsRewardActivity, with
                                        // GetMoRewardActivity.class as tag.
                                        if (mResDataListenerList.get("GetAdsRewardActivity") != null) {
                                            mResDataListenerList.get("GetAdsRewardActivity").ResNoData("a800004f", true, GetMoRewardActivity.class);
                                        }
                                        break;
                                    case "a800002f":
                                        LogUtil.d(TAG, "CRC_BLACK_USER_FOR_BOARD_ACK::success");
                                        // Board block ack goes only to LiveMainFragment.
                                        if (mResDataListenerList.get("LiveMainFragment") != null) {
                                            mResDataListenerList.get("LiveMainFragment").ResNoData("a800002f", true, LiveMainFragment.class);
                                        }
                                        break;
                                    case "a8000015":
                                        LogUtil.d(TAG, "CRC_GET_SUPPORT_USER_ACK::success");
                                        UsersMid.ResSupportUser resSupportUser = UsersMid.ResSupportUser.parseFrom(data);
                                        // Support user reply goes to the settings screen first, or
                                        // else the billing screen.
                                        if (mResDataListenerList.get("MeSettingActivity") != null) {
                                            mResDataListenerList.get("MeSettingActivity").ResWithData("a8000015", resSupportUser, MeSettingActivity.class);
                                        } else if (mResDataListenerList.get("GoogleBillingActivity") != null) {
                                            mResDataListenerList.get("GoogleBillingActivity").ResWithData("a8000015", resSupportUser, GoogleBillingActivity.class);
                                        }
                                        break;
                                    case "a8000017":
                                        LogUtil.d(TAG, "CRC_GET_USER_ONLINE_STATE_ACK::success");
                                        // Online state reply goes only to ChatActivity.
                                        UsersMid.ResUserOnlineState resUserOnlineState = UsersMid.ResUserOnlineState.parseFrom(data);
                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                            LogUtil.d(TAG, "CRC_GET_USER_ONLINE_STATE_ACK::1");
                                            mResDataListenerList.get("ChatActivity").ResWithData("a8000017", resUserOnlineState, ChatActivity.class);
                                        }
                                        break;
                                    case "a8000019":
                                        if (mResDataListenerList.get("MatchVideoActivity") != null) {
                                            mResDataListenerList.get("MatchVideoActivity").ResNoData("a8000019", true, MatchVideoActivity.class);
                                        }
                                        break;
                                    case "a800000e":
                                        LogUtil.d(TAG, "CRC_GET_USER_CORE_ACK::success");
                                        // Core record. Switches are stored and applied only when
                                        // the record belongs to the current user, so looking up
                                        // another user leaves local settings untouched.
                                        UsersMid.ResUserCore resUserCore = UsersMid.ResUserCore.parseFrom(data);
                                        UsersMid.userCore uc = resUserCore.getUc();
                                        int uid1 = SPUserUtils.getInstance().getUid();
                                        int uid2 = uc.getUid();
                                        if (uid1 == uid2) {
                                            long aSwitch = uc.getSwitches();
                                            SPUserUtils.getInstance().setSetting(aSwitch);
                                            NettyMsgUtils.getInstance(new Gson()).setSwitch(aSwitch);
                                        }
                                        break;
                                    case "a8000006":
                                        LogUtil.d(TAG, "CRC_GET_ONLINE_USER_ACK::success");
                                        UsersMid.ResOnlineUsers resOnlineUsers = UsersMid.ResOnlineUsers.parseFrom(data);
                                        if (mResDataListenerList.get("OnlineFragment") != null) {
                                            mResDataListenerList.get("OnlineFragment").ResWithData("a8000006", resOnlineUsers, OnlineFragment.class);
                                        }
                                        break;
                                    case "a8000021":
                                        LogUtil.d(TAG, "CRC_DEL_COVER_ACK::success");
                                        if (mResDataListenerList.get("BeautyVideoShowActivity") != null) {
                                            mResDataListenerList.get("BeautyVideoShowActivity").ResWithData("a8000021", true, BeautyVideoShowActivity.class);
                                        } else if (mResDataListenerList.get("EditInfoActivity") != null) {
                                            mResDataListenerList.get("EditInfoActivity").ResWithData("a8000021", true, EditInfoActivity.class);
                                        }
                                        break;
                                    case "a8000023":
                                        UsersMid.GetCoverRes getCoverRes = UsersMid.GetCoverRes.parseFrom(data);
                                        int myUid = SPUserUtils.getInstance().getUid();
                                        // Routing depends on whose covers these are: getGetCoverId
                                        // is compared with the user's uid. Own covers can reach
                                        // only LivePhoto, EditInfo, SetMyVideo, SetMyPhoto and
                                        // MeFragment; other users' covers reach only ModelDetail,
                                        // Chat and the history screens. In each group the first
                                        // registered screen in chain order wins, so
                                        // LivePhotoActivity takes own covers ahead of
                                        // EditInfoActivity.
                                        int coverId = ServerMessageUtils.getGetCoverId();
                                        LogUtil.d(TAG, "CRC_GET_COVER_ACK::success myUid:" + myUid + " coverId:" + coverId);
                                        if (mResDataListenerList.get("LivePhotoActivity") != null && myUid == coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::1");
                                            mResDataListenerList.get("LivePhotoActivity").ResWithData("a8000023", getCoverRes, LivePhotoActivity.class);
                                        } else if (mResDataListenerList.get("EditInfoActivity") != null && myUid == coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::2");
                                            mResDataListenerList.get("EditInfoActivity").ResWithData("a8000023", getCoverRes, EditInfoActivity.class);
                                        } else if (mResDataListenerList.get("ModelDetailActivity") != null && myUid != coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::6");
                                            mResDataListenerList.get("ModelDetailActivity").ResWithData("a8000023", getCoverRes, ModelDetailActivity.class);
                                        } else if (mResDataListenerList.get("ChatActivity") != null && myUid != coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::7");
                                            mResDataListenerList.get("ChatActivity").ResWithData("a8000023", getCoverRes, ChatActivity.class);
                                        } else if (mResDataListenerList.get("HistoryAllFragment") != null && myUid != coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::8");
                                            mResDataListenerList.get("HistoryAllFragment").ResWithData("a8000023", getCoverRes, HistoryAllFragment.class);
                                        } else if (mResDataListenerList.get("HistoryMissFragment") != null && myUid != coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::9");
                                            mResDataListenerList.get("HistoryMissFragment").ResWithData("a8000023", getCoverRes, HistoryMissFragment.class);
                                        } else if (mResDataListenerList.get("MatchHistoryFragment") != null && myUid != coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::9");
                                            mResDataListenerList.get("MatchHistoryFragment").ResWithData("a8000023", getCoverRes, MatchHistoryFragment.class);
                                        } else if (mResDataListenerList.get("SetMyVideoActivity") != null && myUid == coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::4");
                                            mResDataListenerList.get("SetMyVideoActivity").ResWithData("a8000023", getCoverRes, SetMyVideoActivity.class);
                                        } else if (mResDataListenerList.get("SetMyPhotoActivity") != null && myUid == coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::5");
                                            mResDataListenerList.get("SetMyPhotoActivity").ResWithData("a8000023", getCoverRes, SetMyPhotoActivity.class);
                                        } else if (mResDataListenerList.get("MeFragment") != null && myUid == coverId) {
                                            LogUtil.d(TAG, "CRC_GET_COVER_ACK::1");
                                            mResDataListenerList.get("MeFragment").ResWithData("a8000023", getCoverRes, MeFragment.class);
                                        }
                                        break;

                                    case "a8000027":
                                        LogUtil.d(TAG, "CRC_GET_FAKE_ONLINE_USER_ACK::success");
                                        // This online list goes to OnlineFragment under its own
                                        // code, separate from the a8000006 list.
                                        UsersMid.ResFakeOnlineUser resFakeOnlineUser = UsersMid.ResFakeOnlineUser.parseFrom(data);
                                        if (mResDataListenerList.get("OnlineFragment") != null) {
                                            mResDataListenerList.get("OnlineFragment").ResWithData("a8000027", resFakeOnlineUser, OnlineFragment.class);
                                        }
                                        break;
                                    case "a7778d22":
                                        LogUtil.d(TAG, "CRC_GET_FIRST_CHARGE_INFO_ACK::success");
                                        // First charge info goes only to HaloMainActivity.
                                        Charge.get_first_charge_info_ack get_first_charge_info_ack = Charge.get_first_charge_info_ack.parseFrom(data);
                                        if (mResDataListenerList.get("HaloMainActivity") != null) {
                                            mResDataListenerList.get("HaloMainActivity").ResWithData("a7778d22", get_first_charge_info_ack, HaloMainActivity.class);
                                        }
                                        break;
                                    case "a8000031":
                                        LogUtil.d(TAG, "CRC_INVITE_GEN_URL_ACK");
                                        // Invite link reply passes the whole message to
                                        // HaloMainActivity.
                                        Invite.Invite_gen_url_ack invite_gen_url_ack = Invite.Invite_gen_url_ack.parseFrom(data);
                                        if (mResDataListenerList.get("HaloMainActivity") != null) {
                                            mResDataListenerList.get("HaloMainActivity").ResWithData("a8000031", invite_gen_url_ack, "HaloMainActivity");
                                        }
                                        break;
                                    case "a8000033":
                                        LogUtil.d(TAG, "CRC_INVITE_OVERVIEW_ACK");
                                        Invite.Invite_overview_ack.parseFrom(data);
                                        break;
                                    case "a8000035":
                                        LogUtil.d(TAG, "CRC_INVITE_RECORD_ACK");
                                        Invite.Invite_record_ack.parseFrom(data);
                                        break;
                                    case "a800003b":
                                        LogUtil.d(TAG, "CRC_SEND_AGORA_MSG_ACK::success");
                                        // In-call chat: the send ack and the missed-message diff
                                        // go only to the video chat screen, incoming messages to
                                        // it or else to the model match screen.
                                        MessageAgora.MsgRecordAgoraAck msgRecordAgoraAck1 = MessageAgora.MsgRecordAgoraAck.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            LogUtil.d(TAG, "CRC_SEND_AGORA_MSG_ACK");
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a800003b", msgRecordAgoraAck1, AgoraVideoChatActivity.class);
                                        }
                                        break;
                                    case "a800003c":
                                        LogUtil.d(TAG, "CRC_RCV_MSG_AGORA::success");
                                        MessageAgora.RcvMsgRecordAgora rcvMsgRecordAgora = MessageAgora.RcvMsgRecordAgora.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            LogUtil.d(TAG, "CRC_RCV_MSG_AGORA");
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a800003c", rcvMsgRecordAgora, AgoraVideoChatActivity.class);
                                        } else if (mResDataListenerList.get("ModelMatchVideoChatActivity") != null) {
                                            mResDataListenerList.get("ModelMatchVideoChatActivity").ResWithData("a800003c", rcvMsgRecordAgora, ModelMatchVideoChatActivity.class);
                                        }
                                        break;
                                    case "a800003e":
                                        LogUtil.d(TAG, "CRC_GET_AGORA_MSG_DIFF_ACK::success");
                                        MessageAgora.GetDiffMsgRecordAgoraAck getDiffMsgRecordAgoraAck = MessageAgora.GetDiffMsgRecordAgoraAck.parseFrom(data);
                                        if (mResDataListenerList.get("AgoraVideoChatActivity") != null) {
                                            LogUtil.d(TAG, "CRC_GET_AGORA_MSG_DIFF_ACK");
                                            mResDataListenerList.get("AgoraVideoChatActivity").ResWithData("a800003e", getDiffMsgRecordAgoraAck, AgoraVideoChatActivity.class);
                                        }
                                        break;
                                    case "a8000037":
                                        LogUtil.d(TAG, "CRC_APPLY_BE_MODEL_ACK::success");
                                        // Model application. The submit ack passes null data, and
                                        // the fetch below passes the parsed application.
                                        if (mResDataListenerList.get("ApplyModelActivity") != null) {
                                            LogUtil.d(TAG, "CRC_APPLY_BE_MODEL_ACK");
                                            mResDataListenerList.get("ApplyModelActivity").ResWithData("a8000037", null, ApplyModelActivity.class);
                                        }
                                        break;
                                    case "a8000039":
                                        LogUtil.d(TAG, "CRC_GET_MODEL_APPLY_ACK::success");
                                        Modstage.ModelApply modelApply = Modstage.ModelApply.parseFrom(data);
                                        if (mResDataListenerList.get("ApplyModelActivity") != null) {
                                            LogUtil.d(TAG, "CRC_GET_MODEL_APPLY_ACK");
                                            mResDataListenerList.get("ApplyModelActivity").ResWithData("a8000039", modelApply, ApplyModelActivity.class);
                                        }
                                        break;
                                    case "a8000002":
                                        LogUtil.d(TAG, "CRC_SEND_MSG_TEMP_ACK::receive response crc ack msg");
                                        try {
                                            // Send ack for a temporary chat message. Only type 1
                                            // acks reach TempMessageLoopThread with the
                                            // fingerprint; other types are only logged.
                                            // ChatActivity is notified for every type.
                                            Message.Msg_ack msg_ack = Message.Msg_ack.parseFrom(data);
                                            String ackToMsgFp = msg_ack.getAckToMsgFp();
                                            int msgType1 = msg_ack.getMsgType();
                                            LogUtil.d(TAG, "CRC_ACK_MSG::ack =" + ackToMsgFp + " and msg type is: " + msgType1);
                                            if (msgType1 == 1) {
                                                TempMessageLoopThread.getInstance().removeReceivedHz(ackToMsgFp, 1);
                                            } else {
                                                LogUtil.d(TAG, "CRC_ACK_MSG::unknow ACK type");
                                            }
                                            if (mResDataListenerList.get("ChatActivity") != null)
                                                mResDataListenerList.get("ChatActivity").ResNoData("a8000002", true, ChatActivity.class);
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "400500ab":
                                        try {
                                            // Server error carried in a data frame. Each status
                                            // code picks its own reaction, and some codes act only
                                            // for particular rejected requests, compared by
                                            // correspondCrcId.
                                            Base.Error error = Base.Error.parseFrom(data);
                                            int code = error.getCode();
                                            String desc = error.getDesc();
                                            int correspondCrcId = error.getCorrespondCrcId();
                                            long correspondMsgId = error.getCorrespondMsgId();
                                            LogUtil.d(TAG, "channelRead::CRC_ERR in-->" + code + " and desc=" + desc + " and correspondCrcId=" + correspondCrcId + " correspondMsgId=" + correspondMsgId);
                                            // correspondCrcId identifies the request that the server rejected
                                            switch (code) {
                                                case 201:
                                                    // Status 201 splits by rejected request. One sets
                                                    // two flags and opens the login screen with code 3.
                                                    // One reports to HaloMainActivity. One wipes both
                                                    // preference stores, sets flags and shows a toast.
                                                    // Any other request only shows a toast.
                                                    LogUtil.d(TAG, "StatusUserNotFind = 用户已注销 crcId:" + correspondCrcId);
                                                    if (-2004802747 == correspondCrcId) {
                                                        SPCommonUtils.getInstance().putWhetherToGoOut(true);
                                                        SPCommonUtils.getInstance().putIsRegisted(true);
                                                        Intent intent = new Intent(MainService.this, LoginActivity.class);
                                                        intent.putExtra("code", 3);
                                                        AppManager.getAppManager().simpleStartActivity(MainService.this, intent);
                                                    } else if (-1519941207 == correspondCrcId) {
                                                        if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                            Objects.requireNonNull(mResDataListenerList.get("HaloMainActivity")).Error(201, desc, "HaloMainActivity");
                                                        }
                                                    } else if (-1735881701 == correspondCrcId) {
                                                        // Both stores are cleared before the flags are
                                                        // written, so the need-auto-login and go-out values
                                                        // set next survive the wipe.
                                                        SPCommonUtils.getInstance().Clear();
                                                        SPUserUtils.getInstance().Clear();
                                                        SPCommonUtils.getInstance().setNeedAutoLogin(false, "StatusResetContent");
                                                        SPCommonUtils.getInstance().putWhetherToGoOut(true);
                                                        showToast(code, desc);
                                                    } else {
                                                        showToast(code, desc);
                                                    }
                                                    break;
                                                case 205:
                                                case 207:
                                                    showToast(code, desc);
                                                    break;
                                                case 224:
                                                    // Status 224 shows a toast for one request. For
                                                    // other requests, the first registered of the chat,
                                                    // match and call screens gets the error, and if none
                                                    // is registered nothing is shown.
                                                    if (correspondCrcId == -1485337454) {
                                                        showToast(code, desc);
                                                    } else if (mResDataListenerList.get("ChatActivity") != null) {
                                                        mResDataListenerList.get("ChatActivity").Error(224, desc, "ChatActivity");
                                                    } else if (mResDataListenerList.get("MatchActivity") != null) {
                                                        mResDataListenerList.get("MatchActivity").Error(224, desc, "MatchActivity");
                                                    } else if (mResDataListenerList.get("AgoraCallActivity") != null) {
                                                        mResDataListenerList.get("AgoraCallActivity").Error(224, desc, "AgoraCallActivity");
                                                    }
                                                    break;
                                                case 300:
                                                    LogUtil.d(TAG, "======================StatusOtherDevices====================== correspondCrcId:" + correspondCrcId);
                                                    // Status 300 hands over to accountOffline with no
                                                    // toast.
                                                    accountOffline();
                                                    break;
                                                // 402 has no break, so it runs the 405 steps as
                                                // well: clear the DC flag, then request a new one.
                                                case 402:
                                                    LogUtil.d(TAG, "channelRead::CLIENT_KEY_INVALID AND REQUEST DC");
                                                case 405:
                                                    LogUtil.d(TAG, "channelRead::OUTCODE-1 CRC ERR 405 AND REQUEST DC");
                                                    SPCommonUtils.getInstance().putIsDC(false);
                                                    TcpRequestHelper.getInstance().requestDC("MainService_1_CRC_ERR_405");
                                                    break;
                                                case 430:
                                                    LogUtil.d(TAG, "StatusNotFoundFriend_CN = 该用户不是你的好友");
                                                    // Status 430 is forwarded only for two particular
                                                    // requests. Any other request gets neither a
                                                    // callback nor a toast.
                                                    if (-1519941114 == correspondCrcId || -1485337454 == correspondCrcId) {
                                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                                            mResDataListenerList.get("ChatActivity").Error(430, desc, "ChatActivity");
                                                        }
                                                    }
                                                    break;
                                                case 431:
                                                    LogUtil.d(TAG, "StatusBeSetBlack_CN = 已被对方拉黑");
                                                    // Status 431 reaches ChatActivity only for one
                                                    // request and is otherwise just logged.
                                                    if (-1519941114 == correspondCrcId) {
                                                        if (mResDataListenerList.get("ChatActivity") != null) {
                                                            mResDataListenerList.get("ChatActivity").Error(431, desc, "ChatActivity");
                                                        }
                                                    } else {
                                                        LogUtil.d(TAG, "StatusBeSetBlack_CN correspondCrcId:" + correspondCrcId);
                                                    }
                                                    break;
                                                case 500:
                                                    LogUtil.d(TAG, "channelRead::OUTCODE-1 CRC ERR 500");
                                                    try {
                                                        // For 500, the detailed text reaches
                                                        // HaloMainActivity only when the log level equals
                                                        // the high level. The toast below is shown in every
                                                        // case, even if the callback throws.
                                                        if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
                                                            if (mResDataListenerList.get("HaloMainActivity") != null) {
                                                                LogUtil.d(TAG, "CRC_ERR::show error for ui");
                                                                String err = "channelRead::CRC_ERR in-->" + code + " and desc=" + desc + " and correspondCrcId=" + correspondCrcId + " correspondMsgId=" + correspondMsgId;
                                                                mResDataListenerList.get("HaloMainActivity").Error(500, err, "HaloMainActivity");
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    showToast(code, desc);
                                                    break;
                                                case 508:
                                                    // Status 508 opens PlusActivity without a toast.
                                                    AppManager.getAppManager().simpleStartActivity(MainService.this, new Intent(MainService.this, PlusActivity.class));
                                                    break;
                                                case 800:
                                                    // Status 800 reaches only MatchActivity and is
                                                    // silent otherwise, while 807 falls back to a toast.
                                                    if (mResDataListenerList.get("MatchActivity") != null) {
                                                        mResDataListenerList.get("MatchActivity").Error(800, desc, "MatchActivity");
                                                    }
                                                    break;
                                                case 807:
                                                    if (mResDataListenerList.get("MatchActivity") != null) {
                                                        mResDataListenerList.get("MatchActivity").Error(807, desc, "MatchActivity");
                                                    } else {
                                                        showToast(code, desc);
                                                    }
                                                    break;
                                                default:
                                                    showToast(code, desc);
                                                    break;
                                            }
                                        } catch (InvalidProtocolBufferException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (NullPointerException e) {
                                // Catches parse failures from cases without their own try. The
                                // rest of the frame is skipped and no screen is told.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                buf.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Only prints and logs the cause. This handler does not close the channel or request a
         * reconnect itself.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            cause.printStackTrace();
            LogUtil.d(TAG, "exceptionCaught::channel error！！！" + cause.getMessage());
        }

        /**
         * Handles Netty idle events. Reader or writer idle sends a ping, all-idle is only logged,
         * and events of other types are ignored.
         */
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                if (e.state() == IdleState.READER_IDLE) {
                    LogUtil.d(TAG, "======READER_IDLE======");
                    sendPing();
                } else if (e.state() == IdleState.WRITER_IDLE) {
                    LogUtil.d(TAG, "======WRITER_IDLE======");
                    sendPing();
                } else if (e.state() == IdleState.ALL_IDLE) {
                    LogUtil.d(TAG, "======ALL_IDLE======");

                }
            }

        }

        /**
         * Disconnect handling. It waits on the close future, signals KeepLiveService through its
         * handler, stops the heartbeat loop and drops the pending heart check, then decides
         * whether to ask for a reconnect.
         */
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // sync blocks this handler's thread until the channel's close future completes.
            ctx.channel().closeFuture().sync();
            if (KeepLiveService.mHandler != null)
                KeepLiveService.mHandler.sendEmptyMessage(0);
            HeartLoopThread.getInstance().stopHandler();
            // Removing the heart check here keeps a stale check from firing a second timeout
            // report after the disconnect is already handled below.
            if (heartCheckRunnable != null)
                Iapplication.getInstance().getDelyHander().removeCallbacks(heartCheckRunnable);
            // closeForReStart wins over mLoginOut and is used up once. Example: a restart close
            // with the flag true clears it and asks for nothing. The next unexpected drop with
            // mLoginOut false then triggers notifyKeepAliveServiceHeartTimeout.
            if (closeForReStart) {
                LogUtil.d(TAG, "channelInactive::closeForReStart");
                closeForReStart = false;
            } else if (!mLoginOut) {
                LogUtil.d(TAG, "channelInactive::restart server");
                notifyKeepAliveServiceHeartTimeout("channelInactive");
            } else {
                LogUtil.d(TAG, "channelInactive::no need restart");
            }
        }
    }

}
