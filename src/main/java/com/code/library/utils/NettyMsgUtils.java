package com.code.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import batprotobuf.Base;
import batprotobuf.Charge;
import batprotobuf.DialogOuterClass;
import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.Invite;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.Setting;
import batprotobuf.Spam;
import batprotobuf.StrangerFinder;
import batprotobuf.Task;
import batprotobuf.User;
import batprotobuf.UsersMid;

import com.code.camsky.DataStructProtos;
import com.code.library.MyConfig;
import com.code.library.bean.CpsBean;
import com.code.library.bean.nio.SrpBean;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.encryption.AESIIEncryAndDecryUtils;
import com.code.library.encryption.Curve25519EnADeUtils;
import com.code.library.encryption.RsaEncryAndDecryUtils;
import com.code.library.encryption.ShaEncryUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Duplicates")
public class NettyMsgUtils {

    /**
     * Log tag for the LogUtil calls here; it is also prefixed to the log4j lines written when a
     * received length prefix disagrees with the buffer size.
     */
    private static String TAG = NettyMsgUtils.class.getSimpleName();

    /**
     * Device type written into every ConnDetail that assembleLoginData builds; assembleFileData
     * declares its own local DEVICE_TYPE with the same value 1.
     */
    private static final int DEVICE_ANDROID = 1;
    /**
     * Lazily created shared instance, guarded by the class lock in getInstance; it is never reset
     * once set.
     */
    private static NettyMsgUtils instance;
    /**
     * Gson from the first getInstance caller. It is used to log CPS objects during third-party
     * login and to turn a temp-chat JSON string into a ChatMessageBean, so it must be able to map
     * that bean.
     */
    private Gson gson;

    /**
     * 字节序
     */
    public static final int BIG_ENDIAN = 0;
    /**
     * These two values select the byte order in ToInt32Binary, ToInt64Binary and ToInt128Binary.
     * Every framing call in this class passes LITTLE_ENDIAN; any other number leaves ByteBuffer's
     * default big-endian order in place.
     */
    public static final int LITTLE_ENDIAN = 1;

    private NettyMsgUtils(Gson gson) {
        this.gson = gson;
    }

    /**
     * The Gson passed on the first call is kept, and the arguments of all later calls are ignored,
     * so the first caller decides which Gson the temp-chat path uses. Creation runs inside the
     * synchronized block, so two threads calling at once still get one instance.
     */
    public static NettyMsgUtils getInstance(Gson gson) {
        synchronized (NettyMsgUtils.class) {
            if (instance == null) {
                instance = new NettyMsgUtils(gson);
            }
            return instance;
        }
    }

    /**
     * Request codes passed as the code argument of NewDataPackaging. SET_CLIENT_NONCE and
     * SET_CLIENT_ECC are handled by the login assembler. PING is tested by no assembler here,
     * because the keepAlive state ignores the code altogether.
     */
    public static final int PING = -1;
    public static final int SET_CLIENT_NONCE = 1;
    public static final int SET_CLIENT_ECC = 2;

    /**
     * REQUEST_ values only need to be unique within the assembler that the state string selects,
     * and small values repeat across groups: REQUEST_DC is 0 in the login assembler, while the
     * setting assembler treats code 0 as a switch update.
     */
    public static final int REQUEST_DC = 0;
    public static final int REQUEST_AUTO_LOGIN = 3;
    public static final int REQUEST_GET_DIALOG = 4;
    public static final int REQUEST_GET_OFFLINE = 5;
    public static final int REQUEST_DESTORY_ACOUNT = 6;
    public static final int REQUEST_LOGIN_OUT = 7;
    public static final int REQUEST_REPORT = 8;
    public static final int REQUEST_UPDATE_USER_INFO = 9;
    public static final int REQUEST_GET_USER_INFO = 10;
    public static final int REQUEST_GET_ALL_SETTING = 11;
    public static final int REQUEST_PUSH_TOKEN = 12;
    public static final int REQUEST_SYC_TIEM = 13;
    public static final int REQUEST_AUTO_LOGIN_NEW = 14;
    public static final int REQUEST_OFFLINE_SINGE_OK_V2 = 15;
    public static final int REQUEST_UPDATE_USER_LANGUAGE_TYPE = 16;
    public static final int REQUEST_USER_LAST_TIME = 17;
    public static final int REQUEST_SEND_UP_FILE = 18;
    public static final int REQUEST_SEND_DELETE_FILE = 19;
    public static final int REQUEST_SEND_FIND_FILE = 20;
    public static final int REQUEST_SEND_GET_FILE = 21;
    public static final int REQUEST_CREATE_CHARGE_ORDER = 22;
    public static final int REQUEST_CHECK_CHARGE_ORDER = 23;
    public static final int REQUEST_GET_GOLD_HISTORY = 24;
    public static final int REQUEST_GET_PRODUCTS = 25;
    public static final int REQUEST_GET_BEAN_LIST = 26;
    public static final int REQUEST_GET_BALANCE = 27;
    public static final int REQUEST_BEGIN_MATCH = 28;
    public static final int REQUEST_CANCEL_MATCH = 29;
    public static final int REQUEST_MATCHED_JOIN_ROOM = 30;
    public static final int REQUEST_MATCHED_QUIT_ROOM = 31;
    public static final int REQUEST_ROOM_HEAR_BEAT = 32;
    public static final int REQUEST_LIVE_GIFT = 33;
    public static final int REQUEST_CLEAR_MATCH_HISTORY = 34;
    public static final int REQUETS_MATCH_HISTORY_LIST = 35;

    public static final int REQUETS_SF_DIAL_AGORA = 36;
    public static final int REQUETS_SF_REJECT_AGORA = 37;
    public static final int REQUETS_CANCEL_AGORA = 38;

    public static final int REQUEST_GET_COUNTRY_LIST = 39;
    public static final int REQUEST_GET_MODEL_PRICE = 40;
    public static final int REQUEST_PAY_ADD_FRIEND = 41;
    public static final int REQUEST_MATCH_CRITERIA_PRICE = 42;
    public static final int REQUEST_GET_PLUS_INFO = 43;
    public static final int REQUEST_CREAT_VIP_ORDER = 44;
    public static final int REQUEST_CHECK_VIP_ORDER = 45;
    public static final int REQUEST_SET_COUNTRY = 46;
    public static final int REQUEST_GET_MODEL_LIST = 47;
    public static final int REQUEST_GET_MODEL_DETAIL = 48;
    public static final int REQUEST_GET_ONLINE_MOD_LIST = 49;
    public static final int REQUEST_GET_TASK_LIST = 50;
    public static final int REQUEST_GET_REMAINING_TASK = 51;
    public static final int REQUEST_GET_ONLINE_USER = 52;
    public static final int REQUEST_CONTACT_BY_UID_WITH_GREETING = 53;
    public static final int REQUEST_SEND_TEMP_CHAT = 54;
    public static final int REQUEST_GET_TEMP_OFFLINE = 55;
    public static final int REQUEST_READ_TEMP_MSG = 56;
    public static final int REQUEST_GET_USER_CORE = 57;
    public static final int REQUEST_MAG_REST_FREE = 58;
    public static final int REQUEST_GET_OFF_PRODUCTS = 59;
    public static final int REQUEST_GET_SUPPORT_USER = 60;
    public static final int REQUEST_GET_USER_ONLINE_STATE = 61;
    public static final int REQUEST_READ_DUMMY_MOD = 62;

    public static final int REQUEST_ADD_COVER = 63;
    public static final int REQUEST_DELETE_COVER = 64;
    public static final int REQUEST_GET_COVER = 65;
    public static final int REQUEST_GET_FAKE_ONLINE_USER = 66;
    public static final int REQUEST_GET_FIRST_CHARGE = 67;
    public static final int REQUEST_GET_INVITE_URL = 68;
    public static final int REQUEST_INVITE_OVERVIEW = 69;
    public static final int REQUEST_INVITE_RECORD = 70;

    public static final int REQUEST_AGORA_MSG = 71;
    public static final int REQUEST_AGORA_MSG_DIFF = 72;

    public static final int REQUEST_APPLY_BE_MODEL = 73;
    public static final int REQUEST_GET_MODEL_APPLY = 74;
    public static final int REQUEST_THIRD_LOGIN = 75;
    public static final int REQUEST_GET_BEANS_TO_DIAMOND_RATE = 76;
    public static final int REQUEST_BEANS_TO_DIAMOND = 77;
    public static final int REQUEST_VERIFY_WITHDRAW_PSWD = 78;
    public static final int REQUEST_CHANGE_WITHDRAW_PSWD = 79;
    public static final int REQUEST_CREATE_WITHDRAW_PSWD = 80;
    public static final int REQUEST_GET_WITHDRAW_RATE = 81;
    public static final int REQUEST_GET_WITHDRAW_ACCOUNT_LIST = 82;
    public static final int REQUEST_WITHDRAW_BEANS = 83;
    public static final int REQUEST_ADD_WITHDRAW_ACCOUNT = 84;
    public static final int REQUEST_SET_DEFALT_WITHDRAW_ACCOUNT = 85;
    public static final int REQUEST_DEL_WITHDRAW_ACCOUNT = 86;
    public static final int REQUEST_UPDATE_ALL_USER_INFO = 87;
    public static final int REQUEST_GET_HOT_MOD_LIST = 88;

    public static final int REQUEST_GET_ALL_MOD_LOST = 89;


    public static final int REQUEST_MODEL_START_WORK = 90;
    public static final int REQUEST_GET_NEW_LIST = 91;
    public static final int REQUEST_FREE_MATCH = 92;
    public static final int REQUEST_SEND_GIFT = 93;
    public static final int REQUEST_GET_GIFT_LIST = 94;
    public static final int REQUEST_BLACK_USER_FOR_BOARD = 95;

    public static final int REQUEST_GET_REWARD_MATCH = 96;



    /**
     * Wire CRC ids written with setCrcId into each outgoing envelope, one per request type. The
     * REQUEST_ codes only choose which of these is used and are never sent themselves, so changing
     * a value here changes which message type the packet claims to carry.
     */
    private final int SEND_DC = 1615239032;
    private final int SEND_CLIENT_NONCE = 305419896;
    private final int SEND_CLIENT_ECC = 1164413185;
    private final int SEND_AUTO_LOGIN = -1610612735;
    private final int SEND_GET_DIALOG = -1519941118;
    private final int SEND_GET_OFFLINE = -1519941116;
    private final int SEND_DESTORY_ACOUNT = -1503163643;
    private final int SEND_LOGIN_OUT = -1503163645;
    private final int SEND_PUSH_TOKEN = -1486386419;
    private final int SEND_ALL_SWITCH = -1519941213;
    private final int SEND_REPORT = -1485337580;
    private final int SEND_UPDATE_USER_INFO = -1485337834;
    private final int SEND_GET_USER_INFO = -1485337776;
    private final int SEND_GET_ALL_SETTING = -1502045614;
    private final int SEND_PING = -2146959232;
    private final int SEND_OFFLINE_SINGLE_OK_V2 = -1503163638;
    private final int SEND_SYNC_TIME = 1718061582;
    private final int SEND_AUTO_LOGIN_NEW = -1735881701;
    private final int SEND_UPDATE_USER_LANGUAGE_TYPE = -1485337735;
    private final int SEND_UP_FILE = -1342177277;
    private final int SEND_DELETE_FILE = -1342177273;
    private final int SEND_FIND_FILE = -1342177271;
    private final int SEND_GET_FILE = -1342177275;
    private final int SEND_CREATE_CHARGE_ORDER = -1485337541;
    private final int SEND_CHECK_CHARGE_ORDER = -1485337539;
    private final int SEND_GET_GOLD_HISROTY = -1485337535;
    private final int SEND_GET_PRODUCTS = -1485337537;
    private final int SEND_GET_BEAN_LIST = -1485337523;
    private final int SEND_GET_BALANCE = -1485337491;
    private final int SEND_CONTACT_BY_UID_WITH_GREETING = -1485337531;
    private final int SEND_GIFT = -1485337479;
    private final int SEND_GET_GIFT_LIST = -1485337484;
    private final int SEND_BEGIN_MATCH = -1485337470;
    private final int SEND_CANCEL_MATCH = -1485337468;
    private final int SEND_MATCHED_JOIN_ROOM = -1485337464;
    private final int SEND_MATCHED_QUIT_ROOM = -1485337462;
    private final int SEND_ROOM_HEAR_BEAT = -1485337459;
    private final int SEND_LIVE_GIFT = -1485337481;
    private final int SEND_MATCH_HISTORY_LIST = -1485337439;
    private final int SEND_FLUSH_MATCH_HISTORY = -1485337437;


    private final int SEND_SfDialAgora = -1485337454;
    private final int SEND_SfRejectAgora = -1485337450;
    private final int SEND_Cancel_Agora = -1485337447;

    private final int SEND_GET_COUNTRY_LIST = -1485337445;
    private final int SEND_GET_MODEL_PRICE = -1485337443;
    private final int SEND_PAY_ADD_FRIEND = -1485337344;
    private final int SEND_MATCH_CRITERIA_PRICE = -1485337342;
    private final int SEND_GET_PLUS_INFO = -1485337340;
    private final int SEND_CREAT_VIP_ORDER = -1485337338;
    private final int SEND_CHECK_VIP_ORDER = -1485337324;
    private final int SEND_SET_COUNTRY = -1485337326;
    private final int SEND_GET_MOD_LIST = -1485337322;
    private final int SEND_GET_MOD_DETAIL = -1485337320;
    private final int SEND_GET_ONLINE_MOD_LIST = -1485337318;
    private final int SEND_GET_TASK_LIST_REQ = -1485337316;
    private final int SEND_GET_REMAINING_TASK_REQ = -1485337314;

    private final int SEND_GET_READ_TEMP_MSG = -1476395001;
    private final int SEND_GET_TEMP_OFFLINE = -1476395005;
    /**
     * The public static ids can be read without an instance; the private ones are used only by the
     * assemblers in this class.
     */
    public static final int SEND_TEMP_CHAT = -1476395007;

    public static final int SEND_GET_ONLINE_USER = -1476395003;
    public static final int SEND_GET_USER_CORE = -1476394995;
    public static final int SEND_MAG_REST_FREE = -1485337584;
    public static final int SEND_GET_OFF_PRODUCTS = -1485337515;
    public static final int SEND_GET_SUPPORT_USER = -1476394988;
    public static final int SEND_GET_USER_ONLINE_STATE = -1476394986;
    public static final int SEND_READ_DUMMY_MOD = -1476394984;

    public static final int SEND_ADD_COVER = -1476394972;
    public static final int SEND_DEL_COVER = -1476394976;
    public static final int SEND_GET_COVER = -1476394974;
    public static final int SEND_GET_FAKE_ONLINE_USER = -1476394970;
    public static final int SEND_GET_FIRST_CHARGE_INFO = -1485337311;
    public static final int SEND_GET_INVITE_URL = -1476394960;
    public static final int SEND_INVITE_OVERVIEW = -1476394958;
    public static final int SEND_INVITE_RECORD = -1476394956;

    public static final int SEND_AGORA_MSG = -1476394950;
    public static final int SEND_AGORA_MSG_DIFF = -1476394947;
    public static final int SEND_APPLY_BE_MODEL = -1476394954;
    public static final int SEND_GET_MODEL_APPLY = -1476394952;
    public static final int SEND_BLACK_USER_FOR_BOARD = -1476394962;
    private final int SEND_THIRD_LOGIN = -1735881699;

    private final int SEND_GET_BEANS_TO_DIAMOND_RATE = -1485337493;
    private final int SEND_BEANS_TO_DIAMOND = -1485337495;
    private final int SEND_VERIFY_WITHDRAW_PSWD = -1485337503;
    private final int SEND_CHANGE_WITHDRAW_PSWD = -1485337501;
    private final int SEND_CREATE_WITHDRAW_PSWD = -1485337519;

    private final int SEND_GET_WITHDRAW_RATE = -1485337497;
    private final int SEND_GET_WITHDRAW_ACCOUNT_LIST = -1485337507;
    private final int SEND_WITHDRAW_BEANS = -1485337521;
    private final int SEND_ADD_WITHDRAW_ACCOUNT = -1485337513;
    private final int SEND_SET_DEFALT_WITHDRAW_ACCOUNT = -1485337509;
    private final int SEND_DEL_WITHDRAW_ACCOUNT = -1485337511;
    private final int SEND_UPDATE_USER_INFO_V2 = -1476394964;
    private final int SEND_GET_HOT_MOD_LIST = -1476394945;

