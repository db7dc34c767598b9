/*
 * Holds the network hosts, ports, push modes and local storage paths. The directory fields are
 * computed when the class is initialised, using the application object that LibApp returns. That
 * object must therefore exist before any non-constant field, such as the directory paths, is first
 * read. The compile-time String and int constants are inlined and do not trigger this setup.
 */
package com.code.library;

import android.os.Environment;

import com.code.library.app.LibApp;

import java.io.File;

public class MyConfig {
    //BAT 根据需求目录
    public static final String HTTP_BODY_WWW = "api.example";    //AWS网站
    public static final String HTTP_BODY_AWS = "api.example/app/v1/";    //AWS IP
    public static final String MEDIO_BODY_OUTLINE_TEST = "203.0.113.4";    //生产环境媒体服务器、

    public static final String HTTP_BODY_PROTO_TEST = "203.0.113.3:8082/app/v1/";    //测试IP
    public static final String HTTP_BODY_AWS_TEST = "203.0.113.1:20022/app/v1/";//测试IP
    public static final String HTTP_BODY_PICTURE = "203.0.113.2:80/";//头像

    public static final int TEST_PORT = 20001;   //测试端口
    public static final int RELEASE_FILE_PORT = 80;   //生产环境文件端口
    public static final int RELEASE_PORT = 94;   //生产环境端口
    public static final int NO_PUSH = -1;   //不需要推送
    public static final int GOOGLE_PUSH = 5;   //Google推送
    public static final String HTTP_HEAD = "http://";
    public static final String HTTP_HEADS = "https://";
    public static final String BAT_DEBUG_LOG = "debug_log/";//日志
    public static final String BAT_BURN = "/burn/";

    /**
     * getExternalFilesDir and getExternalCacheDir can return null when shared storage is
     * unavailable; in that case each path below falls back to DEFAULT_DIR.
     */
    private static final File BAT_DOCUMENTS = LibApp.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);    //document

    private static final File BAT_CACHES = LibApp.getInstance().getApp().getExternalCacheDir();                   //cache

    private static final File BAT_DOWNLOADS = LibApp.getInstance().getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);           //downloads
    /**
     * Uses the external storage root when it is mounted and the data directory otherwise, then
     * appends the fixed subfolder. For example, a root of /storage/emulated/0 yields that path
     * plus the subfolder.
     */
    private static final String DEFAULT_DIR = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getPath() + "/joychat/";    // 默认目录

    /**
     * Each resolved path ends in a slash, and so does the fallback, so a file name can be appended
     * directly.
     */
    public static final String BAT_DOCUMENTS_DIR = BAT_DOCUMENTS != null ? BAT_DOCUMENTS.getPath() + "/" : DEFAULT_DIR;    // 大文件路径

    public static final String BAT_CACHE_DIR = BAT_CACHES == null ? DEFAULT_DIR : BAT_CACHES.getPath() + "/";            //cache

    public static final String BAT_DOWNLOAD_DIR = BAT_DOWNLOADS == null ? DEFAULT_DIR : BAT_DOWNLOADS.getPath() + "/";//大文件路径
    public static final String BAT_DESTROY_ACCOUNT = ".b_c_n";

    public static final String msgIpList[] = {"203.0.113.5", "203.0.113.5", "203.0.113.5",
            "203.0.113.5", "203.0.113.5"};
    public static final String fileIpList[] = {"203.0.113.5", "203.0.113.5", "203.0.113.5",
            "203.0.113.5", "203.0.113.5"};
    public static final String HTTP_LOCAL_FEEDS_TEST = "192.168.2.109:19090/app/v1/";
}
