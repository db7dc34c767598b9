/*
 * Wraps MainService behind one eagerly created instance. The first startNewApiService binds the
 * service; onServiceConnected stores it and calls startNewApiService again, which now runs the
 * bound-service checks. Sending, closing and connection settings delegate to MainService statics.
 * restartServer allows at most one restart per 2 seconds and starts the service again 1 second
 * after closing. closeAll clears caches, the badge, notifications and preferences or all data,
 * then fully closes the TCP connection.
 */
package com.code.camsky.netty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.Utils;
import com.code.camsky.utils.notifyutils.NotifyUtils;
import com.code.data.sql.GreenDaoHelper;
import com.code.library.utils.FileUtil;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

/**
 * Service管理类
 */
public class ServiceHandler {
    private static final String TAG = "ServiceHandler";
    /**
     * Set only by the service connection. Null means not yet bound or disconnected, which makes
     * startNewApiService bind again.
     */
    private MainService mainService;

    /**
     * The instance is built at class load, so Iapplication.getInstance() must already return the
     * application by then.
     */
    private final Context context = Iapplication.getInstance();
    private long lastRequestTime;
    private static final ServiceHandler single = new ServiceHandler();

    public static ServiceHandler getInstance() {
        return single;
    }

    /**
     * @description: 判断是否是死连接
     */
    public boolean tcpServerIsOk(String fromWho) {
        return MainService.isChannelActive("ServiceHandler_tcpServerIsOk_" + fromWho);
    }

    /**
     * One connection for every bind, so binding again reuses it instead of adding another.
     */
    private final MsgServiceConnection msgServiceConnection = new MsgServiceConnection();

    private void bindMsgSv() {
        Intent intent = new Intent(context, MainService.class);
        context.bindService(intent, msgServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The index and the enable flag are set before branching, so the binding path and the bound
     * path both use them. When bound, a dead connection restarts the service, and apiServer
     * "ProxySettingsAdapter" (any case) forces restartServer. Otherwise a successful ping
     * schedules CheckServerConnectState in 5 s, and a failed ping forces a restart.
     */
    public synchronized void startNewApiService(String apiServer, int index) {
        setConnectIndex(index);
        setConnectServerEnable();
        if (mainService == null) {
            bindMsgSv();
        } else {
            //网络设置界面，需要强制重启
            if (!tcpServerIsOk("ServiceHandler_startNewApiService")) {
                MainService.startApiService(context);
            } else {
                try {
                    if (!TextUtils.isEmpty(apiServer) && apiServer.equalsIgnoreCase("ProxySettingsAdapter")) {
                        restartServer("ServiceHandler_startNewApiService-one");
                    } else {
                        //服务器可用则延迟检查连接状态
                        boolean sendPing = TcpRequestHelper.getInstance().sendPing();
                        if (sendPing) {
                            // Removing the pending check first keeps only one delayed
                            // CheckServerConnectState outstanding.
                            Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                            Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 5000);
                        } else {
                            restartServer("ServiceHandler_startNewApiService-two");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重启Tcp服务
     */
    public synchronized void restartServer(String fromWho) {
        long now = System.currentTimeMillis();
        // lastRequestTime starts at 0, so the first call always proceeds. With calls at 0, 1500
        // and 2500 ms after that, the 1500 ms call is skipped and the 2500 ms call restarts.
        if (now - lastRequestTime > 2000) {
            lastRequestTime = now;
            //关闭服务器
            closeTCPServer(false, true, "restartServer_" + fromWho);
            //延迟1秒后重新启动服务
            Iapplication.getInstance().getDelyHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainService.startApiService(context);
                }
            }, 1000);
        } else {
            LogUtil.d(TAG, "restartServer::no need restart");
        }
    }


    public void closeAll(boolean logout) {
        Iapplication.getInstance().clearCache();
        //停止保活服务
        Utils.getInstance().stopKeepLiveServer();
        //badge = 0
        Utils.getInstance().setBadgeCount(0, true);
        NotifyUtils.getInstance().clearAllNotify();
        // With logout, local files, the database and preferences are wiped. Without it,
        // preferences are cleared and then the go-out flag is written, so the flag survives the
        // clear.
        if (logout) {
            cleanAllData();
        } else {
            SPCommonUtils.getInstance().Clear();
            SPUserUtils.getInstance().Clear();
            SPCommonUtils.getInstance().putWhetherToGoOut(true);
        }
        // Closes with isRealClose true, unlike restartServer.
        closeTCPServer(true, false, "ServiceHandler_closeAll");
    }

    private void cleanAllData() {
        //清除本地数据
        FileUtil.getInstance().deleteFile(context, null);
        //清除数据库
        GreenDaoHelper.getSingleTon().deleSQL();
        SPCommonUtils.getInstance().Clear();
        SPUserUtils.getInstance().Clear();
    }

    /**
     * @description: 发送数据包
     */
    public boolean newSend(Object object, String msg_fp, int requestCode) {
        // Returns false both when MainService.send returns false and when it throws.
        boolean isSend = false;
        try {
            isSend = MainService.send(object, msg_fp, requestCode, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSend;
    }

    public boolean newSendAddExtData(Object object, String msg_fp, int requestCode, Bundle bundle) {
        boolean isSend = false;
        try {
            isSend = MainService.send(object, msg_fp, requestCode, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSend;
    }

    /**
     * @description: 打开server连接开关
     */
    private void setConnectServerEnable() {
        MainService.setConnectServerEnable();
    }

    /**
     * @description: 关闭服务器连接
     * @param isRealClose 是否真正关闭该连接
     * @param isChangeServer 是否需要更换服务器
     */
    public void closeTCPServer(boolean isRealClose, boolean isChangeServer, String fromWho) {
        MainService.stopMsgService(isRealClose, isChangeServer, "_close_tcp_server_" + fromWho);
    }

    /**
     * @description: 设置连接的index
     */
    private void setConnectIndex(int index) {
        MainService.setConnect_index(index);
    }

    private int getConnectIndex() {
        return MainService.getConnect_index();
    }

    private class MsgServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MainService.GetNettyClient) {
                MainService.GetNettyClient getNettyClient = (MainService.GetNettyClient) service;
                mainService = getNettyClient.getService();
                if (mainService != null) {
                    // Runs only on API level 26 and above, where the bound service shows its
                    // foreground notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mainService.startForegroundNotify();
                    }
                    //必须第一次检查
                    startNewApiService("ServiceHandler_bind_server_reconnect", getConnectIndex());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next startNewApiService bind again.
            mainService = null;
        }
    }
}
