package com.code.library.utils;

/**
 * Process-wide flags around server messages: whether the debug hex log is written, whether the
 * current match was started automatically, and the uid whose covers were asked for last.
 */
public class ServerMessageUtils {

    private static volatile boolean isWriteFile = false;
    private static volatile boolean isAuto = false;
    private static volatile int coverUid;

    private ServerMessageUtils() {
    }

    public static boolean isIsWriteFile() {
        return isWriteFile;
    }

    public static boolean isIsAuto() {
        return isAuto;
    }

    public static void setIsAuto(boolean auto) {
        isAuto = auto;
    }

    public static int getGetCoverId() {
        return coverUid;
    }

    public static void setGetCoverId(int uid) {
        coverUid = uid;
    }
}
