/*
 * Holds the app's shared constants: message send states, connection states, chat and call codes,
 * language tags, feed and storage endpoints, error codes, notification ids, size limits and
 * timeouts. Every member is static, and the public ones are final primitives or Strings, so the
 * compiler copies their values into the classes that use them; a changed value only reaches
 * callers once they are recompiled. The same number can appear in more than one group (4, 2222 and
 * 2231 each appear twice), so a code only has meaning within its own group.
 */
package com.code.library;

public class Constants {
    //聊天
    public static final int BASE_CHAT_TYPE = 0;//0群聊      1cmsg聊天
    /**
     * Send-status codes run from 1 (sent, unread) through 2 (failed), 3 (sending) and 4 (failed)
     * to 5 (sent and read).
     */
    public static final int SEND_SUCCESS_AND_NOREAD = 1;
    public static final int SEND_FAIL = 2;
    public static final int SENDING = 3;
    public static final int MESSAGE_SEND_FAIL = 4;
    public static final int SEND_PAUSE = 4;//非对方好友发送失败
    public static final int SEND_SUCCESS_AND_READED = 5;
    public static final int BAT = 9;

    public static final int SHOW_SEARCH_GENDER = 5;
    /**
     * 弱网状态
     */
    public static final int SEND_STATUS = 0;

    /**
     * Connection state codes; with SEND_STATUS (0) above, they cover 0 to 2.
     */
    public static final int SERVER_CONNECTING = 1;
    public static final int SERVER_CONNECT_OK = 2;

    /**
     * 消息分界线
     */
    public static final int INSER_MESSAGE = 3;
    /**
     * 权限跳转
     */
    public static final int USER_SENDER = 1;
    public static final int USER_ACCEPT = 2;

    public static final String BUFF_END = "+-*/";
    public static final String SERVER_ZH_Traditional = "zh-t";
    public static final String SERVER_EN = "en";
    public static final String SERVER_ZH_SIMPLE = "zh-s";
    /**
     * 消息来源
     */
    public static final String FROM_SEND = "send";
    public static final String FROM_RECEIVE = "receive";
    /**
     * 使用listView加载分页
     */
    public static final int LIMIT = 20;
    /**
     * 数据库升级
     */
    public static final String DATABASE_UPGRADE = "database_upgrade";
    /**
     * 翻墙，重连
     */
    public static final String RECONNECT_SERVER = "reconnect_server";
    /**
     * 未读标志
     */
    public static final String MSG_UNREAD = "msg_unread";
    public static final String NOTIFY_UNREAD = "notify_unread";
    public static final String REVALIDATION = "revalidation";
    /**
     * 注销
     */
    public static final String DESTROY_ACCOUNT = "destroy_account";

    private static final int AUDIO_VIDEO_BASE_CODE = 1000;

    /**
     * The p2p call reply codes sit in the 1012 to 1022 band, next to PRIVATE_CHAT_CODE (1006) and
     * PRIVATE_CHAT_CLOSE_CODE (1008), so a new code needs a value outside these.
     */
    public static final int REPLY_ONICECONNECTED = 1012;  //p2p 通话建立
    public static final int REPLY_CONNECTIONCLOSED = 1013; //p2p 关闭连接
    public static final int REPLY_ONPEERCONNECTIONERROR = 1014;//p2p 连接错误

    public static final int REPLY_CLOSEACTIVITY = 1022;
    public static final int REPLY_CUT = 1019;//自己角度 挂断电话
    public static final int REPLY_TIME = 1020;//对方忙碌 或者 不在 或者网络问题
    public static final int REPLY_OK_BEY = 1017;//对方挂断 接听

    /**
     * This base URL already ends in a slash, so a relative path is appended directly; ALI_ENDPOINT
     * has no trailing slash.
     */
    public static final String AWS_FEED_HEAD = "https://feeds.example/";
    public static final String ALI_ENDPOINT = "https://oss-ap-southeast-1.aliyuncs.com";
    public static final String DEFAULT_OSS_BUCKET = "bat-cover";