    private final int SEND_GET_ALL_MOD_LIST = -1476394943;
    public static final int SEND_MODEL_START_WORK = -1476394936;
    public final int SEND_GET_NEW_LIST = -1476394934;
    public final int SEND_FREE_MATCH = -1476394932;

    public static final int SEND_GET_REWARD_MO_MATCH = -1476394930;


    private final int SEND_USER_LAST_TIME = -1485337733;

    /**
     * Response ids compared as strings with Integer.toHexString of a received crc id. toHexString
     * gives lowercase hex without leading zeros, so each string must be written in exactly that
     * form for a switch case or an equals check to match. NewDataParsing itself switches on only
     * five of them, in the plain branch; for encrypted packets it passes the hex string on to the
     * listener.
     */
    public static final String CRC_RES_DC = "5162463";
    public static final String CRC_RES_AUTO_LOGIN_REQ1 = "90000002";
    public static final String CRC_RES_AUTO_LOGIN = "a0000002";
    public static final String CRC_RES_AUTO_LOGIN_REQ2 = "90000004";
    public static final String CRC_RES_DIALOGS = "a5678a03";
    public static final String CRC_RES_OFFLINE = "a5678a05";
    public static final String CRC_RES_CLEAN_ACCOUNT = "a6678b06";
    public static final String CRC_RES_LOGOUT = "a6678b04";
    public static final String CRC_RES_REPORT = "a7778c15";
    public static final String CRC_RES_ALL_SETTINGS = "a6789a53";
    public static final String CRC_RES_SET_SWITCH = "a56789a4";
    public static final String CRC_RES_CAPTCHA = "56789a12";
    public static final String CRC_SET_SERVER_ECC = "34567890";
    public static final String CRC_SET_SESSION_INFO = "56789012";
    public static final String CRC_SYNC_TIME_ACK = "66678a0f";
    public static final String CRC_ERR = "400500ab";
    public static final String PONG = "800808";
    public static final String CRC_RES_DEL_FILE = "b0000008";
    public static final String CRC_RES_GET_FILE = "b0000006";
    public static final String CRC_RES_UP_FILE = "b0000004";
    public static final String CRC_RES_FIND_FILE = "b000000a";
    public static final String CRC_MEDIA_LOGIN_ACK = "b0000002";
    public static final String CRC_RES_PHONE_BOOK = "a7778b41";
    public static final String CRC_RES_GET_USER_INFO = "a7778b51";
    public static final String CRC_RES_UPGRADE_STATUS = "97778c1d";
    public static final String CRC_RES_THIRD_LOGIN = "98888c1e";
    public static final String CRC_RES_AUTO_LOGIN_V2 = "98888c2b";
    public static final String CRC_RES_AUTH_OLD_PSWD = "87778b5e";
    public static final String CRC_RES_USER_LAST_TIME = "a7778b7c";
    public static final String CRC_INFO_PEER_INPUTING = "a7778b55";
    public static final String CRC_INFO_PUSH_TOKEN_ACK = "a7678b0e";
    public static final String CRC_UPDATE_USER_INFO_ACK = "a7778b17";
    public static final String CRC_UPDATE_USER_INFO_v2_ACK = "a800002d";
    public static final String CRC_UPDATE_USER_LANGUAGE_TYPE = "a7778b79";

    public static final String CRC_CREATE_CHARGE_ORDER_ACK = "a7778c3c";
    public static final String CRC_CHECK_CHARGE_ORDER_ACK = "a7778c3e";
    public static final String CRC_GET_GOLD_HISTORY_ACK = "a7778c42";
    public static final String CRC_GET_PRODUCTS_ACK = "a7778c40";
    public static final String CRC_GET_OFF_PRODUCTS_ACK = "a7778c56";
    public static final String CRC_GET_BEANS_LIST_ACK = "a7778c4e";
    public static final String CRC_GET_FIRST_CHARGE_INFO_ACK = "a7778d22";

    public static final String CRC_GET_BALANCE_ACK = "a7778c6e";
    public static final String CRC_MSG_NORMAL = "aaaaffff";
    public static final String CRC_MSG_SVC = "aaaa0000";
    public static final String CRC_MSG_NORMAL_TEMP = "a8000009";
    public static final String CRC_MSG_SVC_TEMP = "a800000a";
    public static final String CRC_SEND_MSG_TEMP_ACK = "a8000002";
    public static final String CRC_RES_OFFLINE_MSG_TEMP = "a8000004";
    public static final String CRC_READ_MSG_TEMP_ACK = "a8000008";
    public static final String CRC_MAG_REST_FREE_ACK = "a7778c11";

    // BEGIN MATCH ACK
    public static final String CRC_BEGIN_MATCH_ACK = "a7778c83";
    // CANCEL MATCH ACK
    public static final String CRC_CANCEL_MATCH_ACK = "a7778c85";
    // JOIN ROOM ACK
    public static final String CRC_MATCHED_JOIN_ROOM_ACK = "a7778c89";
    // QUIT ROOM ACK
    public static final String CRC_MATCHED_QUIT_ROOM_ACK = "a7778c8b";
    // ROOM HEAR BEAT ACK
    public static final String CRC_ROOM_HEAR_BEAT_ACK = "a7778c8e";
    // MATCH HISTORY LIST ACK
    public static final String CRC_MATCH_HISTORY_LIST_ACK = "a7778ca2";
    public static final String CRC_FLUSH_MATCH_HISTORY_ACK = "a7778ca4";
    public static final String CRC_MATCHED_PEER = "a7778c86";
    public static final String CRC_MATCHED_TIMED_OUT = "a7778c87";
    public static final String CRC_MATCHED_CANCELED = "a7778c8c";
    public static final String CRC_JUMP_MATCHED_PEER = "a7778c95";
    public static final String CRC_GET_MATCH_CRITERIA_PRICE_ACK = "a7778d03";
    public static final String CRC_REQ_FREE_MATCH_QUANTITY_ACK = "a800004d";
    public static final String CRC_GET_REWARD_MO_MATCH_ACK = "a800004f";

    //===================================================MESSAGE================================================================

    public static final String LOGIN = "login";
    /**
     * State strings for NewDataPackaging. The dispatch there compares against string literals with
     * these same values rather than against the constants, so the literals and these values must
     * change together.
     */
    public static final String SETTING = "setting";
    public static final String KEEPALIVE = "keepAlive";
    public static final String BALANCE = "balance";
    //聊天内容
    public static final String CHAT = "chat";
    //常用联系人
    public static final String CONTACTS = "contacts";
    public static final String FILE = "file";
    /**
     * These states have no branch in NewDataPackaging, which returns null for them.
     */
    public static final String FRIEND_ADD_BY_BATID = "friendAddByBatID";
    public static final String LOCK_PSWD = "lockPassword";
    public static final String DESTROY_PSWD = "destroyPassword";


    public static final String CRC_SFAGORACHAT_REQINFO = "a7778c94";
    public static final String CRC_SFDIALAGORA_ACK = "a7778c93";
    public static final String CRC_SFREJECTAGORA_ACK = "a7778c97";
    public static final String CRC_SFJOINED_ROOM_INFO = "a7778c98";
    public static final String CRC_SFAGORA_REJECTED_BYPEER = "a7778c99";
    public static final String CRC_SFPEER_HANOFF = "a7778c91";
    public static final String CRC_SFROOM_IN_SUFFICIENT_BALANCE = "a7778c8f";
    public static final String CRC_SFROOM_TIMED_OUT = "a7778c90";
    public static final String CRC_SFROOM_START = "a7778da1";
    public static final String CRC_SF_BALANCE = "a7778da0";
    public static final String CRC_CrcSfRestMin_BALANCE = "a7778c9f";

    public static final String CRC_RCV_MSG_AGORA = "a800003c";
    public static final String CRC_SEND_AGORA_MSG_ACK = "a800003b";
    public static final String CRC_GET_AGORA_MSG_DIFF_ACK = "a800003e";

    public static final String CRC_RECEIVE_LIVE_GIFT = "a7778c76";
    public static final String CRC_SEND_LIVE_GIFT_ACK = "a7778c78";
    public static final String CRC_SEND_GIFT_ACK = "a7778c80";
    public static final String CRC_GET_GIFT_LIST_ACK = "a7778c75";

    public static final String CRC_GET_COUNTRY_LIST_ACK = "a7778c9c";
    public static final String CRC_GET_MODEL_PRICE_ACK = "a7778c9e";
    public static final String CRC_PAY_ADD_FRIEND_ACK = "a7778d01";
    public static final String CRC_RES_GET_VIP = "a7778d05";
    public static final String CRC_RES_CREAT_VIP_ORDER = "a7778d07";
    public static final String CRC_RES_SET_COUNTRY = "a7778d13";
    public static final String CRC_RES_CHECK_VIP_ORDER = "a7778d15";
    public static final String CRC_MOD_LIST = "a7778d17";
    public static final String CRC_MOD_DETAIL = "a7778d19";
    public static final String CRC_ONLINE_MOD_DETAIL = "a7778d1b";
    public static final String CRC_GET_TASK_LIST_RES = "a7778d1d";
    public static final String CRC_RES_CONTACT_BY_UID_WITH_GREETING_ACK = "a7778c46";

    public static final String CRC_GET_ONLINE_USER_ACK = "a8000006";
    public static final String CRC_GET_USER_CORE_ACK = "a800000e";
    public static final String CRC_GET_SUPPORT_USER_ACK = "a8000015";
    public static final String CRC_GET_USER_ONLINE_STATE_ACK = "a8000017";
    public static final String CRC_READ_DUMMY_MOD = "a8000019";
    public static final String CRC_DEL_COVER_ACK = "a8000021";
    public static final String CRC_GET_COVER_ACK = "a8000023";
    public static final String CRC_ADD_COVER_ACK = "a8000025";
    public static final String CRC_GET_FAKE_ONLINE_USER_ACK = "a8000027";
    public static final String CRC_BLACK_USER_FOR_BOARD_ACK = "a800002f";
    public static final String CRC_INVITE_GEN_URL_ACK = "a8000031";
    public static final String CRC_INVITE_OVERVIEW_ACK = "a8000033";
    public static final String CRC_INVITE_RECORD_ACK = "a8000035";
    public static final String CRC_APPLY_BE_MODEL_ACK = "a8000037";
    public static final String CRC_GET_MODEL_APPLY_ACK = "a8000039";
    public static final String CRC_GET_HOT_TAB_ACK = "a8000040";
    public static final String CRC_GET_ALL_TAB_ACK = "a8000042";
    public static final String CRC_MODEL_START_WORK_ACK = "a8000049";
    public static final String CRC_GET_NEWEST_TAB_ACK = "a800004b";

    public static final String CRC_GET_BENAS_TO_DIAMOND_RATE_ACK = "a7778c6c";
    public static final String CRC_BENAS_TO_DIAMOND_ACK = "a7778c6a";
    public static final String CRC_VERIFY_WITHDRAW_PSWD_ACK = "a7778c62";
    public static final String CRC_CHANGE_WITHDRAW_PSWD_ACK = "a7778c64";
    public static final String CRC_CREATE_WITHDRAW_PSWD_ACK = "a7778c52";
    public static final String CRC_GET_WITHDRAW_RATE_ACK = "a7778c68";
    public static final String CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK = "a7778c5e";
    public static final String CRC_WITHDRAW_BEANS_ACK = "a7778c50";
    public static final String CRC_ADD_WITHDRAW_ACCOUNT_ACK = "a7778c58";
    public static final String CRC_SET_DEFALT_WITHDRAW_ACCOUNT_ACK = "a7778c5c";
    public static final String CRC_DEL_WITHDRAW_ACCOUNT_ACK = "a7778c5a";


    public static final int RequestTimeOut = 409;

    public static final String CONNECT_TCP_SUCCESS = "success";
    /**
     * Switch codes recognised by settingInfoProcess, which also accepts each of these values plus
     * one.
     */
    public static final int NOTIFY_DISPLAY = 553648128;
    public static final int NOTIFY_PREVIEW = 570425344;
    //声音提醒
    public static final int NOTIFY_SOUND = 620756992;
    //震动提醒
    public static final int NOTIFY_VIBRATE = 637534208;
    //聊天记录收是否回收
    public static final int SECURE_CLEAN_HISTORY_CHAT = 305135616;
    //群聊天消息记录
    public static final int SECURE_CLEAN_HISTORY_GCHAT = 306184192;
    //通知消息
    public static final int SECURE_CLEAN_HISTORY_INFOM = 307232768;

    /**
     * Setting names that settingInfoProcess returns for the switch codes above; an unmatched code
     * gives an empty string instead.
     */
    public static final String DISPLAY = "display";
    public static final String PREVIEW = "preview";
    //声音提醒
    public static final String SOUNDNOTIFY = "soundnotify";
    //震动提醒
    public static final String VIBRATENOTIFY = "vibratenotify";
    //聊天后自动删除时间
    public static final String CLEAN_HISTORY_TIME = "cleanHistoryTime";
    //是否回收聊天记录,只删除聊天记录
    public static final String CLEAN_HISTORY_CHAT = "cleanHistoryChat";
    //回收群聊聊天记录
    public static final String CLEAN_HISTORY_GCHAT = "cleanHistoryGChat";
    //通知消息记录
    public static final String CLEAN_HISTORY_INFOM = "cleanHistoryInfom";
    //阅后即焚
    public static final String READ_STATUS = "readStatus";
    //屏幕截屏
    public static final String SCREEN_CAPTURED = "screenCaptured";


    //状态码
    //请求成功
    public static final int StatusOK = 200;
    //请求用户不存在
    public static final int StatusUserNotFind = 201;
    public static final int LOGIN_ERROR_NUM = 206;
    public static final int LOGIN_ERROR_NUM_1 = 207;
    public static final int STATUS_INSUFF_INVITATION = 215;
    //未开放
    public static final int STATUS_NOT_OPEN = 214;
    //拍单号过期
    public static final int STATUS_ODERID_TIME_OUT = 223;
    //余额不足
    public static final int STATUS_BALANCE_IS_NOT_ENOUGH = 224;

    //客户端  ACK  重置
    public static final int StatusResetContent = 205;
    //被其他端登录 强制退出
    public static final int StatusOtherDevices = 300;
    //请求消息体错误
    public static final int StatusBadRequest = 420;
    //使用未登录账户尝试下线或者ping操作
    public static final int StatusUnauthorized = 421;
    //登录过于频繁错误码
    public static final int StatusForbidden = 423;
    public static final int StatusNotFound = 424;
    //邮箱已经被绑定
    public static final int EMAIL_BINDED = 426;
    //电话号码已被使用
    public static final int PHONE_BINDED = 425;
    public static final int StatusConflict = 429;


    //服务器上的非预期或未知错误
    public static final int SERVER_INTERNEL_ERR = 500;
    public static final int CONNECT_SERVER_ERROR = 499;

    //服务器共享密钥为空
    public static final int SERVER_SHARE_KEY_EMPTY = 405;

    public static final int LOGIN_TO_MANY = 406;
    //非法参数
    public static final int CLIENT_ARG_INVALID = 400;
    //无效的消息ID
    public static final int StatusMessageIdError = 407;
    //非群主，不能让对方退群
    public static final int CLIENT_GROUP_NOT_OWNER = 401;
    //共享密钥不存在
    public static final int CLIENT_KEY_INVALID = 402;
    //短时间请求过多
    public static final int CLIENT_REQUESTS_TOO_FAST = 403;
    //=====================================SMS  error================================================
    //短信高频1小时
    public static final int SMS_HIGH_FREQENCY_1HOUR = 504;
    //短信高频30s
    public static final int SMS_HIGH_FREQENCY_30SECS = 505;
    //短信高频24小时
    public static final int SMS_HIGH_FREQUENCY_24HOURS = 503;
    //短信 未知的国家编码
    public static final int StatusCodeError = 501;
    //短信发送次数超限
    public static final int SMS_MSG_COUNT_LIMIT = 508;
    //====================================Match  Error=============================================
    //用户忙
    public static final int USER_CALL_BUSY = 807;
    //找不到房间
    public static final int ROOM_NO_FIND = 800;
    //未找到好友
    public static final int StatusNotFoundFriend = 430;
    //被对方设置黑名单
    public static final int StatusBeSetBlack = 431;
    //客户端  发送数据参数错误
    public static final int WebCodeError = 408;


