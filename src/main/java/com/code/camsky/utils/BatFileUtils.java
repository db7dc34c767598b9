package com.code.camsky.utils;

/**
 * Passes a failed media send to the chat screen that registered for it (ChatActivity shows the
 * text).
 */
public class BatFileUtils {
    private static final BatFileUtils instance = new BatFileUtils();
    private volatile SendErrorLinstener sendErrorLinstener;

    public interface SendErrorLinstener {
        void sendError(String tipMsg);
    }

    public static BatFileUtils getInstance() {
        return instance;
    }

    private BatFileUtils() {
    }

    public void setSendErrorLinstener(SendErrorLinstener listener) {
        this.sendErrorLinstener = listener;
    }

    public void closeSendErrorLinstener() {
        this.sendErrorLinstener = null;
    }

    public void sendError(String tipMsg) {
        SendErrorLinstener listener = sendErrorLinstener;
        if (listener != null) {
            listener.sendError(tipMsg);
        }
    }
}