    /**
     * 权限来源
     */
    public static final int USER_INFOR = 1;
    public static final int SHOW_USER_INRO = 8;
    public static final int INVISBLE_FOR_YOU = 4;
    public static final int DESTROYACCOUNT_TO_RELOGIN = 4;
    /**
     * 语言
     */
    public static final String ARABIC = "ar";
    /**
     * ENGLISH equals SERVER_EN ("en") and ARABIC equals SERVER_AR ("ar"), but the Chinese tags
     * differ: the device-side values are zh-cn, zh-tw and zh-hk, while the server-side ones above
     * are zh-s and zh-t, so Chinese tags cannot be passed from one set to the other unchanged.
     */
    public static final String ENGLISH = "en";
    public static final String SERVER_AR = "ar";
    public static final String SIMPLIFIED_CHINESE = "zh-cn";
    public static final String TRADITIONAL_CHINESE_TW = "zh-tw";
    public static final String TRADITIONAL_CHINESE_HK = "zh-hk";
    //打开app错误
    public static final int FILE_NOT_EXSIT = -1;
    /**
     * The negative error codes are -1 for a missing file, -2 for a broken file, -3 for
     * INIT_DOWNDOWN_FILE_ERROR (below) and -4 for a failed download.
     */
    public static final int FILE_BREAKDOWN = -2;
    public static final int DOWNLOAD_FILE_FAIL = -4;
    public static final int NO_FRIEND = 0;
    public static final int FRIEND = 1;
    public static final int START_CHECK = 0;
    public static final int CHECK_DATA = 1;
    public static final int FIRST_LOGIN = 3;
    public static final int DELETE = 3;
    public static final int DESTORY = 6;
    public static final int UPDATA_FRIEND_CODE = 2222;
    public static final int OTHER_USER = 0;//该app 无专号权限
    /**
     * 切换页面
     */
    public static final int CHANGE_PAGE = 2231;
    public static final int REQUEST_GOOGLE_LOGIN = 2222;
    public static final int FIND_FRIEND_SUCCESS = 2231;

    /**
     * Transfer direction flag: 1 means upload and 0 means download.
     */
    public static final int UPLOAD = 1;//发送 图片
    public static final int DOWNLOAD = 0;



    public static final int SINGLE_CHAT = 1;
    public static final int SINGLE_VIDEO_AUDIO_CHAT = 8;

    public static final int FEED_TYPE = 10;
    /**
     * Notification setting keys run from 1 to 4, with 9 used for opening a notification and 10 and
     * 11 used for other settings.
     */
    public static final int SHOW_MSG_NOTIFY = 1;//登录状态
    public static final int SHOW_MSG_PREVIEW = 2;//是否显示预览
    public static final int SHOW_SOUND_NOTIFY = 3;//是否声音提醒
    public static final int SHOW_VIBRATE_NOTIFY_NOTIFY = 4;//震动提醒
    public static final int SHOW_MSG_FROM_NOTIFICATION = 9;//通知跳转
    public static final int SHOW_GROUPCHAT_PAGE = 10;
    public static final int SCAN_IMAGE_RESULT = 2111;
    public static final int SHOW_BADGE_COUNT = 11;
    public static final int DOWALOAD_FILE_SUCCESS = 2230;

    /**
     * 超时
     */
    public static final int CONNECT_SERVER_TIMEOUT = 6000;


    /**
     * 连接错误(p2p)
     */
    public static final int PRIVATE_CHAT_CLOSE_CODE = 1008;
    /**
     * 双方聊天指令码(p2p)
     */
    public static final int PRIVATE_CHAT_CODE = 1006;

    private static final int BASE_NOTIFY_REDIRECT = 7;//大于全局红包 或者 个人红包
    public static final int KEFU = 7;

    public static final int CALL_STATE_NO_CALL = 0;
    /**
     * AWS断点续传错误
     */
    public static final int S3_RESULT_TIME_OUT = 3;
    /**
     * The S3 resumable-transfer result codes cover 1 to 4: 1 is an init error, 2 a core error, 3 a
     * timeout (declared above) and 4 an invalid file.
     */
    public static final int S3_RESULT_CORE_ERROR = 2;
    public static final int S3_RESULT_FILE_INVAILD = 4;
    public static final int S3_INIT_ERROR = 1;
    /**
     * 断点任务初始化错误
     */
    public static final int INIT_DOWNDOWN_FILE_ERROR = -3;
    /**
     * 最大任务数量
     */
    public static final int MAX_TASK_LEN = 10000;
    /**
     * 最大40M
     */
    public static final int MSG_DATA_MAX_LEN = 1024 * 1024 * 40;
    /**
     * 保活通知
     */
    public static final int KEEPLIVE_SERVER_NOTIFY_ID = 10101;
    /**
     * 通话后台通知
     */
    public static final int FOREGROUND_SERVER_NOTIFY_ID_CALL = 10102;

    /**
     * cmsg 通话后台
     */
    public static final int FOREGROUND_SERVER_NOTIFY_ID = 10103;

    /**
     * At 30000, the file request timeout is five times CONNECT_SERVER_TIMEOUT (6000); both values
     * use whatever unit the receiving call expects.
     */
    public static final int FILE_REQUEST_TIIMEOUT = 30000;
    /**
     * A media item's download state starts at 0 (idle), moves to 1 (downloading), and ends at
     * either 2 (success) or 3 (error).
     */
    public static final int MEDIA_DOWNLOAD_IDLE = 0;           //默认值
    public static final int MEDIA_DOWNLOADING = 1;      //下载中
    public static final int MEDIA_DOWNLOAD_SUCCESS = 2;//下载成功
    public static final int MEDIA_DOWNLOAD_ERROR = 3;//下载失败

}