    /**
     * 动态返回数组内容
     *
     * @param code
     * @return
     */
    public byte[] NewDataPackaging(Context mContext, Object object, String state, int code, Bundle bundle) {
        // The state is compared with literals equal to the LOGIN, SETTING, CONTACTS, KEEPALIVE,
        // CHAT, FILE and BALANCE values, and a null or unknown state falls through to the final
        // return null. Each result is a complete frame: a 4-byte little-endian length followed by
        // that many bytes. The login assembler returns null for codes it does not handle, while
        // the setting, contact, chat, file and balance assemblers return an empty array, so a
        // caller has to treat both null and length 0 as nothing to send.
        LogUtil.d(TAG, "NewDataPackaging::state is:" + state + " and code is:" + code);
        if ("login".equals(state)) {
            return assembleLoginData(mContext, object, code);

        } else if ("setting".equals(state)) {
            return assembleSettingData(mContext, object, code);

        } else if ("contacts".equals(state)) {
            return assembleContactData(object, code);

        } else if ("keepAlive".equals(state)) {
            // keepAlive ignores object, code and bundle; the ping is always built as a plain
            // frame.
            return assembleKeepAliveData();

        } else if ("chat".equals(state)) {
            return assembleChatData(mContext, object, code, bundle);

        } else if ("file".equals(state)) {
            return assembleFileData(mContext, object, code);

        } else if ("balance".equals(state)) {
            return assembleBalanceData(object, code);

        }
        return null;
    }

