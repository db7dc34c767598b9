package com.code.camsky.netty;

import com.code.camsky.applicatioin.Iapplication;
import com.code.library.utils.LogUtil;

/**
 * The check that ServiceHandler posts 5 s after a ping on a connection that looks alive. Any frame
 * from the server cancels it (MainService.channelRead); if none came, the connection is dead
 * although open, and the server is restarted.
 */
public class CheckServerConnectState implements Runnable {
    private static final String TAG = "CheckServerConnectState";
    private static final CheckServerConnectState instance = new CheckServerConnectState();

    public static CheckServerConnectState getInstance() {
        return instance;
    }

    private CheckServerConnectState() {
    }

    public static void cancelRunable() {
        Iapplication.getInstance().getDelyHander().removeCallbacks(instance);
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "no answer to the ping and restart server");
        ServiceHandler.getInstance().restartServer(TAG);
    }
}