    /**
     *
     * 解析收到的数据包，按 crc_id 还原成对象后回调
     *
     * @param data
     * @param codeListener
     */
    @SuppressWarnings("all")
    public void NewDataParsing(byte[] data, CodeListener codeListener) {
        // realLength is the frame size minus its 4-byte length prefix; backLength is the value
        // that prefix holds.
        int realLength = 0, backLength = 0;

        // Null or empty input is dropped without any callback.
        if (data == null || data.length <= 0) {
            return;
        }
        // The hex dump is written only when ServerMessageUtils.isIsWriteFile() is on; see
        // printHexBinary.
        printHexBinary(" get:", data.length, data);
        // 28 bytes is the fixed header: a 4-byte length, an 8-byte auth key id and a 16-byte
        // message key. Anything shorter cannot hold a header and is dropped, which also keeps the
        // subBytes calls below inside the array.
        if (data.length < 28) {
            LogUtil.d(TAG, "NewDataParsing::packet too short, length is: " + data.length);
            return;
        }
        // Example: a 100-byte frame gives realLength 96, and a sender using
        // ToInt32Binary(body.length, LITTLE_ENDIAN) put 96 into the first four bytes.
        realLength = data.length - 4;
        byte[] bLength = subBytes(data, 0, 4);
        // The prefix is little-endian: changeBytes reverses it so that Byte2Int, which reads
        // big-endian, gets the value. Bytes 60 00 00 00 become 00 00 00 60 and read as 96.
        backLength = Byte2Int(changeBytes(bLength));
        // A mismatch is only logged through log4j; parsing goes on with realLength taken from the
        // actual buffer size, not from the prefix.
        if (realLength != backLength) {
            new Log4jConfigure().configure();
            Logger logger = Logger.getLogger("NettyMsgUtils");
            logger.debug(TAG + "in=========================================================================in");
            logger.debug(TAG + "=====================realLength is: " + realLength + " and backlength is : " + backLength + " =====================");
            logger.debug(TAG + "data:" + Arrays.toString(data));
            logger.debug(TAG + "out=========================================================================out");
        }

        byte[] authKey = subBytes(data, 4, 8);
        // Bytes 4 to 11 are the sender's auth key id, little-endian; reversing them and reading
        // with bytesToLong, which is big-endian, gives the long. The value is stored only in the
        // encrypted branch.
        long authKeyId = bytesToLong(changeBytes(authKey));
        // Bytes 12 to 27 are the 16-byte message key. Plain frames built by this class put
        // ToInt128Binary(0, ...) here, which is sixteen zero bytes.
        byte[] messageKey = subBytes(data, 12, 16);
        int messageKeyHead = Byte2Int(messageKey);
        // Only the first four key bytes are tested. When they are all zero, Byte2Int gives 0
        // whatever the byte order, and the payload is read as an unencrypted
        // Bat_data_without_header.
        if (messageKeyHead == 0) {
            // 不需要解密的数据
            byte[] noEncry = subBytes(data, 28, realLength - 24);
            Base.Bat_data_without_header bat_data_without_header = null;
            try {
                bat_data_without_header = Base.Bat_data_without_header.parseFrom(noEncry);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // When the wrapper fails to parse, it stays null and the frame is dropped with no
            // callback.
            if (bat_data_without_header == null) {
                return;
            }
            int crcId = bat_data_without_header.getCrcId();
            ByteString byteString = bat_data_without_header.getData();
            //带code的状态码加入
            String crcIdState = Integer.toHexString(crcId);
            // Only five plain response types are handled; any other crc id reaches the log line
            // below without a callback. Each case parses its own message type and calls the
            // listener with state 0 even when parsing failed and the object is null. PONG always
            // passes null because its payload is not read.
            switch (crcIdState) {
                case CRC_RES_DC:
                    DataStructProtos.ResDc reqDc = null;
                    try {
                        reqDc = DataStructProtos.ResDc.parseFrom(byteString);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(reqDc, 0, CRC_RES_DC);
                    break;
                case CRC_SET_SERVER_ECC:
                    //拿到server的publicKey 然后自己用
                    DataStructProtos.Set_server_ecc set_server_ecc = null;
                    try {
                        set_server_ecc = DataStructProtos.Set_server_ecc.parseFrom(byteString);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    // Nothing here stores the key this message carries. The encrypted branch below
                    // and assemblyChannelData both read the server public key from SPUserUtils, so
                    // the handler of this callback has to save it there before any encrypted frame
                    // can be read or built.
                    codeListener.Listener(set_server_ecc, 0, CRC_SET_SERVER_ECC);
                    break;
                case CRC_ERR:
                    Base.Error error = null;
                    try {
                        error = Base.Error.parseFrom(byteString);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(error, 0, CRC_ERR);
                    break;
                case PONG:
                    codeListener.Listener(null, 0, PONG);
                    break;
                case CRC_SYNC_TIME_ACK:
                    Message.Res_sync_timestamp res_sync_timestamp = null;
                    try {
                        res_sync_timestamp = Message.Res_sync_timestamp.parseFrom(byteString);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                    codeListener.Listener(res_sync_timestamp, 0, CRC_SYNC_TIME_ACK);
                    break;
            }
            // This log runs for every plain frame, whether a case matched or not.
            LogUtil.d(TAG, "OxCrcId=" + crcIdState + " data=" + byteString.toString());



        } else {
            //--------------------------------------------解包
            SPUserUtils.getInstance().setAuthKeyId(authKeyId);
            // 解密数据
            byte[] encryData = subBytes(data, 28, realLength - 24);
            // The auth key id from the header was just saved, so later outgoing frames, which read
            // it in assemblyChannelData, and getSalt use the received value. The payload after the
            // 28-byte header is AES ciphertext.
            LogUtil.d(TAG, "==========encry data==========> " + Base64.encodeToString(encryData, Base64.DEFAULT));
            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
            // Without a stored server public key no shared secret can be computed, so the frame is
            // dropped silently and the listener is not called.
            if (serverPubKey == null) {
                return;
            }
            byte[] client_pri_key = SPCommonUtils.getInstance().getClientPriKey();
            // This is the same calculation assemblyChannelData makes for sending, from the stored
            // server public key and this client's private key, so both directions work from one
            // shared secret.
            byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(serverPubKey, client_pri_key);

            //解密数据

            byte[] aesKey;
            byte[] aesIv;
            LogUtil.d(TAG, "crcId:解包");
            // The key and IV for this frame come from its own message key mixed with the shared
            // secret; DeriveAESKey documents the byte layout and returns null when the lengths are
            // not 16 and 32.
            HashMap<String, byte[]> sidMap = DeriveAESKey(messageKey, shareKey);
            aesKey = sidMap.get("aesKey");
            aesIv = sidMap.get("aesIv");


            if (aesKey != null && aesIv != null) {
                byte[] messageArray = null;
                try {
                    messageArray = AESIIEncryAndDecryUtils.aesDecryptByte(encryData, aesKey, aesIv);
                    // Decryption happens first, and then the message key is recomputed from the
                    // plaintext. A wrong shared secret or altered ciphertext gives a hash that
                    // differs from the 16 header bytes, and the frame is only logged as bad data.
                    boolean check = verificationMessageKey(messageKey, shareKey, messageArray);
                    if (check) {
                        Base.Bat_data bat_data = null;
                        try {
                            bat_data = Base.Bat_data.parseFrom(messageArray);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        // After verification the whole Bat_data goes to the listener with state 1
                        // and its crc id as hex; parsing the inner data field by type is left to
                        // the listener.
                        int crcId = bat_data.getCrcId();
                        Base.InnerHeader inn = bat_data.getInnerHeader();
                        // The salt in the server's inner header is stored, and assemblyChannelData
                        // copies the stored salt into the inner header of later outgoing frames.
                        SPUserUtils.getInstance().putSalt(inn.getSalt());
                        //带code的状态码加入
                        String crcIdState = Integer.toHexString(crcId);
                        LogUtil.d(TAG, "OxCrcId=" + crcIdState);
                        codeListener.Listener(bat_data, 1, crcIdState);
                    } else {
                        LogUtil.d(TAG, "data is error");
                    }
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            //------------------------------------------------------------------------------
        }
    }

    /*
     * 将int转为长度为4的byte数组
     *
     * @param length
     *            int值
     * @return 对应的byte[]
     */
    public byte[] ToInt32Binary(int length, int endian) {
        // Writes the int into a fresh 4-byte array in the chosen order. Example: 96 little-endian
        // gives 60 00 00 00, and big-endian gives 00 00 00 60.
        byte[] lengthByte = new byte[4];
        ByteBuffer buff = ByteBuffer.wrap(lengthByte);

        if (endian == BIG_ENDIAN) {
            buff.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == endian) {
            buff.order(ByteOrder.LITTLE_ENDIAN);
        }
        buff.putInt(length);
        return buff.array();
    }

    /**
     * Eight-byte form of ToInt32Binary; the framing code uses it to write the auth key id,
     * little-endian.
     */
    public byte[] ToInt64Binary(long length, int endian) {
        byte[] lengthByte = new byte[8];
        ByteBuffer buff = ByteBuffer.wrap(lengthByte);
        if (endian == BIG_ENDIAN) {
            buff.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == endian) {
            buff.order(ByteOrder.LITTLE_ENDIAN);
        }
        buff.putLong(length);
        return buff.array();
    }

    /**
     * The array is 16 bytes, but putLong fills only the first eight and the last eight stay zero.
     * The framing code only ever passes 0, giving the sixteen zero bytes that mark a plain frame's
     * message-key slot.
     */
    public byte[] ToInt128Binary(long length, int endian) {
        byte[] lengthByte = new byte[16];
        ByteBuffer buff = ByteBuffer.wrap(lengthByte);
        if (endian == BIG_ENDIAN) {
            buff.order(ByteOrder.BIG_ENDIAN);
        } else if (LITTLE_ENDIAN == endian) {
            buff.order(ByteOrder.LITTLE_ENDIAN);
        }
        buff.putLong(length);
        return buff.array();
    }

    /**
     * Each char becomes its binary digits without leading zeros, followed by one space, so the
     * result ends with a space. Example: "AB" gives "1000001 1000010 ", and binaryToString turns
     * that back into "AB".
     */
    public String stringToBinary(String str) {
        char[] strChar = str.toCharArray();
        String result = "";
        for (int i = 0; i < strChar.length; i++) {
            result += Integer.toBinaryString(strChar[i]) + " ";
        }
        return result;
    }

    public String binaryToString(String str) {
        // 按空格拆分
        String[] strArray = str.split(" ");
        // split drops the trailing empty piece left by the final space, so output from
        // stringToBinary round-trips. An empty input yields a single char 0, because "".split
        // gives one empty piece and BinstrToChar sums nothing.
        char[] strChar = new char[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // 将字符串转为字符
            strChar[i] = BinstrToChar(strArray[i]);
        }
        return String.valueOf(strChar);
    }

    /**
     * 将二进制转换成int数组
     *
     * @param binStr
     * @return
     */
    public static int[] BinstrToIntArray(String binStr) {
        // Subtracts the code of '0' from each char, so "101" gives {1, 0, 1}; chars other than 0
        // and 1 are not checked and give other numbers.
        char[] temp = binStr.toCharArray();
        int[] result = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            result[i] = temp[i] - 48;
        }
        return result;
    }

    public byte[] getBytesByFile(File file) {
        // Reads the whole file into memory. The result is null when the file is missing, on any
        // I/O error, or when memory runs out, so callers must check for null. The output buffer is
        // presized to the file length cast to int.
        byte[] ret = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            LogUtil.d(TAG, "getBytesByFile::in");
            if (!file.exists()) {
                throw new FileNotFoundException("file not exists");
            }
            out = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1, so files of any length are read
            // completely.
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                out.write(buffer, 0, len);
            }
            ret = out.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; an error while closing is only printed, and
            // the bytes already gathered are still returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Writes the bytes to fileName inside filePath, creating missing directories and replacing any
     * existing file. Errors inside the try are printed and swallowed, so the caller gets no sign
     * of failure; a null array throws at the size log, before the try.
     */
    public void getFileByBytes(byte[] bytes, String filePath, String fileName) {
        LogUtil.d(TAG, "getFileByBytes::byte file size is: " + bytes.length + " and file path is: " + filePath + " and file name is: " + fileName);
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // file below throws and is caught.
            if (!dir.exists() && !dir.isDirectory()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream first pushes its buffered bytes into fos; fos is
                // then flushed and closed as well.
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Only writes when ServerMessageUtils.isIsWriteFile() is true. Each byte is masked to 0..255
     * and padded to two hex digits, so {0x0A, -1} becomes " 0a ff". len is only printed; the whole
     * array is dumped regardless of it.
     */
    public static void printHexBinary(String str, int len, byte[] data) {
        if (!ServerMessageUtils.isIsWriteFile()) {
            return;
        }
        String hexData = "";
        for (int j = 0; j < data.length; j++) {
            String tmp = Integer.toHexString(data[j] & 0xff);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            hexData += " " + tmp;
        }
        writeFilemethod(str + "len:" + len + " data:" + hexData);
    }

    /**
     * 将二进制转换成对应字符
     *
     * @param binStr
     * @return char
     */
    public static char BinstrToChar(String binStr) {
        // The last char is bit 0. For "101", i = 0 adds temp[2] << 0 = 1 and i = 2 adds temp[0] <<
        // 2 = 4, giving 5. The sum is cast to char, so only its low 16 bits survive.
        int[] temp = BinstrToIntArray(binStr);
        int sum = 0;
        for (int i = 0; i < temp.length; i++) {
            sum += temp[temp.length - 1 - i] << i;
        }
        return (char) sum;
    }

    /**
     * Joins the arrays in argument order into one new array; inputs of 8, 16 and 40 bytes give 64
     * bytes with the first array at offset 0. A null element throws NullPointerException.
     */
    public byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * List form of byteMergerAll, with the same ordering and sizing.
     */
    public byte[] byteMergerAll(List<byte[]> values) {
        int length_byte = 0;
        int length = values.size();
        for (int i = 0; i < length; i++) {
            length_byte += values.get(i).length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < length; i++) {
            byte[] b = values.get(i);
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * Copies count bytes starting at begin. System.arraycopy throws when begin + count runs past
     * src, so callers must check lengths first, as NewDataParsing does with its 28-byte minimum.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Returns a reversed copy and leaves the input untouched; used to turn little-endian fields
     * into the big-endian order that Byte2Int and bytesToLong read.
     */
    public static byte[] changeBytes(byte[] b) {
        int count = b.length;
        byte[] b2 = new byte[count];
        for (int i = 0; i < count; i++) {
            b2[i] = b[count - i - 1];
        }
        return b2;
    }

    /**
     * Reads the first four bytes big-endian, masking each with 0xff so negative bytes do not
     * sign-extend. Extra bytes are ignored; fewer than four throw ArrayIndexOutOfBoundsException.
     */
    public int Byte2Int(byte[] Byte) {
        return (Byte[0] & 0xff) << 24 | (Byte[1] & 0xff) << 16 | (Byte[2] & 0xff) << 8 | (Byte[3] & 0xff);
    }

    /*
     * 随机 byteNum 个字节的 crc-nonce
     *
     * @return
     */
    public byte[] randomCrcnoce(int byteNum) {
        // Fills byteNum bytes from a new SecureRandom. nextInt(256) - 128 ranges over -128..127,
        // so each byte value is equally likely.
        byte[] byteArray = new byte[byteNum];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < byteNum; i++) {
            int temp = random.nextInt(256) - 128;
            byteArray[i] = (byte) temp;
        }
        return byteArray;
    }

    /*
     * 由client_nonce 和server_nonce 生成临时 aes key 和 aes iv
     */
    public void createAESKey(byte[] client_nonce, byte[] server_nonce) {
        // Lengths are fixed: a 32-byte client nonce and a 16-byte server nonce. On a mismatch it
        // only logs and returns, leaving whatever temporary key and IV TcpMesUtils already holds.
        if (client_nonce.length != 32) {
            LogUtil.d(TAG, "client_nonce length != 32");
            return;
        }
        if (server_nonce.length != 16) {
            LogUtil.d(TAG, "server_nonce length != 16");
            return;
        }
        // 按照下面的操作合成aes_key
        byte[] client_nonce_server_nonce = byteMergerAll(client_nonce, server_nonce);// 合并串
        // Three SHA-1 digests of 20 bytes each are computed: over client||server, server||client
        // and client||client.
        byte[] sha1_client_nonce_server_nonce = ShaEncryUtils.shaEncry(client_nonce_server_nonce,
                "SHA-1");

        byte[] server_nonce_client_nonce = byteMergerAll(server_nonce, client_nonce);// 合并串
        byte[] sha1_server_nonce_client_nonce = ShaEncryUtils.shaEncry(server_nonce_client_nonce,
                "SHA-1");

        byte[] client_nonce_client_nonce = byteMergerAll(client_nonce, client_nonce);// 合并串
        byte[] sha1_client_nonce_client_nonce = ShaEncryUtils.shaEncry(client_nonce_client_nonce,
                "SHA-1");

        // The key is 32 bytes: all 20 bytes of SHA1(client||server), then the first 12 of
        // SHA1(server||client).
        byte[] b1 = subBytes(sha1_client_nonce_server_nonce, 0, 20);
        byte[] b2 = subBytes(sha1_server_nonce_client_nonce, 0, 12);
        byte[] tmp_aes_key = byteMergerAll(b1, b2);
        TcpMesUtils.setTmp_aes_key(tmp_aes_key);
        // The IV joins bytes 12..19 of SHA1(server||client), all of SHA1(client||client) and the
        // first 4 client-nonce bytes into 32 bytes. Cutting that to 16 keeps only the first 8
        // bytes of SHA1(client||client), so the client-nonce bytes never reach the IV.
        b1 = subBytes(sha1_server_nonce_client_nonce, 12, 8);
        b2 = sha1_client_nonce_client_nonce;
        byte[] b3 = subBytes(client_nonce, 0, 4);
        byte[] tmp_aes_iv = byteMergerAll(b1, b2, b3);
        tmp_aes_iv = subBytes(tmp_aes_iv, 0, 16);
        TcpMesUtils.setTmp_aes_iv(tmp_aes_iv);
    }


    /**
     * Message Key计算密钥
     *
     * @param messageKey
     * @param shareKey
     * @return
     */
    public HashMap<String, byte[]> DeriveAESKey(byte[] messageKey, byte[] shareKey) {
        // Sender and receiver call this with the same message key and shared secret, so both get
        // the same key and IV pair. It returns null, not an empty map, when messageKey is not 16
        // bytes or shareKey is not 32.
        HashMap<String, byte[]> map = new HashMap<>();
        if (messageKey.length != 16) {
            LogUtil.d(TAG, "messageKey length is not 16");
            return null;
        }
        if (shareKey.length != 32) {
            LogUtil.d(TAG, "shareKey length is not 32");
            return null;
        }
        // 使用SHA256哈希函数对ShareKey 进行哈希运算。计算方法为SHA256(ShareKey)。生成一个新的32 字节序列，称为ShareKey-HASH。
        byte[] sha256SharkKey = ShaEncryUtils.shaEncry(shareKey, "SHA-256");

        //这里再使用一次ShareKey 中的数据，将两方面数据合成一列。 这列数据为 ShareKey || ShareKey-HASH || ShareKey || ShareKey-HASH
        byte[] byte_shareKey = byteMergerAll(shareKey, sha256SharkKey, shareKey, sha256SharkKey);
        /*
         |  SubForAESKey 生成规则为：
         |  0 – 7     SHA256 哈希值 1 中的第 1—8 个字节
         |  8 – 23    SHA256 哈希值 2 中的第 9—24 个字节
         |  24 – 31   SHA256 哈希值 1 中的第 25—32 个字节
         |  SubForAESIV 按相同方式交换两个哈希值生成，取前 16 个字节
         */
        byte[] sha256x = ShaEncryUtils.shaEncry(byteMergerAll(messageKey, subBytes(byte_shareKey, 0, 36)), "SHA-256");
        // The 128-byte buffer holds share key at 0..31, its hash at 32..63, share key at 64..95
        // and hash at 96..127. The first digest covers the message key followed by bytes 0..35,
        // the whole share key plus four hash bytes. The second covers bytes 40..75, hash bytes
        // 8..31 plus share-key bytes 0..11, followed by the message key.
        byte[] sha256y = ShaEncryUtils.shaEncry(byteMergerAll(subBytes(byte_shareKey, 40, 36), messageKey), "SHA-256");

        // The key is x[0..8), y[8..24) and x[24..32): 8 + 16 + 8 = 32 bytes.
        byte[] subForAESKey = byteMergerAll(subBytes(sha256x, 0, 8), subBytes(sha256y, 8, 16), subBytes(sha256x, 24, 8));
        // The IV mirrors this with x and y swapped; after the cut to 16 below, only y[0..8) and
        // x[8..16) remain.
        byte[] subForAESIv = byteMergerAll(subBytes(sha256y, 0, 8), subBytes(sha256x, 8, 16), subBytes(sha256y, 24, 8));

        map.put("aesKey", subForAESKey);
        map.put("aesIv", subBytes(subForAESIv, 0, 16));
        LogUtil.d(TAG, "MessageKey:" + Base64.encodeToString(messageKey, Base64.DEFAULT));

        return map;

    }

    /**
     * 校验 Message Key
     *
     * @param messageKey
     * @param shareKey
     */
    public boolean verificationMessageKey(byte[] messageKey, byte[] shareKey, byte[] data) {
        //使用SHA256哈希函数对ShareKey 进行哈希运算。计算方法为SHA256(ShareKey)。 生成一个新的32字节序列，称
        //为ShareKey-HASH。
        byte[] sha256xJiaohuan = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        // 这里再使用一次ShareKey 中的数据， 将两方面数据合成一列。 这列数据为 ShareKey || ShareKey-HASH || ShareKey || ShareKey-HASH
        byte[] byte_plain_usCheak = byteMergerAll(shareKey, sha256xJiaohuan, shareKey, sha256xJiaohuan);
        //Message Key 生成规则为：计算SHA256( data_with_padding )， 取32 字节中的第9—24 个字节，共生成长度为16,
        // 即128 位的Message Key。
        byte[] dataCheck = subBytes(ShaEncryUtils.shaEncry(byteMergerAll(subBytes(byte_plain_usCheak, 88, 32), data), "SHA-256"), 8, 16);
        // The key is recomputed exactly as createMessageKey builds it. Bytes 88..119 of the
        // 128-byte buffer are share-key bytes 24..31 followed by hash bytes 0..23; those 32 bytes
        // and data are hashed, and the result is compared with the received key. Arrays.equals is
        // also false when the lengths differ.
        return Arrays.equals(messageKey, dataCheck);

    }

    /**
     * 计算密钥
     *
     * @return messageKey
     */
    public byte[] createMessageKey(byte[] shareKey, byte[] data) {
        //使用SHA256哈希函数对ShareKey 进行哈希运算。 计算方法为SHA256(ShareKey)。 生成一个新的32 字节序列，称为ShareKey-HASH
        byte[] xJiaohuan = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        //这里再使用一次ShareKey 中的数据，将两方面数据合成一列。 这列数据为 ShareKey || ShareKey-HASH || ShareKey || ShareKey-HASH
        byte[] byte_plain_us = byteMergerAll(shareKey, xJiaohuan, shareKey, xJiaohuan);
        //Message Key 生成规则为： 计算SHA256(data_with_padding)， 取32 字节中的第9—24 个字节，共生成
        byte[] dataCheck = subBytes(ShaEncryUtils.shaEncry(byteMergerAll(subBytes(byte_plain_us, 88, 32), data), "SHA-256"), 8, 16);
        // This is the sender's side of verificationMessageKey, and its 16 bytes go into the frame
        // header; any change to how either method builds them breaks every exchange.
        return dataCheck;
    }

    /**
     * 按系统时间生成消息ID，不大于本地保存的时取本地保存的+1
     *
     * @return
     */
    public long getMessageID() {
        long messageId;
        // The last id handed out is kept in SPUserKeyUtils, so ids keep increasing across calls.
        long localMessage = SPUserKeyUtils.getInstance().getMessageId();
        LogUtil.d(TAG, "getMessageID::l ocalMessage:" + localMessage);
        if (0 == localMessage) {
            // Seconds are multiplied by 2^32 (4294967296), so whole seconds land in the upper 32
            // bits and the fraction in the lower 32. Example: 1500 ms gives 1.5 * 2^32 =
            // 6442450944. getCurrentTime is treated as milliseconds, as getSalt also passes it to
            // setTimeInMillis.
            messageId = (long) (TimeUtils.getCurrentTime() / 1000.0 * 4.294967296E09);
            LogUtil.d(TAG, "getMessageID::1 messageId:" + messageId);
        } else {
            messageId = (long) (TimeUtils.getCurrentTime() / 1000.0 * 4.294967296E09);

            LogUtil.d(TAG, "getMessageID::2 messageId:" + messageId);

            // Ids stay strictly increasing even when two calls fall in the same clock tick or the
            // clock moves back: the stored id plus one is used instead.
            if (messageId <= localMessage) {
                messageId = localMessage + 1;
                LogUtil.d(TAG, "getMessageID::3 messageId:" + messageId);
            }
        }

        // The new id is saved before it is returned, so the next call starts above it even if this
        // one is never sent.
        SPUserKeyUtils.getInstance().setMessageId(messageId);
        LogUtil.d(TAG, "getMessageID::ok messageId:" + messageId);
        return messageId;
    }

    /**
     * 获取salt
     *
     * @return
     */

    public long getSalt() {
        byte[] saltOrgin;
        byte[] digest;
        long salt;
        long mSystemTime = TimeUtils.getCurrentTime();
        //获得日历实例
        Calendar c = Calendar.getInstance();
        //获得系统时间
        c.setTimeInMillis(mSystemTime);
        //年、月、日与 authKeyId 按数值相加后拼接 "salt"
        String value = c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH) + SPUserUtils.getInstance().getAuthKeyId() + "salt";
        // Calendar counts months from 0, hence the + 1 above. This shaEncry overload takes and
        // returns a String, so the digest bytes here are that string encoded with the platform
        // charset, not the raw hash.
        digest = ShaEncryUtils.shaEncry(value, "SHA-256").getBytes();
        // bytesToLong reads the first eight of those bytes big-endian. The salt depends only on
        // the calendar date in the default time zone and on the stored auth key id.
        saltOrgin = subBytes(digest, 0, 8);
        salt = bytesToLong(saltOrgin);
        return salt;
    }

    /**
     * Reads the bytes as one big-endian long. More than eight bytes throw BufferOverflowException
     * at put; fewer than eight throw BufferUnderflowException at getLong. Example: 00 00 00 00 00
     * 00 01 00 gives 256.
     */
    public long bytesToLong(byte[] sessionId) {
        ByteBuffer buf = ByteBuffer.allocate(8);
        buf.put(sessionId, 0, sessionId.length);
        ((Buffer) buf).flip();// need flip
        // flip set the limit to the bytes written and the position back to 0, so getLong reads
        // from the start.
        return buf.getLong();
    }

    /**
     * 返回当前程序版本名
     */
    public HashMap<String, String> getVersionCode(Context context) {
        // versionCode is returned as a decimal string and versionName under fixed keys. When the
        // package lookup fails, the map stays empty and gets "1" and "-1", which keeps the
        // Integer.parseInt in the ConnDetail builders from failing.
        HashMap<String, String> map = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String version_code = packageInfo.versionCode + "";
            String version_name = packageInfo.versionName;
            map.put("versionCode", version_code);
            map.put("versionName", version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (map.isEmpty()) {
            // 取不到版本信息时使用默认值
            map.put("versionCode", "1");
            map.put("versionName", "-1");
        }
        return map;
    }

    /**
     * Builds every login-related frame from one ConnDetail describing this device, made up front
     * for all codes. REQUEST_DC, SET_CLIENT_NONCE, SET_CLIENT_ECC and REQUEST_SYC_TIEM are framed
     * in plain form with a zeroed key slot, the form that NewDataParsing reads without a shared
     * key; the other codes go through assemblyChannelData. Unknown codes, and a third-party login
     * whose credentials fail to parse, return null.
     */
    private byte[] assembleLoginData(Context context, Object object, int code) {
        String equipment_name;
        String version_name;
        String version_code;
        String language;
        String uniqueID = UniqueIDUtils.getUniqueID(context);

        LogUtil.d(TAG, "uniqueID:" + uniqueID);

        String pImei = SPCommonUtils.getInstance().getIMEI();
        // An empty or null stored IMEI is replaced by the unique ID, so plain_imei is never left
        // empty by this step.
        if (TextUtils.isEmpty(pImei)){
            pImei = uniqueID;
        }
        String imei = pImei;
        equipment_name = Build.MODEL;
        final String os_version = String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String, String> version = getVersionCode(context);
        version_name = version.get("versionName");
        version_code = version.get("versionCode");
        // The language is lowercased and trimmed before it goes into ConnDetail.
        language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            // ABIs such as "x86" or "x86_64" contain "86", and so do they match with an empty ABI;
            // in those cases "x86" is appended to the device name. A null ABI throws in
            // toLowerCase and is caught, leaving the name unchanged.
            String cpu_abi = android.os.Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpu_abi) || cpu_abi.contains("86")) {
                equipment_name += "x86";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setImei gets the unique ID, while setPlainImei gets the stored IMEI or its fallback.
        // version_code is always numeric, from versionCode or the "1" default, so parseInt
        // succeeds.
        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder().setDeviceType(DEVICE_ANDROID).setDeviceName(equipment_name)
                .setAppVersionName(version_name).setAppVersionCode(Integer.parseInt(version_code))
                .setLanguage(language).setOsVersion(os_version).setImei(uniqueID).setPlainImei(imei).build();

        LogUtil.d(TAG, "DEVICE_ANDROID is: " + DEVICE_ANDROID + "  and equipment_name is: "
                + equipment_name + " and version name is: " + version_name + " and version code is: "
                + version_code + " and language is: " + language + " and imei is: " + uniqueID + " and pimei is: " + pImei);

        // Plain frame layout: 8-byte little-endian auth key id, 16 zero bytes, then the serialized
        // wrapper, all behind a 4-byte little-endian length of what follows.
        if (code == REQUEST_DC) {
            DataStructProtos.ReqDc reqDc = DataStructProtos.ReqDc.newBuilder().setDetail(connDetail).build();
            Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder().setCrcId(SEND_DC).
                    setData(ByteString.copyFrom(reqDc.toByteArray())).build();

            byte[] unEncryhead = ToInt128Binary(0, LITTLE_ENDIAN);
            byte[] body_align = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN), unEncryhead, bat_data_without_header.toByteArray());
            // Example: a 30-byte wrapper gives a body of 8 + 16 + 30 = 54 bytes, so the frame is
            // 58 bytes and begins with 36 00 00 00.
            return byteMergerAll(ToInt32Binary(body_align.length, LITTLE_ENDIAN), body_align);
        } else if (code == SET_CLIENT_NONCE) {
            //上传 RSA 加密后的客户端 nonce
            byte[] clientNonce = (byte[]) object;
            // object must be the raw client nonce bytes; they are RSA-encrypted before they are
            // wrapped and sent in plain form.
            byte[] encryNonce = RsaEncryAndDecryUtils.getInstence().rsaEncrytionII(clientNonce);
            DataStructProtos.Set_client_nonce set_client_nonce = DataStructProtos.Set_client_nonce.newBuilder()
                    .setClientNonce(ByteString.copyFrom(encryNonce)).build();
            Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder()
                    .setCrcId(SEND_CLIENT_NONCE).setData(ByteString.copyFrom(set_client_nonce.toByteArray())).build();
            byte[] unEncryhead = ToInt128Binary(0, LITTLE_ENDIAN);
            byte[] body_align = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN), unEncryhead, bat_data_without_header.toByteArray());
            return byteMergerAll(ToInt32Binary(body_align.length, LITTLE_ENDIAN), body_align);
        } else if (code == REQUEST_PUSH_TOKEN) {//推送消息


            SrpBean srpBean = (SrpBean) object;
            // For push registration the SrpBean carries the token in greet and its tag in
            // with_type; the literal "-1" is removed from the language string before sending.
            String token = srpBean.getGreet();
            int token_tag = srpBean.getWith_type();
            String push_language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
            push_language = push_language.replace("-1", "");

            LogUtil.d(TAG, "REQUEST_PUSH_TOKEN::token is: " + token + " and token tag is: "
                    + token_tag + " and push_language is: " + push_language);

            Message.Info_push_token push_token = Message.Info_push_token.newBuilder()
                    .setDeviceToken(token).setDeviceTokenTag(token_tag).setLanguage(push_language).build();
            return assemblyChannelData(SEND_PUSH_TOKEN, ByteString.copyFrom(push_token.toByteArray()));

        } else if (code == REQUEST_SYC_TIEM) {
            // Time sync sends an empty request in plain form; the reply is handled as
            // CRC_SYNC_TIME_ACK in NewDataParsing's plain branch.
            Message.Req_sync_timestamp req_sync_timestamp = Message.Req_sync_timestamp.newBuilder().build();
            Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder().setCrcId(SEND_SYNC_TIME).
                    setData(ByteString.copyFrom(req_sync_timestamp.toByteArray())).build();

            byte[] unEncryhead = ToInt128Binary(0, LITTLE_ENDIAN);
            byte[] body_align = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN), unEncryhead, bat_data_without_header.toByteArray());
            return byteMergerAll(ToInt32Binary(body_align.length, LITTLE_ENDIAN), body_align);

        } else if (code == REQUEST_SET_COUNTRY) {
            // The country comes from getCountryCode: SIM country first, then the app locale.
            User.Set_country_req req = User.Set_country_req.newBuilder().setCountryCode(
                        getCountryCode(context))
                    .build();
            return assemblyChannelData(SEND_SET_COUNTRY, ByteString.copyFrom(req.toByteArray()));

        } else if (SET_CLIENT_ECC == code) {
            //上传客户端公钥
            byte[] secretKey = (byte[]) object;
            //包数据
            DataStructProtos.Set_client_ecc set_client_ecc = DataStructProtos.Set_client_ecc.newBuilder().setClientPubkey(ByteString.copyFrom(secretKey)).build();
            // object must be this client's public key bytes; like the other handshake frames it
            // goes out with the zeroed key slot.
            Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder()
                    .setCrcId(SEND_CLIENT_ECC).setData(ByteString.copyFrom(set_client_ecc.toByteArray())).build();
            byte[] unEncryhead = ToInt128Binary(0, LITTLE_ENDIAN);
            byte[] body_align = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN), unEncryhead, bat_data_without_header.toByteArray());
            return byteMergerAll(ToInt32Binary(body_align.length, LITTLE_ENDIAN), body_align);
        } else if (REQUEST_AUTO_LOGIN == code) {
            //掉线自动重连
            SrpBean srpBean = (SrpBean) object;
            //重新登录
            int uid = SPUserUtils.getInstance().getUid();
            byte[] m1 = srpBean.getM1();
            LogUtil.d(TAG, "uid=" + uid + " bytes=" + m1);
            // The proof is the bean's M1 bytes, while uid is read from SPUserUtils and not from
            // the bean; the detail is merged in along with the unique ID.
            User.Req_auto_login auto_login = User.Req_auto_login.newBuilder().setUid(SPUserUtils.getInstance().getUid()).
                    setProof(ByteString.copyFrom(srpBean.getM1())).mergeDetail(connDetail).setImei(uniqueID).build();
            return assemblyChannelData(SEND_AUTO_LOGIN, ByteString.copyFrom(auto_login.toByteArray()));
        } else if (REQUEST_GET_DIALOG == code) {
            // Asks for at most 20 dialogs for the stored uid.
            DialogOuterClass.Req_dialogs req_dialogs = DialogOuterClass.Req_dialogs.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .setLimit(20).build();
            return assemblyChannelData(SEND_GET_DIALOG, ByteString.copyFrom(req_dialogs.toByteArray()));

        } else if (REQUEST_GET_OFFLINE == code) {
            //离线数据
            SrpBean srpBean = (SrpBean) object;
            Message.Req_offline req_offline = null;
            int with_type = srpBean.getWith_type();
            // Only with_type 1 fills req_offline, asking for up to 20 records from the bean's
            // offset id. Callers must pass with_type 1, because req_offline is serialized without
            // a check below.
            if (1 == with_type) {
                //单聊
                int withId = srpBean.getWith_id();
                int remain_unread_count = srpBean.getRemain_unread_count();
                LogUtil.d(TAG, "REQUEST_GET_OFFLINE::single offset id is: " + srpBean.getOffset_id() + " and single remain_unread_count is: " + remain_unread_count);
                req_offline = Message.Req_offline.newBuilder().setWithType(with_type).setWithId(withId).setOffsetId(srpBean.getOffset_id()).setLimit(20).build();
            }

            return assemblyChannelData(SEND_GET_OFFLINE, ByteString.copyFrom(req_offline.toByteArray()));
        } else if (REQUEST_DESTORY_ACOUNT == code) {
            // Account removal and logout both carry empty bodies; only the crc id tells them
            // apart.
            User.Req_clean_acount req_clean_acount = User.Req_clean_acount.newBuilder().build();
            return assemblyChannelData(SEND_DESTORY_ACOUNT, ByteString.copyFrom(req_clean_acount.toByteArray()));
        } else if (REQUEST_LOGIN_OUT == code) {
            User.Req_logout req_logout = User.Req_logout.newBuilder().build();
            return assemblyChannelData(SEND_LOGIN_OUT, ByteString.copyFrom(req_logout.toByteArray()));
        } else if (REQUEST_AUTO_LOGIN_NEW == code) {
            LogUtil.d(TAG, "do auto login error of batid is null" + connDetail);
            // Auto login v2 sends only the stored uid, the ConnDetail and the unique ID, with no
            // proof.
            User.Req_auto_login_v2 req_auto_login_v2 = User.Req_auto_login_v2.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid()).mergeDetail(connDetail)
                    .setImei(uniqueID).build();
            LogUtil.d(TAG, "do auto login and imei is: " + uniqueID);
            return assemblyChannelData(SEND_AUTO_LOGIN_NEW, ByteString.copyFrom(req_auto_login_v2.toByteArray()));
        } else if (REQUEST_THIRD_LOGIN == code) {
            try {
                SrpBean srpBean = (SrpBean) object;
                String credientials = srpBean.getGreet();
                int account_type = srpBean.getFid();
                // greet must hold a JSON object; a string that is not JSON throws JSONException
                // and the method returns null. optString and optInt give "" and 0 when "token" or
                // "cate" is missing. fid is sent as the inviter id.
                JSONObject data = new JSONObject(credientials);
                String access_token = data.optString("token");
                int platform_id = data.optInt("cate");


                // 拼装 CpsParams
                String cpsInfo = SPUserUtils.getInstance().getCpsInfo();
                LogUtil.d(TAG, "cps info from sp：" + gson.toJson(cpsInfo));

                // CPS data is attached only when a stored CPS JSON string exists and its channel
                // id is non-zero; otherwise the plain ConnDetail is used. All three branches send
                // the same third_login_req fields apart from the detail.
                if (!cpsInfo.equals("")) {
                    // A fresh default Gson parses the stored JSON; CpsBean.AppId is a fixed value
                    // from CpsBean rather than from the stored data.
                    CpsBean cpsBean = new GsonBuilder().create().fromJson(cpsInfo, CpsBean.class);
                    if (cpsBean.getChannel_id() != 0) {
                        Base.CpsParams cpsParams = Base.CpsParams.newBuilder()
                                .setChannelId(cpsBean.getChannel_id())
                                .setMediaSource(cpsBean.getMedia_source())
                                .setLandingPageId(cpsBean.getLanding_page_id())
                                .setUtmSource(cpsBean.getUtm_source())
                                .setUtmMedium(cpsBean.getUtm_medium())
                                .setUtmCampaign(cpsBean.getUtm_campaign())
                                .setUtmTerm(cpsBean.getUtm_term())
                                .setUtmContent(cpsBean.getUtm_content())
                                .setCpsAppId(CpsBean.AppId)
                                .build();
                        LogUtil.d(TAG, "cps cpsParams ：" + gson.toJson(cpsParams));
                        // 拼装 ConDetail
                        Base.ConnDetail connDetailCps = Base.ConnDetail.newBuilder().setDeviceType(DEVICE_ANDROID).setDeviceName(equipment_name)
                                .setAppVersionName(version_name).setAppVersionCode(Integer.parseInt(version_code))
                                .setLanguage(language).setOsVersion(os_version).setImei(uniqueID).setPlainImei(imei).setCps(cpsParams).build();

                        LogUtil.d(TAG, "cps connDetailCps ：" + gson.toJson(connDetailCps));

                        User.third_login_req third_login_req = User.third_login_req.newBuilder().setCate(platform_id)
                                .setToken(access_token).setImei(uniqueID).setCountryCode(getCountryCode(context)).mergeDetail(connDetailCps).setInviterId(account_type).build();
                        return assemblyChannelData(SEND_THIRD_LOGIN, ByteString.copyFrom(third_login_req.toByteArray()));
                    } else {
                        User.third_login_req third_login_req = User.third_login_req.newBuilder().setCate(platform_id)
                                .setToken(access_token).setImei(uniqueID).setCountryCode(getCountryCode(context)).mergeDetail(connDetail).setInviterId(account_type).build();
                        return assemblyChannelData(SEND_THIRD_LOGIN, ByteString.copyFrom(third_login_req.toByteArray()));
                    }
                } else {
                    User.third_login_req third_login_req = User.third_login_req.newBuilder().setCate(platform_id)
                            .setToken(access_token).setImei(uniqueID).setCountryCode(getCountryCode(context)).mergeDetail(connDetail).setInviterId(account_type).build();
                    return assemblyChannelData(SEND_THIRD_LOGIN, ByteString.copyFrom(third_login_req.toByteArray()));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (REQUEST_UPDATE_ALL_USER_INFO == code) {
            SrpBean srpBean = (SrpBean) object;

            // Keys 6 and 7 carry the bean's greet and imei values; both updates travel in one v2
            // request.
            User.Update_user_info update_user_info = User.Update_user_info.newBuilder()
                    .setKey(6)
                    .setVal(srpBean.getGreet())
                    .build();

            User.Update_user_info update_user_info_imei = User.Update_user_info.newBuilder()
                    .setKey(7)
                    .setVal(srpBean.getImei())
                    .build();

            List<User.Update_user_info> update_user_infos = new ArrayList<>();
            update_user_infos.add(update_user_info);
            update_user_infos.add(update_user_info_imei);

            User.Update_user_info_v2 update_user_info_v2 = User.Update_user_info_v2.newBuilder().addAllInfo(update_user_infos).build();
            return assemblyChannelData(SEND_UPDATE_USER_INFO_V2, ByteString.copyFrom(update_user_info_v2.toByteArray()));
        }
        return null;
    }

    /**
     * Unknown codes return an empty array rather than null.
     */
    private byte[] assembleSettingData(Context context, Object object, int code) {
        byte[] data = new byte[]{};
        if (REQUEST_REPORT == code) {
            SrpBean srpBean = (SrpBean) object;
            // srpBean.getObject() must hold a list of strings for the report images; the report
            // type is fixed to 1 and fid becomes the report id.
            List<String> img = (List<String>) srpBean.getObject();
            Setting.Req_report req_report = Setting.Req_report.newBuilder()
                    .setUid(srpBean.getUid())
                    .setType(srpBean.getRoomType())
                    .setReportId(srpBean.getFid())
                    .setReportType(1)
                    .addAllImgs(img)
                    .build();
            return assemblyChannelData(SEND_REPORT, ByteString.copyFrom(req_report.toByteArray()));
        } else if (0 == code) {
            //设置开关
            int switch_and_val = (Integer) object;
            // object must be a boxed Integer here, since unboxing null or casting another type
            // throws.
            Setting.Req_set_switch req_set_switch = Setting.Req_set_switch.newBuilder().setSwitchAndVal(switch_and_val).build();
            return assemblyChannelData(SEND_ALL_SWITCH, ByteString.copyFrom(req_set_switch.toByteArray()));
        } else if (REQUEST_UPDATE_USER_INFO == code) {
            //修改资料
            SrpBean srpBean = (SrpBean) object;
            int with_type = srpBean.getWith_type();
            String value = srpBean.getGreet();
            // with_type picks the field key, greet is the new value and with_id is sent as the
            // cover id.
            User.Update_user_info rui = User.Update_user_info.newBuilder().
                    setKey(with_type).setVal(value).setCoverId(srpBean.getWith_id()).build();
            return assemblyChannelData(SEND_UPDATE_USER_INFO, ByteString.copyFrom(rui.toByteArray()));
        } else if (REQUEST_GET_USER_INFO == code) {
            //获取用户信息
            int uid = (Integer) object;
            User.Req_user_info r_user_info = User.Req_user_info.newBuilder().setUid(uid).build();
            return assemblyChannelData(SEND_GET_USER_INFO, ByteString.copyFrom(r_user_info.toByteArray()));
        } else if (REQUEST_GET_ALL_SETTING == code) {
            SrpBean srpBean = (SrpBean) object;
            int uid = srpBean.getUid();
            // The bean's A bytes are sent as pswd_a together with with_type as which.
            Setting.Req_get_all_settings rgas = Setting.Req_get_all_settings.newBuilder().setUid(uid)
                    .setPswdA(ByteString.copyFrom(srpBean.getA())).setWhich(srpBean.getWith_type()).build();
            return assemblyChannelData(SEND_GET_ALL_SETTING, ByteString.copyFrom(rgas.toByteArray()));
        } else if (REQUEST_UPDATE_USER_LANGUAGE_TYPE == code) {
            SrpBean srpBean = (SrpBean) object;
            LogUtil.d(TAG, "REQUEST_UPDATE_USER_LANGUAGE_TYPE::uid is: " + SPUserUtils.getInstance().getUid()
                    + " and language is: " + srpBean.getLanguageType());
            Setting.Req_update_user_longuage_type longuage_type = Setting.Req_update_user_longuage_type.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .setLanguageType(srpBean.getLanguageType()).build();
            return assemblyChannelData(SEND_UPDATE_USER_LANGUAGE_TYPE, ByteString.copyFrom(longuage_type.toByteArray()));
        } else if(REQUEST_USER_LAST_TIME == code){
            //用户标志登录获取当前时间
            SrpBean srpBean = (SrpBean) object;
            User.req_user_last_time req_user_last_time = User.req_user_last_time.newBuilder().setUid(srpBean.getUid()).build();
            return assemblyChannelData(SEND_USER_LAST_TIME, ByteString.copyFrom(req_user_last_time.toByteArray()));
        } else if (REQUEST_MODEL_START_WORK == code){
            // object must be a Boolean; its value is sent as the on flag.
            Boolean bool = (Boolean) object;
            StrangerFinder.startWork startWork = StrangerFinder.startWork.newBuilder().setOn(bool).build();
            return assemblyChannelData(SEND_MODEL_START_WORK, ByteString.copyFrom(startWork.toByteArray()));
        }
        return data;
    }

    /**
     * Each branch casts object to what it needs: (int) object requires an Integer and throws
     * ClassCastException for any other box, such as a Long. Unknown codes return an empty array.
     */
    private byte[] assembleContactData(Object object, int code) {
        byte[] data = new byte[]{};

        if (REQUEST_PAY_ADD_FRIEND == code) {
            int invitee = (int) object;
            MsgContact.req_add_contact_pay req_add_contact_pay = MsgContact.req_add_contact_pay.newBuilder().setInvitee(invitee).build();
            return assemblyChannelData(SEND_PAY_ADD_FRIEND, ByteString.copyFrom(req_add_contact_pay.toByteArray()));
        } else if (REQUEST_GET_USER_CORE == code) {
            int uid = (int) object;
            UsersMid.ReqUserCore req = UsersMid.ReqUserCore.newBuilder().setUid(uid).build();
            return assemblyChannelData(SEND_GET_USER_CORE, ByteString.copyFrom(req.toByteArray()));
        } else if (REQUEST_GET_MODEL_LIST == code) {
            int page = (int) object;
            Modstage.get_mod_list_page req_page = Modstage.get_mod_list_page.newBuilder().setPage(page).build();
            return assemblyChannelData(SEND_GET_MOD_LIST, ByteString.copyFrom(req_page.toByteArray()));
        } else if (REQUEST_GET_MODEL_DETAIL == code) {
            int uid = (int) object;
            Modstage.get_mod_detail get_mod_detail = Modstage.get_mod_detail.newBuilder().setUid(uid).build();
            return assemblyChannelData(SEND_GET_MOD_DETAIL, ByteString.copyFrom(get_mod_detail.toByteArray()));
        } else if (REQUEST_GET_ONLINE_MOD_LIST == code) {
            Modstage.get_online_mod_list_page get_online_mod_list = Modstage.get_online_mod_list_page.newBuilder().build();
            return assemblyChannelData(SEND_GET_ONLINE_MOD_LIST, ByteString.copyFrom(get_online_mod_list.toByteArray()));
        } else if (REQUEST_GET_ONLINE_USER == code) {
            final int page = (int) object;
            UsersMid.ReqOnlineUsers reqOnlineUsers = UsersMid.ReqOnlineUsers.newBuilder().setPage(page).build();
            return assemblyChannelData(SEND_GET_ONLINE_USER, ByteString.copyFrom(reqOnlineUsers.toByteArray()));
        } else if (REQUEST_BLACK_USER_FOR_BOARD == code) {
            final int page = (int) object;
            Spam.BlackUserForBoard blackUserForBoard = Spam.BlackUserForBoard.newBuilder().setUid(page).build();
            return assemblyChannelData(SEND_BLACK_USER_FOR_BOARD, ByteString.copyFrom(blackUserForBoard.toByteArray()));
        } else if (REQUEST_GET_NEW_LIST == code) {
            int page = (int) object;
            Modstage.get_mod_list_page req_page = Modstage.get_mod_list_page.newBuilder().setPage(page).build();
            return assemblyChannelData(SEND_GET_NEW_LIST, ByteString.copyFrom(req_page.toByteArray()));
        } else if (REQUEST_CONTACT_BY_UID_WITH_GREETING == code) {
            int uid = (int) object;
            MsgContact.Req_contact_by_id_with_greeting contact = MsgContact.Req_contact_by_id_with_greeting.newBuilder().setUid(uid).build();
            return assemblyChannelData(SEND_CONTACT_BY_UID_WITH_GREETING, ByteString.copyFrom(contact.toByteArray()));
        } else if (REQUEST_APPLY_BE_MODEL == code) {
            SrpBean srpBean = (SrpBean) object;

            // Uid and gender come from SPUserUtils; email, phone and greet come from the bean.
            Modstage.ApplyBeModel applyBeModel = Modstage.ApplyBeModel.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .setEmail(srpBean.getEmail())
                    .setPhone(srpBean.getPhone())
                    .setWhatsapp(srpBean.getGreet())
                    .setGender(SPUserUtils.getInstance().getGender())
                    .build();

            return assemblyChannelData(SEND_APPLY_BE_MODEL, ByteString.copyFrom(applyBeModel.toByteArray()));
        } else if (REQUEST_GET_MODEL_APPLY == code) {

            Modstage.GetModelApply getModelApply = Modstage.GetModelApply.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .build();

            return assemblyChannelData(SEND_GET_MODEL_APPLY, ByteString.copyFrom(getModelApply.toByteArray()));
        } else if (REQUEST_GET_HOT_MOD_LIST == code) {
            int page = (int) object;

            Modstage.get_mod_list_page get_mod_list_page = Modstage.get_mod_list_page.newBuilder()
                    .setPage(page).build();

            return assemblyChannelData(SEND_GET_HOT_MOD_LIST, ByteString.copyFrom(get_mod_list_page.toByteArray()));
        } else if (REQUEST_GET_ALL_MOD_LOST == code) {
            int page = (int) object;

            Modstage.get_mod_list_page get_mod_list_page = Modstage.get_mod_list_page.newBuilder()
                    .setPage(page).build();

            return assemblyChannelData(SEND_GET_ALL_MOD_LIST, ByteString.copyFrom(get_mod_list_page.toByteArray()));
        } else if (REQUEST_ADD_COVER == code) {
            SrpBean bean = (SrpBean) object;

            // with_id is sent as cate and greet as url.
            UsersMid.AddCoverReq addCoverReq = UsersMid.AddCoverReq.newBuilder()
                    .setCate(bean.getWith_id())
                    .setUrl(bean.getGreet())
                    .build();

            return assemblyChannelData(SEND_ADD_COVER, ByteString.copyFrom(addCoverReq.toByteArray()));
        } else if (REQUEST_DELETE_COVER == code) {
            int page = (int) object;
            UsersMid.DelCoverReq DelCoverReq = UsersMid.DelCoverReq.newBuilder()
                    .setId(page)
                    .build();
            return assemblyChannelData(SEND_DEL_COVER, ByteString.copyFrom(DelCoverReq.toByteArray()));
        } else if (REQUEST_GET_COVER == code) {
            int uid = (int) object;

            UsersMid.GetCoverReq getCoverReq = UsersMid.GetCoverReq.newBuilder()
                    .setUid(uid)
                    .build();
            return assemblyChannelData(SEND_GET_COVER, ByteString.copyFrom(getCoverReq.toByteArray()));
        } else if (REQUEST_GET_FAKE_ONLINE_USER == code) {
            int page = (int) object;

            UsersMid.ReqFakeOnlineUser reqFakeOnlineUser = UsersMid.ReqFakeOnlineUser.newBuilder()
                    .setPage(page)
                    .build();

            LogUtil.d(TAG, "REQUEST_GET_FAKE_ONLINE_USER ：" + page );

            return assemblyChannelData(SEND_GET_FAKE_ONLINE_USER, ByteString.copyFrom(reqFakeOnlineUser.toByteArray()));
        } else if (REQUEST_GET_INVITE_URL == code) {
            Invite.Invite_gen_url invite_gen_url = Invite.Invite_gen_url.newBuilder().build();
            return assemblyChannelData(SEND_GET_INVITE_URL, ByteString.copyFrom(invite_gen_url.toByteArray()));
        } else if (REQUEST_INVITE_OVERVIEW == code) {
            Invite.Invite_overview invite_overview = Invite.Invite_overview.newBuilder().build();
            return assemblyChannelData(SEND_INVITE_OVERVIEW, ByteString.copyFrom(invite_overview.toByteArray()));
        } else if (REQUEST_INVITE_RECORD == code) {
            final int page = (int) object;
            // Invite records are paged 20 at a time.
            Invite.Invite_record invite_record = Invite.Invite_record.newBuilder().setPage(page).setPageSize(20).build();
            return assemblyChannelData(SEND_INVITE_RECORD, ByteString.copyFrom(invite_record.toByteArray()));
        } else if (REQUEST_GET_SUPPORT_USER == code) {
            // The app id is fixed at 3, the same value the match-criteria price request uses.
            UsersMid.ReqSupportUser reqSupportUser = UsersMid.ReqSupportUser.newBuilder().setAppId(3).build();
            return assemblyChannelData(SEND_GET_SUPPORT_USER, ByteString.copyFrom(reqSupportUser.toByteArray()));

        } else if (REQUEST_GET_USER_ONLINE_STATE == code) {
            int modelId = (int) object;
            UsersMid.ReqUserOnlineState req = UsersMid.ReqUserOnlineState.newBuilder().setUid(modelId).build();
            return assemblyChannelData(SEND_GET_USER_ONLINE_STATE, ByteString.copyFrom(req.toByteArray()));

        } else if (REQUEST_READ_DUMMY_MOD == code) {
            SrpBean srpBean = (SrpBean) object;

            // The bean's uid is sent as the model id, with_id as second and avater as room id.
            StrangerFinder.ReadSfDummy readSfDummy = StrangerFinder.ReadSfDummy.newBuilder().setModId(srpBean.getUid()).setSecond(srpBean.getWith_id()).setRoomId(srpBean.getAvater()).build();
            return assemblyChannelData(SEND_READ_DUMMY_MOD, ByteString.copyFrom(readSfDummy.toByteArray()));

        }
        return data;
    }


    /**
     * The ping is a plain frame like the handshake, so it needs no shared key; the stored ping
     * state goes in as the extra type.
     */
    private byte[] assembleKeepAliveData() {
        int ping_state = SPCommonUtils.getInstance().getPingState();
        Base.Empty empty = Base.Empty.newBuilder().build();
        Message.Ping ping = Message.Ping.newBuilder().setNothing(empty).setExtraType(ping_state).build();
        Base.Bat_data_without_header bat_data_without_header = Base.Bat_data_without_header.newBuilder().setCrcId(SEND_PING).
                setData(ByteString.copyFrom(ping.toByteArray())).build();
        byte[] unEncryhead = ToInt128Binary(0, LITTLE_ENDIAN);
        byte[] body_align = byteMergerAll(ToInt64Binary(SPUserUtils.getInstance().getAuthKeyId(), LITTLE_ENDIAN), unEncryhead, bat_data_without_header.toByteArray());
        return byteMergerAll(ToInt32Binary(body_align.length, LITTLE_ENDIAN), body_align);
    }

    /**
     * Same cast rules as assembleContactData. The two withdraw-account id codes need a boxed Long,
     * because casting Object to long unboxes through Long and an Integer throws. Unknown codes
     * return an empty array.
     */
    private byte[] assembleBalanceData(Object object, int code) {
        byte[] data = new byte[]{};
        if (REQUEST_CREATE_CHARGE_ORDER == code) {
            int goods_id = (int) object;
            Charge.create_charge_order create_charge_order = Charge.create_charge_order.newBuilder().setGoodsId(goods_id).build();
            return assemblyChannelData(SEND_CREATE_CHARGE_ORDER, ByteString.copyFrom(create_charge_order.toByteArray()));
        } else if (REQUEST_CHECK_CHARGE_ORDER == code) {
            // Check-order and order-history requests arrive already built as protobuf messages and
            // are only serialized.
            Charge.check_charge_order check_charge_order = (Charge.check_charge_order) object;
            return assemblyChannelData(SEND_CHECK_CHARGE_ORDER, ByteString.copyFrom(check_charge_order.toByteArray()));
        } else if (REQUEST_GET_GOLD_HISTORY == code) {
            Charge.get_order_list get_order_list = (Charge.get_order_list) object;
            return assemblyChannelData(SEND_GET_GOLD_HISROTY, ByteString.copyFrom(get_order_list.toByteArray()));
        } else if (REQUEST_GET_PRODUCTS == code) {
            int product_type = (int) object;
            Charge.get_products get_products = Charge.get_products.newBuilder().setProductType(product_type).build();
            return assemblyChannelData(SEND_GET_PRODUCTS, ByteString.copyFrom(get_products.toByteArray()));
        } else if (REQUEST_GET_BEAN_LIST == code) {
            int uid = (int) object;
            // The integer argument becomes skip, with a page limit of 20.
            Charge.get_beans_list get_beans_list = Charge.get_beans_list.newBuilder().setSkip(uid).setLimit(20).build();
            return assemblyChannelData(SEND_GET_BEAN_LIST, ByteString.copyFrom(get_beans_list.toByteArray()));
        } else if (REQUEST_GET_OFF_PRODUCTS == code) {
            int product_type = (int) object;
            Charge.get_off_products get_products = Charge.get_off_products.newBuilder().setProductType(product_type).build();
            return assemblyChannelData(SEND_GET_OFF_PRODUCTS, ByteString.copyFrom(get_products.toByteArray()));
        } else if (REQUEST_GET_BALANCE == code) {
            //滚回首页获取余额
            Game.get_balance get_balance = Game.get_balance.newBuilder().build();
            return assemblyChannelData(SEND_GET_BALANCE, ByteString.copyFrom(get_balance.toByteArray()));
        } else if (REQUEST_MATCH_CRITERIA_PRICE == code) {
            StrangerFinder.get_match_criteria_price get_match_criteria_price = StrangerFinder.get_match_criteria_price.newBuilder().setAppId(3).build();
            return assemblyChannelData(SEND_MATCH_CRITERIA_PRICE, ByteString.copyFrom(get_match_criteria_price.toByteArray()));
        } else if (REQUEST_CREAT_VIP_ORDER == code) {
            String goodsId = (String) object;
            // The pay type is fixed at 1 both when a VIP order is created and when it is checked.
            User.Create_vip_order_req create_vip_order_req = User.Create_vip_order_req.newBuilder().setGoodsId(goodsId).setPayType(1).build();
            return assemblyChannelData(SEND_CREAT_VIP_ORDER, ByteString.copyFrom(create_vip_order_req.toByteArray()));
        } else if (REQUEST_CHECK_VIP_ORDER == code) {
            SrpBean srpBean = (SrpBean) object;

            // reqId is sent as the signature, greet as the original JSON and code as the order
            // number.
            User.Check_google_vip_order_req check_google_vip_order_req = User.Check_google_vip_order_req.newBuilder()
                    .setSign(srpBean.getReqId()).setOriginalJson(srpBean.getGreet())
                    .setOrderNo(srpBean.getCode()).setPayType(1).build();
            return assemblyChannelData(SEND_CHECK_VIP_ORDER, ByteString.copyFrom(check_google_vip_order_req.toByteArray()));
        } else if (REQUEST_GET_PLUS_INFO == code) {
            User.Get_vip_req get_vip_req = User.Get_vip_req.newBuilder().build();

            return assemblyChannelData(SEND_GET_PLUS_INFO, ByteString.copyFrom(get_vip_req.toByteArray()));
        } else if (REQUEST_GET_FIRST_CHARGE == code) {
            Charge.get_first_charge_info get_first_charge_info = Charge.get_first_charge_info.newBuilder()
                    .setUid(SPUserUtils.getInstance().getUid())
                    .build();

            return assemblyChannelData(SEND_GET_FIRST_CHARGE_INFO, ByteString.copyFrom(get_first_charge_info.toByteArray()));

        } else if (REQUEST_GET_TASK_LIST == code) {
            Task.get_task_list_req get_task_list_req = Task.get_task_list_req.newBuilder().build();
            return assemblyChannelData(SEND_GET_TASK_LIST_REQ, ByteString.copyFrom(get_task_list_req.toByteArray()));

        } else if (REQUEST_GET_REMAINING_TASK == code) {
            int cate = (int) object;
            Task.get_remaining_task_num_req get_remaining_task_num_req = Task.get_remaining_task_num_req.newBuilder().setCate(cate).build();
            return assemblyChannelData(SEND_GET_REMAINING_TASK_REQ, ByteString.copyFrom(get_remaining_task_num_req.toByteArray()));

        } else if (REQUEST_GET_REWARD_MATCH == code) {

            StrangerFinder.reqEarnFreeMatch reqEarnFreeMatch = StrangerFinder.reqEarnFreeMatch.newBuilder()
                    .build();

            return assemblyChannelData(SEND_GET_REWARD_MO_MATCH, ByteString.copyFrom(reqEarnFreeMatch.toByteArray()));
        } else if (REQUEST_FREE_MATCH == code) {
            StrangerFinder.reqRestFreeMatchQuantity reqRestFreeMatchQuantity = StrangerFinder.reqRestFreeMatchQuantity.newBuilder()
                    .build();

            return assemblyChannelData(SEND_FREE_MATCH, ByteString.copyFrom(reqRestFreeMatchQuantity.toByteArray()));
        } else if (REQUEST_GET_BEANS_TO_DIAMOND_RATE == code) {
            Game.get_beans_to_diamond_rate get_beans_to_diamond_rate = Game.get_beans_to_diamond_rate.newBuilder().build();
            return assemblyChannelData(SEND_GET_BEANS_TO_DIAMOND_RATE, ByteString.copyFrom(get_beans_to_diamond_rate.toByteArray()));
        } else if (REQUEST_BEANS_TO_DIAMOND == code) {
            SrpBean srpBean = (SrpBean) object;

            // doubleData is the diamond amount and doubleData2 the beans amount; the password goes
            // in the outer message.
            Game.beans2Diamond beans2Diamond = Game.beans2Diamond.newBuilder()
                    .setDiamond(srpBean.getDoubleData())
                    .setBeans(srpBean.getDoubleData2())
                    .build();

            Game.beans_to_diamond beans_to_diamond = Game.beans_to_diamond.newBuilder()
                    .setB2D(beans2Diamond)
                    .setPswd(srpBean.getPassword())
                    .build();
            return assemblyChannelData(SEND_BEANS_TO_DIAMOND, ByteString.copyFrom(beans_to_diamond.toByteArray()));
        } else if (REQUEST_VERIFY_WITHDRAW_PSWD == code) {
            String withDarwPsd = (String) object;

            Game.verify_withdraw_pswd verify_withdraw_pswd = Game.verify_withdraw_pswd.newBuilder().setPswd(withDarwPsd).build();
            return assemblyChannelData(SEND_VERIFY_WITHDRAW_PSWD, ByteString.copyFrom(verify_withdraw_pswd.toByteArray()));
        } else if (REQUEST_CHANGE_WITHDRAW_PSWD == code) {
            SrpBean srpBean = (SrpBean) object;

            Game.change_withdraw_pswd change_withdraw_pswd = Game.change_withdraw_pswd.newBuilder()
                    .setOldPswd(srpBean.getGreet())
                    .setNewPswd(srpBean.getPassword())
                    .build();
            return assemblyChannelData(SEND_CHANGE_WITHDRAW_PSWD, ByteString.copyFrom(change_withdraw_pswd.toByteArray()));
        } else if (REQUEST_CREATE_WITHDRAW_PSWD == code) {
            String withDarwPsd = (String) object;

            Game.create_withdraw_pswd create_withdraw_pswd = Game.create_withdraw_pswd.newBuilder()
                    .setPswd(withDarwPsd)
                    .build();
            return assemblyChannelData(SEND_CREATE_WITHDRAW_PSWD, ByteString.copyFrom(create_withdraw_pswd.toByteArray()));
        } else if (REQUEST_GET_WITHDRAW_RATE == code) {
            Game.get_withdraw_rate get_withdraw_rate = Game.get_withdraw_rate.newBuilder().build();
            return assemblyChannelData(SEND_GET_WITHDRAW_RATE, ByteString.copyFrom(get_withdraw_rate.toByteArray()));
        } else if (REQUEST_GET_WITHDRAW_ACCOUNT_LIST == code) {
            Game.get_withdraw_account_list get_withdraw_account_list = Game.get_withdraw_account_list.newBuilder().build();
            return assemblyChannelData(SEND_GET_WITHDRAW_ACCOUNT_LIST, ByteString.copyFrom(get_withdraw_account_list.toByteArray()));
        } else if (REQUEST_WITHDRAW_BEANS == code) {
            SrpBean srpBean = (SrpBean) object;

            // The password, doubleData as beans, offset id as account id and endSeq as rate all
            // come from the bean.
            Game.withdraw_beans withdraw_beans = Game.withdraw_beans.newBuilder()
                    .setPswd(srpBean.getPassword())
                    .setBeans(srpBean.getDoubleData())
                    .setWithdrawAccountId(srpBean.getOffset_id())
                    .setWithdrawRate(srpBean.getEndSeq())
                    .build();
            return assemblyChannelData(SEND_WITHDRAW_BEANS, ByteString.copyFrom(withdraw_beans.toByteArray()));
        } else if (REQUEST_ADD_WITHDRAW_ACCOUNT == code) {
            String account = (String) object;

            // The account type is fixed at 1.
            Game.add_withdraw_account add_withdraw_account = Game.add_withdraw_account.newBuilder()
                    .setAccount(account)
                    .setAccountType(1)
                    .build();
            return assemblyChannelData(SEND_ADD_WITHDRAW_ACCOUNT, ByteString.copyFrom(add_withdraw_account.toByteArray()));
        } else if (REQUEST_SET_DEFALT_WITHDRAW_ACCOUNT == code) {
            long id = (long) object;

            Game.set_defalt_withdraw_account set_defalt_withdraw_account = Game.set_defalt_withdraw_account.newBuilder()
                    .setAccountId(id)
                    .build();
            return assemblyChannelData(SEND_SET_DEFALT_WITHDRAW_ACCOUNT, ByteString.copyFrom(set_defalt_withdraw_account.toByteArray()));
        } else if (REQUEST_DEL_WITHDRAW_ACCOUNT == code) {
            long accountId = (long) object;

            Game.del_withdraw_account del_withdraw_account = Game.del_withdraw_account.newBuilder()
                    .setAccountId(accountId)
                    .build();
            return assemblyChannelData(SEND_DEL_WITHDRAW_ACCOUNT, ByteString.copyFrom(del_withdraw_account.toByteArray()));
        }
        return data;
    }

    /**
     * File frames carry their own ConnDetail, which unlike the login one has no IMEI fields, and
     * the bean's load hash as lord hash. Unknown codes return an empty array.
     */
    private byte[] assembleFileData(Context context, Object object, int code) {
        //通用数据
        final int DEVICE_TYPE = 1;
        String equipment_name = Build.MODEL;
        final String os_version = String.valueOf(Build.VERSION.SDK_INT);
        HashMap<String, String> version = getVersionCode(context);
        String version_name = version.get("versionName");
        String version_code = version.get("versionCode");
        String language = LanguageUtils.getLanguageForServer(context).toLowerCase().trim();
        try {
            String cpu_abi = Build.CPU_ABI.toLowerCase().trim();
            if (TextUtils.isEmpty(cpu_abi) || cpu_abi.contains("86")) {
                equipment_name += "x86";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Base.ConnDetail connDetail = Base.ConnDetail.newBuilder().setDeviceType(DEVICE_TYPE).setDeviceName(equipment_name)
                .setAppVersionName(version_name).setAppVersionCode(Integer.parseInt(version_code))
                .setLanguage(language).setOsVersion(os_version).build();
        //数据请求分开
        byte[] data = new byte[]{};
        if (REQUEST_SEND_UP_FILE == code) {
            LogUtil.d(TAG, "========REQUEST_SEND_UP_FILE=======");
            RequestFileBean requestFileBean = (RequestFileBean) object;
            // Upload sets sheet id from fileIndex, sheet hash from perHash and sheet data from the
            // bean's bytes.
            batprotobuf.File.req_up_file up_file = batprotobuf.File.req_up_file.newBuilder().
                    setLordHash(requestFileBean.getLoadHash()).setSheetId(requestFileBean.getFileIndex())
                    .setSheetHash(requestFileBean.getPerHash()).setSheetData(ByteString.copyFrom(requestFileBean.getData()))
                    .mergeDetail(connDetail).build();
            return assemblyChannelData(SEND_UP_FILE, ByteString.copyFrom(up_file.toByteArray()));
        } else if (REQUEST_SEND_DELETE_FILE == code) {
            //删除
            LogUtil.d(TAG, "========REQUEST_SEND_DELETE_FILE=======");
            RequestFileBean requestFileBean = (RequestFileBean) object;
            batprotobuf.File.req_del_file del_file = batprotobuf.File.req_del_file.newBuilder().
                    setLordHash(requestFileBean.getLoadHash()).mergeDetail(connDetail).build();
            return assemblyChannelData(SEND_DELETE_FILE, ByteString.copyFrom(del_file.toByteArray()));
        } else if (REQUEST_SEND_FIND_FILE == code) {
            //查找
            LogUtil.d(TAG, "========REQUEST_SEND_FIND_FILE=======");
            RequestFileBean requestFileBean = (RequestFileBean) object;
            batprotobuf.File.req_find_file find_file = batprotobuf.File.req_find_file.newBuilder().
                    setLordHash(requestFileBean.getLoadHash()).mergeDetail(connDetail).build();
            return assemblyChannelData(SEND_FIND_FILE, ByteString.copyFrom(find_file.toByteArray()));
        } else if (REQUEST_SEND_GET_FILE == code) {
            //下载
            LogUtil.d(TAG, "========REQUEST_SEND_GET_FILE=======");
            RequestFileBean requestFileBean = (RequestFileBean) object;
            batprotobuf.File.req_get_file get_file = batprotobuf.File.req_get_file.newBuilder().
                    setLordHash(requestFileBean.getLoadHash()).setSheetId(requestFileBean.getFileIndex())
                    .setSheetHash(requestFileBean.getPerHash()).mergeDetail(connDetail).build();
            LogUtil.d(TAG, "REQUEST_SEND_GET_FILE::per hash is: " + requestFileBean.getPerHash());
            return assemblyChannelData(SEND_GET_FILE, ByteString.copyFrom(get_file.toByteArray()));
        }
        return data;
    }

    private byte[] assembleChatData(Context context, Object object, int code, Bundle bundle) {
        byte[] data = new byte[]{};
        if (REQUEST_BEGIN_MATCH == code) {
            SrpBean srpBean = (SrpBean) object;
            // The match id is the current time in milliseconds as a decimal string, and it is
            // stored in SPCommonUtils before the frame is built.
            String matchId = String.valueOf(System.currentTimeMillis());
            String matchType = srpBean.getCode();
            LogUtil.d(TAG, "start matchId:" + matchId+" matchType:"+matchType);
            SPCommonUtils.getInstance().setMatchId(matchId);

            StrangerFinder.begin_match.Builder builder = StrangerFinder.begin_match.newBuilder();
            builder.setMatchId(matchId);
            // The search gender stored by putSwitch (0, 1 or 2) goes into the request.
            builder.setGender(SPCommonUtils.getInstance().getSearchGender());
            builder.setMatchType(matchType);

            Log.e("===========jump_Match", srpBean.getFid() + "");
            // An fid of -1 sends a plain match; any other fid adds an ex_match with that uid and
            // reqId as the room id.
            if (srpBean.getFid() != -1) {
                StrangerFinder.ex_match exMatch = StrangerFinder.ex_match.newBuilder()
                        .setUid(srpBean.getFid())
                        .setRoomId(srpBean.getReqId())
                        .build();
                builder.setEm(exMatch);
                Log.e("===========jump_Match", builder.toString());
            }
            return assemblyChannelData(SEND_BEGIN_MATCH, ByteString.copyFrom(builder.build().toByteArray()));

        } else if (REQUEST_CANCEL_MATCH == code) {
            String roomId = (String) object;
            StrangerFinder.cancel_match cancel_match = StrangerFinder.cancel_match.newBuilder()
                    .setRoomId(roomId)
                    .build();
            return assemblyChannelData(SEND_CANCEL_MATCH, ByteString.copyFrom(cancel_match.toByteArray()));


        } else if (REQUEST_MATCHED_JOIN_ROOM == code) {
            String roomId = (String) object;
            StrangerFinder.join_room join_room = StrangerFinder.join_room.newBuilder()
                    .setRoomId(roomId)
                    .build();
            return assemblyChannelData(SEND_MATCHED_JOIN_ROOM, ByteString.copyFrom(join_room.toByteArray()));
        } else if (REQUEST_MATCHED_QUIT_ROOM == code) {
            String roomId = (String) object;
            StrangerFinder.quit_room quit_room = StrangerFinder.quit_room.newBuilder()
                    .setRoomId(roomId)
                    .build();

            return assemblyChannelData(SEND_MATCHED_QUIT_ROOM, ByteString.copyFrom(quit_room.toByteArray()));
        } else if (REQUEST_ROOM_HEAR_BEAT == code) {
            String roomId = (String) object;
            StrangerFinder.room_hear_beat room_hear_beat = StrangerFinder.room_hear_beat.newBuilder()
                    .setRoomId(roomId)
                    .build();
            return assemblyChannelData(SEND_ROOM_HEAR_BEAT, ByteString.copyFrom(room_hear_beat.toByteArray()));
        } else if (REQUEST_LIVE_GIFT == code) {
            SrpBean srpBean = (SrpBean) object;
            Gift.send_live_gift send_live_gift = Gift.send_live_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setFp(srpBean.getFp())
                    .build();
            return assemblyChannelData(SEND_LIVE_GIFT, ByteString.copyFrom(send_live_gift.toByteArray()));


        }  else if (REQUETS_CANCEL_AGORA == code) {
            SrpBean srpBean = (SrpBean) object;
            // Cancelling sends an agora_rejected_by_peer message, built from fid and reqId, under
            // the SEND_Cancel_Agora id.
            StrangerFinder.agora_rejected_by_peer agora_rejected_by_peer = StrangerFinder.agora_rejected_by_peer.newBuilder()
                    .setUid(srpBean.getFid()).setRoomId(srpBean.getReqId()).build();
            return assemblyChannelData(SEND_Cancel_Agora, ByteString.copyFrom(agora_rejected_by_peer.toByteArray()));

        } else if (REQUETS_SF_REJECT_AGORA == code) {
            String roomId = (String) object;

            StrangerFinder.reject_agora reject_agora = StrangerFinder.reject_agora.newBuilder().setRoomId(roomId).build();
            return assemblyChannelData(SEND_SfRejectAgora, ByteString.copyFrom(reject_agora.toByteArray()));

        } else if (REQUETS_SF_DIAL_AGORA == code) {
            SrpBean srpBean = (SrpBean) object;

            StrangerFinder.dial_agora dial_agora = StrangerFinder.dial_agora.newBuilder()
                    .setUid(srpBean.getFid())
                    .setAgoraType(srpBean.getAgora_type())
                    .setRoomType(srpBean.getRoomType()).build();
            return assemblyChannelData(SEND_SfDialAgora, ByteString.copyFrom(dial_agora.toByteArray()));

        } else if (REQUETS_MATCH_HISTORY_LIST == code) {
            SrpBean srpBean = (SrpBean) object;
            StrangerFinder.match_history_list match_history_list = StrangerFinder.match_history_list.newBuilder()
                    .setPage(srpBean.getWith_id()).setPageSize(20).setTag(srpBean.getBatId()).build();
            LogUtil.d(TAG, "setTag" + srpBean.getWith_id());
            return assemblyChannelData(SEND_MATCH_HISTORY_LIST, ByteString.copyFrom(match_history_list.toByteArray()));

        } else if (REQUEST_CLEAR_MATCH_HISTORY == code) {
            StrangerFinder.flush_match_history flush_match_history = StrangerFinder.flush_match_history.newBuilder().build();
            return assemblyChannelData(SEND_FLUSH_MATCH_HISTORY, ByteString.copyFrom(flush_match_history.toByteArray()));

        } else if (REQUEST_GET_COUNTRY_LIST == code) {
            // Sends the stored country-list version and the lowercased server language.
            StrangerFinder.get_country_list get_country_list = StrangerFinder.get_country_list.newBuilder()
                    .setVersion(SPCommonUtils.getInstance().getCountryVersion())
                    .setLang(LanguageUtils.getLanguageForServer(context).toLowerCase().trim())
                    .build();
            return assemblyChannelData(SEND_GET_COUNTRY_LIST, ByteString.copyFrom(get_country_list.toByteArray()));

        } else if (REQUEST_GET_MODEL_PRICE == code) {
            int modelId = (int) object;

            StrangerFinder.get_model_price get_model_price = StrangerFinder.get_model_price.newBuilder()
                    .setUid(modelId)
                    .build();

            return assemblyChannelData(SEND_GET_MODEL_PRICE, ByteString.copyFrom(get_model_price.toByteArray()));
        }  else if (REQUEST_SEND_TEMP_CHAT == code) {
            String value = (String) object;
            LogUtil.d(TAG, "REQUEST_SEND_TEMP_CHAT:tempMsg" + value);
            // The temp message arrives as JSON, is parsed with the shared Gson, and is then turned
            // into a Msg_record by TempMediaMessageProtoBufBuilder.
            ChatMessageBean chatMessageBean = gson.fromJson(value, ChatMessageBean.class);
            Message.Msg_record msgRecord = TempMediaMessageProtoBufBuilder.getInstence(gson).buildSingleMsgRecord(chatMessageBean, 1);
            LogUtil.d(TAG, "assembleChatData::send temp msg: " + msgRecord.toString());
            return assemblyChannelData(SEND_TEMP_CHAT, ByteString.copyFrom(msgRecord.toByteArray()));

        } else if (REQUEST_GET_TEMP_OFFLINE == code) {
            //离线数据
            SrpBean srpBean = (SrpBean) object;
            Message.Req_offline req_offline = null;
            int with_type = srpBean.getWith_type();
            // As with REQUEST_GET_OFFLINE, only with_type 1 builds a request, so callers must pass
            // 1.
            if (1 == with_type) {
                int withId = srpBean.getWith_id();
                int remain_unread_count = srpBean.getRemain_unread_count();
                LogUtil.d(TAG, "REQUEST_GET_TEMP_OFFLINE::single offset id is: " + srpBean.getOffset_id() + " and single remain_unread_count is: " + remain_unread_count);
                req_offline = Message.Req_offline.newBuilder().setWithType(with_type).setWithId(withId).setOffsetId(srpBean.getOffset_id()).setLimit(20).build();
            }

            return assemblyChannelData(SEND_GET_TEMP_OFFLINE, ByteString.copyFrom(req_offline.toByteArray()));
        } else if (REQUEST_READ_TEMP_MSG == code) {
            SrpBean srpBean = (SrpBean) object;
            // The bean's object must be a map from uid to Fp_limit; the read flag comes from
            // isAgree and del is always false here.
            Map<Integer, Message.Fp_limit> fpLimit = (Map<Integer, Message.Fp_limit>) srpBean.getObject();
            Message.Info_read_msg_v2 info_read_msg = Message.Info_read_msg_v2.newBuilder()
                    .putAllUidFpLimitMap(fpLimit)
                    .setRead(srpBean.isAgree()).setDel(false).build();

            return assemblyChannelData(SEND_GET_READ_TEMP_MSG, ByteString.copyFrom(info_read_msg.toByteArray()));

        } else if (REQUEST_MAG_REST_FREE == code) {
            Message.msg_rest_free msg_rest_free = Message.msg_rest_free.newBuilder().build();
            return assemblyChannelData(SEND_MAG_REST_FREE, ByteString.copyFrom(msg_rest_free.toByteArray()));

        } else if (REQUEST_OFFLINE_SINGE_OK_V2 == code) {
            SrpBean srpBean = (SrpBean) object;
            Map<Integer, Message.Fp_limit> fpLimit = (Map<Integer, Message.Fp_limit>) srpBean.getObject();
            // Same map as the temp read above, but del comes from the bean's isActive.
            Message.Info_read_msg_v2 info_read_msg = Message.Info_read_msg_v2.newBuilder().
                    putAllUidFpLimitMap(fpLimit)
                    .setRead(srpBean.isAgree()).setDel(srpBean.isActive())
                    .build();

            return assemblyChannelData(SEND_OFFLINE_SINGLE_OK_V2, ByteString.copyFrom(info_read_msg.toByteArray()));
        } else if (REQUEST_AGORA_MSG == code) {
            SrpBean srpBean = (SrpBean) object;
            // from is the stored uid and the send time is taken here in milliseconds; fp, to,
            // text, room id and language come from the bean.
            MessageAgora.MsgRecordAgora msgRecordAgora = MessageAgora.MsgRecordAgora.newBuilder()
                    .setMsgFp(srpBean.getFp())
                    .setFrom(SPUserUtils.getInstance().getUid())
                    .setTo(srpBean.getFid())
                    .setMsg(srpBean.getGreet())
                    .setSendTime(System.currentTimeMillis())
                    .setRoomId(srpBean.getReqId())
                    .setLang(srpBean.getLanguageType())
                    .build();
            return assemblyChannelData(SEND_AGORA_MSG, ByteString.copyFrom(msgRecordAgora.toByteArray()));
        } else if (REQUEST_AGORA_MSG_DIFF == code) {
            SrpBean srpBean = (SrpBean) object;

            MessageAgora.GetDiffMsgRecordAgora getDiffMsgRecordAgora = MessageAgora.GetDiffMsgRecordAgora.newBuilder()
                    .setMsgId(srpBean.getBatId())
                    .setRoomId(srpBean.getReqId())
                    .build();


            return assemblyChannelData(SEND_AGORA_MSG_DIFF, ByteString.copyFrom(getDiffMsgRecordAgora.toByteArray()));
        } else if (REQUEST_SEND_GIFT == code) {
            SrpBean srpBean = (SrpBean) object;

            Gift.send_gift send_gift = Gift.send_gift.newBuilder()
                    .setTo(srpBean.getFid())
                    .setGiftId(srpBean.getWith_id())
                    .setPeerType(srpBean.getWith_type())
                    .setFp(srpBean.getFp())
                    .build();

            return assemblyChannelData(SEND_GIFT, ByteString.copyFrom(send_gift.toByteArray()));
        } else if (REQUEST_GET_GIFT_LIST == code) {
            int page = (int) object;

            // Gift list pages hold up to 100 entries.
            Gift.get_gift_url_list get_gift_url_list = Gift.get_gift_url_list.newBuilder()
                    .setPage(page)
                    .setLimit(100)
                    .build();

            return assemblyChannelData(SEND_GET_GIFT_LIST, ByteString.copyFrom(get_gift_url_list.toByteArray()));
        }

        return data;
    }

    /**
     * Wraps a payload in the encrypted format that NewDataParsing's second branch reads. The inner
     * header takes the stored auth key id, salt, session id and seq number plus a fresh message
     * id; the whole Bat_data is hashed into the message key and then encrypted with the key and IV
     * derived from it.
     */
    private byte[] assemblyChannelData(int code, ByteString byteString) {
        byte[] secretKey = SPUserUtils.getInstance().getServerPubKey();
        byte[] clientPriKey = SPCommonUtils.getInstance().getClientPriKey();
        // This shared secret is the same value the receive path computes.
        byte[] sharkKey = Curve25519EnADeUtils.calculateShareSecret(secretKey, clientPriKey);

        byte[] messageKey = null;

        //inner Header
        long messageId = getMessageID();
        // getMessageID has already advanced and saved the stored id, so the id is used up even if
        // encryption later fails.
        long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
        Base.InnerHeader inner = Base.InnerHeader.newBuilder().setAuthKeyId(authKeyId)
                .setSalt(SPUserUtils.getInstance().getSalt()).setSessionId(SPUserUtils.getInstance().getSessionId())
                .setMessageId(messageId).setSeqNo(SPUserUtils.getInstance().getSeqNo()).build();
        //包数据
        Base.Bat_data bat_data = Base.Bat_data.newBuilder().setInnerHeader(inner).setCrcId(code)
                .setData(byteString).build();
        // The message key is taken over the plaintext Bat_data, and the receiver recomputes it
        // after decrypting, which ties the key derivation to the contents.
        messageKey = createMessageKey(sharkKey, bat_data.toByteArray());
        byte[] aesKey;
        byte[] aesIv;
        LogUtil.d(TAG, "封包crcId:" + code);
        // Key and IV depend on the message key, so frames with different contents are encrypted
        // under different pairs.
        HashMap<String, byte[]> sidMap = DeriveAESKey(messageKey, sharkKey);
        aesKey = sidMap.get("aesKey");
        aesIv = sidMap.get("aesIv");
        //加密
        try {
            byte[] dataEncry = AESIIEncryAndDecryUtils.aesEncryptByte(bat_data.toByteArray(), aesKey, aesIv);//加密
            byte[] authKeyIdLong = ToInt64Binary(authKeyId, LITTLE_ENDIAN);
            // Body: 8-byte little-endian auth key id, 16-byte message key, then the ciphertext.
            // The length prefix counts only these bytes, as NewDataParsing expects; a 64-byte
            // ciphertext gives a prefix of 88.
            byte[] body = byteMergerAll(authKeyIdLong, messageKey, dataEncry);
            return byteMergerAll(ToInt32Binary(body.length, LITTLE_ENDIAN), body);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after a crypto exception, so callers get null instead of a frame.
        return null;
    }

    /**
     * 将设置开关码转换为对应的设置名
     *
     * @param switchCode
     * @return
     */
    public String settingInfoProcess(int switchCode) {
        // Each setting accepts its base code or that code plus one, so 553648128 and 553648129
        // both give DISPLAY.
        if (switchCode == NOTIFY_DISPLAY || switchCode == 553648129) {
            return DISPLAY;
        } else if (switchCode == NOTIFY_PREVIEW || switchCode == 570425345) {
            return PREVIEW;
        } else if (switchCode == NOTIFY_SOUND || switchCode == 620756993) {
            return SOUNDNOTIFY;
        } else if (switchCode == NOTIFY_VIBRATE || switchCode == 637534209) {
            return VIBRATENOTIFY;
        } else if (switchCode == SECURE_CLEAN_HISTORY_CHAT || switchCode == 305135617) {
            //是否回收聊天记录
            return CLEAN_HISTORY_CHAT;
        } else if (switchCode == SECURE_CLEAN_HISTORY_GCHAT || switchCode == 306184193) {
            //是否回收群聊天记录
            return CLEAN_HISTORY_GCHAT;
        } else if (switchCode == SECURE_CLEAN_HISTORY_INFOM || switchCode == 307232769) {
            // 通知消息记录
            return CLEAN_HISTORY_INFOM;
        } else if (String.valueOf(switchCode).substring(0, 3).equals("-16")) {
            // Any other code whose decimal form starts with "-16" is read as the clean-history
            // time. The code must have at least three characters in decimal, or substring throws.
            return CLEAN_HISTORY_TIME;
        } else {
            // Unmatched codes give an empty string rather than null.
            return "";
        }
    }


    /**
     * Appends one timestamped line to log.txt in MyConfig.BAT_DOCUMENTS_DIR, creating the
     * directory when it is missing. The timestamp is followed directly by str with no separator,
     * and write errors are printed and swallowed.
     */
    public static void writeFilemethod(String str) {
        //初始化日志,没有-》创建-》写入
        String path = MyConfig.BAT_DOCUMENTS_DIR;
        File dir = new File(path);
        if (!dir.exists()) //如果要存放数据的文件夹不存在
            dir.mkdirs();//新建文件夹
        // The file name is appended with no path separator, so the directory constant must already
        // end with one.
        path = path + "log.txt";
        //得到当前系统时间
        long systime = System.currentTimeMillis();
        Date date = new Date(systime);
        //设置格式化输出
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //把之前获取的时间转换成指定格式的时间
        String datetime = sf.format(date);
        BufferedWriter bufferedWriter = null;
        try {
            // 防止文件建立或读取失败，用catch捕捉错误并打印，也可以throw
            /* 写入Txt文件 */
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(path, true))); // 创建一个filewriter对象，true表示在文件的末尾追加
            bufferedWriter.write("time:" + datetime + str + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 不管是否出错，都要将输出流关闭
            try {
                //记得关闭输出流
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 合并文件
     *
     * @param fileSavePath 文件最终保存路径
     * @param fileList     待合并的文件列表
     */
    public void mergeFile(String fileSavePath, List<File> fileList) {
        // Joins the fragments in list order into fileSavePath, replacing any earlier content, and
        // deletes them only after all were written. Each fragment is read into a buffer sized by
        // available().
        try {
            // 目标文件不存在则创建
            File file = new File(fileSavePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            FileInputStream inputStream;
            for (int i = 0; i < fileList.size(); i++) {
                inputStream = new FileInputStream(fileList.get(i));
                byte buffer[] = new byte[inputStream.available()];
                while (inputStream.read(buffer) != -1) {
                    os.write(buffer, 0, buffer.length);
                }
                os.flush();
                inputStream.close();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            // 合并失败则保留碎片文件
            return;
        }

        // 删除所有碎片文件
        for (File f : fileList) {
            if (f.exists()) {
                f.delete();
            }
        }

    }

    /**
     * Returns the SIM country in upper case when the TelephonyManager has one; otherwise it
     * returns the country of the first app locale, which may be empty when the locale has no
     * region. Used by the set-country and third-party login requests.
     */
    public String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simCountryIso = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                LogUtil.d(TAG, "simCountryIso:" + simCountryIso);
                return simCountryIso.toUpperCase();
            }
        }

        String country;
        // getLocales exists only from N onward; older releases have just the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = context.getResources().getConfiguration().locale.getCountry();
        }

        LogUtil.d(TAG, "getCountryCode country:" + country);

        return country;
    }

    public void setSwitch(long switch_data) {
        // Spells the long as 64 chars, most significant bit first: char i holds bit 63 - i, since
        // - binds tighter than >>, and >> tighter than &. Only the last six chars are used: 58 and
        // 59 are bits 5 and 4 (gender), 60 is bit 3 (vibrate), 61 bit 2 (sound), 62 bit 1
        // (preview) and 63 bit 0 (notify).
        String jumpData = "";
        for (int i = 0; i < 64; i++)
            jumpData += (char) ((switch_data >> 63 - i & 1) + '0');
        //搜索性别
        String genderBits = jumpData.substring(58, 60);
        // Example: switch_data 19, binary 010011, gives gender "01", vibrate 0, sound 0, preview 1
        // and notify 1. The pair "10" matches no case in putSwitch, so the stored gender stays as
        // it was.
        putSwitch(genderBits, 5);
        String vibrateBit = jumpData.substring(60, 61);
        putSwitch(vibrateBit, 4);
        String soundBit = jumpData.substring(61, 62);
        putSwitch(soundBit, 3);
        String previewBit = jumpData.substring(62, 63);
        putSwitch(previewBit, 2);
        // 0 位不通知
        String notifyBit = jumpData.substring(63, 64);
        putSwitch(notifyBit, 1);
    }

    /**
     * 设置 开关
     *
     * @param data
     * @param state
     */
    private void putSwitch(String data, int state) {
        LogUtil.d(TAG, "putSwitch::data is: " + data + " and state is： " + state);
        // State 5 maps the two gender bits to 0, 1 or 2 in SPCommonUtils, the mapping that
        // createSet and createGenderSet reverse; states 1 to 4 store a boolean in SPUserUtils that
        // is true only for "1".
        if (state == 5) {//搜索性别
            //保存本地搜索性别
            switch (data) {
                case "00":
                    SPCommonUtils.getInstance().setSearchGender(0);
                    break;
                case "01":
                    SPCommonUtils.getInstance().setSearchGender(1);
                    break;
                case "11":
                    SPCommonUtils.getInstance().setSearchGender(2);
                    break;
            }

        } else {
            boolean isSwitch = "1".equals(data);
            switch (state) {
                case 1://不通知
                    SPUserUtils.getInstance().putSetting_SingleMsgNotify(isSwitch);
                    break;
                case 2://预览 (bit 1, as createSet writes it)
                    SPUserUtils.getInstance().putSetting_SingleMsgPreview(isSwitch);
                    break;
                case 3://声音
                    SPUserUtils.getInstance().putSetting_SoundNotify(isSwitch);
                    break;
                case 4://振动
                    SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(isSwitch);
                    break;
            }
        }
    }

    /**
     * 创建 性别二进制
     *
     * @param gender
     * @return
     */
    public long createGenderSet(int gender) {
        // Rebuilds the six-bit value from the stored flags with a new gender, in the layout
        // setSwitch reads: gender pair, then vibrate, sound, preview and notify from high bit to
        // low. Nothing is stored here.
        String notify = SPUserUtils.getInstance().getSetting_SingleMsgNotify() ? "1" : "0";
        String preview = SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? "1" : "0";
        String sound = SPUserUtils.getInstance().getSetting_SoundNotify() ? "1" : "0";
        String vibrate = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify() ? "1" : "0";

        String genderBits = "";
        //搜索性别
        switch (gender) {
            case 0:
                genderBits = "00";
                break;
            case 1:
                genderBits = "01";
                break;
            case 2:
                genderBits = "11";
                break;
            // Genders other than 0, 1 and 2 fall back to "00", so "10" is never produced.
            default:
                genderBits = "00";
                break;
        }
        // Example: gender 1 with only notify on gives "010001", which is 17; gender 2 with all
        // flags on gives "111111", which is 63. The value always fits in six bits, so
        // Integer.parseInt cannot overflow.
        String sum = genderBits + vibrate + sound + preview + notify;
        LogUtil.d(TAG, "createSet:" + sum);
        //二进制转换十进制
        return Integer.parseInt(sum, 2);
    }

    public long createSet(int state, boolean isChecked) {
        // Same layout as createGenderSet, but it keeps the stored gender and replaces one flag:
        // state 1 notify, 2 preview, 3 sound, 4 vibrate; any other state changes nothing. Nothing
        // is stored here; the stored flags change only through putSwitch.
        String notify = SPUserUtils.getInstance().getSetting_SingleMsgNotify() ? "1" : "0";
        String preview = SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? "1" : "0";
        String sound = SPUserUtils.getInstance().getSetting_SoundNotify() ? "1" : "0";
        String vibrate = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify() ? "1" : "0";
        switch (state) {
            case 1:
                // Example: stored gender 0 with sound and preview on, called with state 1 and
                // isChecked true, gives "00" + "0" + "1" + "1" + "1" = "000111", which is 7.
                notify = isChecked ? "1" : "0";
                break;
            case 2:
                preview = isChecked ? "1" : "0";
                break;
            case 3:
                sound = isChecked ? "1" : "0";
                break;
            case 4:
                vibrate = isChecked ? "1" : "0";
                break;
        }
        String genderBits = "";
        //搜索性别
        int gender = SPCommonUtils.getInstance().getSearchGender();
        switch (gender) {
            case 0:
                genderBits = "00";
                break;
            case 1:
                genderBits = "01";
                break;
            case 2:
                genderBits = "11";
                break;
            default:
                genderBits = "00";
                break;
        }


        String sum = genderBits + vibrate + sound + preview + notify;
        LogUtil.d(TAG, "createSet:" + sum);
        //二进制转换十进制
        return Integer.parseInt(sum, 2);
    }

    /**
     * NewDataParsing calls this on the thread that is parsing, once per accepted frame. For state
     * 0 packageModel is the specific parsed message, or null for PONG or a failed parse; for state
     * 1 it is the whole Base.Bat_data, and CRC_ID is the hex id to compare with the CRC_ string
     * constants.
     */
    public interface CodeListener {
        /**
         * @param packageModel 消息封包
         * @param state        消息状态  0 数据不加密，1 数据加密
         */
        @SuppressWarnings("all")
        public void Listener(Object packageModel, int state, String CRC_ID);
    }

}
