/*
 * Gives the rest of the app named, typed getters and setters for per-user values, each tied to a
 * fixed key in SPUserBase; the language is written through SPUserBaseOther, and the uid also falls
 * back to SPCommonBase. Most methods only pair a key with a default, but a few transform values on
 * the way. The token passes through AESEncryAndDecryForLoginUtils with a key from SPCommonUtils,
 * byte arrays are kept as Base64 text, and coin and bean amounts are stored as trimmed decimal
 * strings. Some keys are built by appending an id or type, so one logical value exists once per
 * id. Getters cast the stored object, so each key must keep being written with the type its getter
 * expects.
 */
package com.code.library.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.code.library.encryption.AESEncryAndDecryForLoginUtils;

import java.math.BigDecimal;

public class SPUserUtils {

    private static final String TAG = "SPUserUtils";

    /**
     * Created lazily by getInstance; the object holds no fields of its own, and all data lives in
     * the static stores it calls.
     */
    private static SPUserUtils mSPUserUtils;

    private SPUserUtils() {
    }

    /**
     * Creation runs under the class lock, so concurrent first calls still get a single instance.
     */
    public static SPUserUtils getInstance() {
        synchronized (SPUserUtils.class) {
            if (mSPUserUtils == null) {
                mSPUserUtils = new SPUserUtils();
            }
            return mSPUserUtils;
        }
    }

    /**
     * Only SPUserBase is cleared here; SPUserBaseOther and SPCommonBase are not called.
     */
    public void Clear() {
        SPUserBase.clear();
    }


    public void putAvatar(String avatar) {
        SPUserBase.put("avatar", avatar);
    }

    public String getAvatar() {
        return (String) SPUserBase.get("avatar", "");
    }

    public String getAccountNumber() {
        return (String) SPUserBase.get("account_number", "");
    }

    public void putAccountNumber(String accountNumber) {
        SPUserBase.put("account_number", accountNumber);
    }

    public String getNickName() {
        return (String) SPUserBase.get("nickname", "");
    }

    public void putNickName(String nickname) {
        SPUserBase.put("nickname", nickname);
    }

    /**
     * The incoming token is passed through aesDecryptString with the key from
     * SPCommonUtils.getTokenKey, and that result is what gets stored. If the call throws, the
     * exception is printed and null is handed to SPUserBase.put instead of the raw input.
     */
    public void putToken(String token) {
        String sk = SPCommonUtils.getInstance().getTokenKey();
        String data = null;
        try {
            data = AESEncryAndDecryForLoginUtils.aesDecryptString(token, sk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SPUserBase.put("token", data);
    }

    /**
     * Passes the stored value through aesEncryptToken before returning it; when no token is
     * stored, the default "-1" is what gets passed.
     */
    public String getToken() {
        return AESEncryAndDecryForLoginUtils.aesEncryptToken((String) SPUserBase.get("token", "-1"));
    }

    public void putUid(String uid) {
        SPUserBase.put("uid", uid);
    }

    /**
     * Looks first in SPUserBase, then in SPCommonBase, and returns -1 only when both hold the
     * default "-1". For example, an empty user store with "1024" in the common store returns 1024.
     * A non-numeric stored string makes Integer.parseInt throw NumberFormatException.
     */
    public int getUid() {
        String uid = (String) SPUserBase.get("uid", "-1");
        if (uid.equals("-1")) {
            String baseUid = (String) SPCommonBase.get("uid", "-1");
            if (baseUid.equals("-1")) {
                return -1;
            } else {
                return Integer.parseInt(baseUid);
            }
        } else {
            return Integer.parseInt(uid);
        }
    }

    /**
     * Returns whatever SPUserBaseOther.put reports for this write.
     */
    public boolean putLanguage(String language) {
        return SPUserBaseOther.put("language", language);
    }

    public String getLanguage() {
        return (String) SPUserBaseOther.get("language", "");
    }

    public void putSetting_MsgServer(String msgserver) {
        SPUserBase.put("msgserver", msgserver);
    }

    public String getSetting_MsgServer() {
        return (String) SPUserBase.get("msgserver", "0");
    }

    /**
     * Stored under the key PushMsg, which differs from the method name, so search by that key when
     * tracing readers.
     */
    public void putSetting_SingleMsgNotify(boolean single_msg_notify) {
        SPUserBase.put("PushMsg", single_msg_notify);
    }

    public boolean getSetting_SingleMsgNotify() {
        return (boolean) SPUserBase.get("PushMsg", false);
    }

    public void putSetting_SingleMsgPreview(boolean single_msg_preview) {
        SPUserBase.put("PreviewMsg", single_msg_preview);
    }

    public boolean getSetting_SingleMsgPreview() {
        return (boolean) SPUserBase.get("PreviewMsg", false);
    }

    public void putSetting_SoundNotify(boolean sound_notify) {
        SPUserBase.put("sound_notify", sound_notify);
    }

    /**
     * Unlike the other notification switches, sound defaults to on when nothing has been stored.
     */
    public boolean getSetting_SoundNotify() {
        return (boolean) SPUserBase.get("sound_notify", true);
    }

    public void putSetting_VibrateNotifyNotify(boolean vibrate_notify_notify) {
        SPUserBase.put("vibratenotify_notify", vibrate_notify_notify);
    }

    public boolean getSetting_VibrateNotifyNotify() {
        return (boolean) SPUserBase.get("vibratenotify_notify", false);
    }

    public void putUserType(int userType) {
        SPUserBase.put("UserType", userType);
    }

    public int getUserType() {
        return (int) SPUserBase.get("UserType", -1);
    }

    /**
     * Stored as Base64 text because the preference store has no byte-array type.
     */
    public void putServerPubKey(byte[] serverPublic) {
        SPUserBase.put("serverPubkey", Base64.encodeToString(serverPublic, Base64.DEFAULT));
    }

    /**
     * A missing value reaches here as the null default; TextUtils.isEmpty treats null and empty
     * alike, so both return null rather than an empty array.
     */
    public byte[] getServerPubKey() {
        String serverPublicStr = (String) SPUserBase.get("serverPubkey", null);
        if (TextUtils.isEmpty(serverPublicStr)) {
            return null;
        } else {
            return Base64.decode(serverPublicStr, Base64.DEFAULT);
        }
    }

    public void putSalt(long salt) {
        SPUserBase.put("salt", salt);
    }

    /**
     * The cast unboxes a Long, so the key must always be written with a long; the default 0L is a
     * Long, so the absent case unboxes as well.
     */
    public long getSalt() {
        return (long) SPUserBase.get("salt", 0L);
    }

    public void putSessionId(long sessionId) {
        SPUserBase.put("session_id", sessionId);
    }

    public long getSessionId() {
        return (long) SPUserBase.get("session_id", 0L);
    }

    public void putSeqNo(int seqNo) {
        SPUserBase.put("seq_no", seqNo);
    }

    public int getSeqNo() {
        return (int) SPUserBase.get("seq_no", 0);
    }

    public void setAuthKeyId(long authKeyId) {
        LogUtil.d(TAG, "setAuthKeyId authKeyId:" + authKeyId);
        SPUserBase.put("authKeyId", authKeyId);
    }

    public long getAuthKeyId() {
        long authKeyId = (long) SPUserBase.get("authKeyId", 0L);
        LogUtil.d(TAG, "getAuthKeyId authKeyId:" + authKeyId);
        return authKeyId;
    }

    public void setServerUUID(String serverUUID) {
        SPUserBase.put("serverUUID", serverUUID);
    }

    /**
     * The first read with no stored value generates a UUID and persists it, so later calls return
     * the same string until the store is cleared.
     */
    public String getServerUUID() {
        String serverUUID = (String) SPUserBase.get("serverUUID", "");
        if (TextUtils.isEmpty(serverUUID)) {
            serverUUID = UUIDGenerator.getUUID();
            setServerUUID(serverUUID);
        }
        return serverUUID;
    }

    /**
     * The key embeds the id: authKeyId 7 writes "serverB7", so one value is kept per id.
     */
    public void setServerB(byte[] serverB, int authKeyId) {
        SPUserBase.put("serverB" + authKeyId, Base64.encodeToString(serverB, Base64.DEFAULT));
    }

    /**
     * A missing key decodes the empty default, which gives a zero-length array rather than the
     * null that getServerPubKey returns.
     */
    public byte[] getServerB(int authKeyId) {
        return Base64.decode((String) SPUserBase.get("serverB" + authKeyId, ""), Base64.DEFAULT);
    }

    /**
     * type is appended to the key, so each type keeps its own file token.
     */
    public void setFileToken(String filetoken, String type) {
        LogUtil.d(TAG, "setFileToken::state is: " + type);
        SPUserBase.put("fileToken" + type, filetoken);
    }

    public String getFileToken(String type) {
        return (String) SPUserBase.get("fileToken" + type, "");
    }

    /**
     * Keyed per authKeyId in the same way as setServerB, but with the prefix invitee_uid_.
     */
    public void setInviteeUid(String inviteeUid, String authKeyId) {
        LogUtil.d(TAG, "setInviteeUid uid:" + inviteeUid);
        SPUserBase.put("invitee_uid_" + authKeyId, inviteeUid);
    }

    public String getInviteeUid(String authKeyId) {
        String uid = (String) SPUserBase.get("invitee_uid_" + authKeyId, "");
        LogUtil.d(TAG, "getInviteeUid uid:" + uid);
        return uid;
    }

    /**
     * The default applies both when the key is absent and when the stored text is blank after
     * trimming, so callers never receive an empty bucket name.
     */
    public String getS3Bucket() {
        String s3Bucket = (String) SPUserBase.get("s3bucket", "bat-cover");
        LogUtil.d(TAG, "getS3Bucket s3bucket: " + s3Bucket);
        if (TextUtils.isEmpty(s3Bucket.trim())) {
            return "bat-cover";
        }
        return s3Bucket;
    }

    /**
     * Blank input is replaced with the same default before storing; a null argument throws at
     * trim.
     */
    public void setS3Bucket(String s3bucket) {
        LogUtil.d(TAG, "setS3Bucket s3bucket: " + s3bucket);
        if (TextUtils.isEmpty(s3bucket.trim())) {
            s3bucket = "bat-cover";
        }
        SPUserBase.put("s3bucket", s3bucket);
    }

    public String getContactCountryNum() {
        String countryNum = (String) SPUserBase.get("countryNum", "");
        LogUtil.d(TAG, "countryNum:" + countryNum);
        return countryNum;
    }

    public void setContactCountryNum(String countryNum) {
        SPUserBase.put("countryNum", countryNum);
    }

    public long getAge() {
        return (long) SPUserBase.get("user_age", 0L);
    }

    public void setAge(long age) {
        SPUserBase.put("user_age", age);
    }

    public int getGender() {
        int gender = (int) SPUserBase.get("gender", 0);
        LogUtil.d(TAG, "countryNum:" + gender);
        return gender;
    }

    public void setGender(int gender) {
        SPUserBase.put("gender", gender);
    }

    public String getBean() {
        String bean = (String) SPUserBase.get("my_bean", "0");
        LogUtil.d(TAG, "getBean bean:" + bean);
        return bean;
    }

    /**
     * Stored as a string through doubleToString, so 12.0 is saved as "12" and getBean returns it
     * as text, not as a number.
     */
    public void setBean(double bean) {
        LogUtil.d(TAG, "setBean bean:" + bean);
        SPUserBase.put("my_bean", doubleToString(bean));
    }

    public boolean isBestNum() {
        return (boolean) SPUserBase.get("is_best_num", false);
    }

    /**
     * Only 1 maps to true; any other value, including 0 or 2, stores false.
     */
    public void setBestNum(int bestNum) {
        SPUserBase.put("is_best_num", bestNum == 1 ? true : false);
    }

    public String getCoin() {
        String coin = (String) SPUserBase.get("my_coin", "0");
        LogUtil.d(TAG, "getCoin coin:" + coin);
        return coin;
    }

    public void setCoin(double coin) {
        LogUtil.d(TAG, "setCoin coin:" + coin);
        SPUserBase.put("my_coin", doubleToString(coin));
    }

    /**
     * Converts to plain decimal text (no exponent) and drops the fraction when every digit after
     * the point is 0: 12.0 gives "12" and 1.0E7 gives "10000000", while 3.5 and 12.05 stay as they are.
     */
    private String doubleToString(double d) {
        String value = BigDecimal.valueOf(d).toPlainString();
        int indexKey = value.indexOf(".");
        if (value.substring(indexKey + 1).matches("0+")) {
            return value.substring(0, indexKey);
        } else
            return value;


    }

    public int getPlusStep() {
        return (int) SPUserBase.get("plusStep", 0);
    }

    public void setPlusStep(int plusStep) {
        SPUserBase.put("plusStep", plusStep);
    }

    public String getPlusCircle() {
        return (String) SPUserBase.get("plusCircle", "");
    }

    public void setPlusCircle(String plusCircle) {
        SPUserBase.put("plusCircle", plusCircle);
    }

    public long getPlusTime() {
        return (long) SPUserBase.get("plusTime", 0L);
    }

    public void setPlusTime(long time) {
        SPUserBase.put("plusTime", time);
    }

    public void setVipDialogTime(long vip_show_time) {
        SPUserBase.put("vip_show_time", vip_show_time);
    }

    public long getVipDialogTime() {
        return (long) SPUserBase.get("vip_show_time", 0L);
    }

    public void setVipDialogNum(int vip_show_num) {
        SPUserBase.put("vip_show_num", vip_show_num);
    }

    public int getVipDialogNum() {
        return (int) SPUserBase.get("vip_show_num", 0);
    }

    public void setAgoraTime(long time) {
        SPUserBase.put("agora_time", time);
    }

    public long getAgoraTime() {
        return (long) SPUserBase.get("agora_time", 0L);
    }

    public void setSetting(long flag) {
        SPUserBase.put("my_setting", flag);
    }

    public long getSetting() {
        return (long) SPUserBase.get("my_setting", 0L);
    }

    public void setHasCover(boolean hasCover) {
        SPUserBase.put("has_cover", hasCover);
    }

    public boolean hasCover() {
        return (boolean) SPUserBase.get("has_cover", false);
    }

    public void setFirstUse(boolean isFirstUse) {
        SPUserBase.put("is_first_use", isFirstUse);
    }

    /**
     * Defaults to true, so a fresh store reports first use until setFirstUse(false) is written.
     */
    public boolean isFirstUse() {
        return (boolean) SPUserBase.get("is_first_use", true);
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        SPUserBase.put("is_first_recharge", isFirstRecharge);
    }

    public boolean isFirstRecharge() {
        return (boolean) SPUserBase.get("is_first_recharge", false);
    }

    public void setMissNum(int missNum) {
        SPUserBase.put("miss_num", missNum);
    }

    public int getMissNum() {
        return (int) SPUserBase.get("miss_num", 0);
    }

    public void setAutoMatchTime(long autoMatchTime) {
        SPUserBase.put("auto_match_time", autoMatchTime);
    }

    public long getAutoMatchTime() {
        return (long) SPUserBase.get("auto_match_time", 0L);
    }

    public void setAutoMatchCount(int autoMatchCount) {
        SPUserBase.put("auto_match_count", autoMatchCount);
    }

    public int getAutoMatchCount() {
        return (int) SPUserBase.get("auto_match_count", 0);
    }

    public void setShareUrl(String shareUrl) {
        SPUserBase.put("share_url", shareUrl);
    }

    public String getShareUrl() {
        return (String) SPUserBase.get("share_url", "");
    }

    public void setGoldenBean(int goldenBean) {
        SPUserBase.put("goldenBean", goldenBean);
    }

    public int getGoldenBean() {
        return (int) SPUserBase.get("goldenBean", 0);
    }

    public void setPayPassword(boolean isSetPassword) {
        SPUserBase.put("isSetPayPassword", isSetPassword);
    }

    public boolean isSetPayPassword() {
        return (boolean) SPUserBase.get("isSetPayPassword", false);
    }

    public void setComparePath(String comparePath) {
        SPUserBase.put("compare_path", comparePath);
    }

    public String getComparePath() {
        return (String) SPUserBase.get("compare_path", "");
    }
    public void setMyPrice(String myPrice) {
        SPUserBase.put("my_price", myPrice);
    }

    public String getMyPrice() {
        return (String) SPUserBase.get("my_price", "");
    }

    public void setFaceT(int faceT) {
        SPUserBase.put("faceT", faceT);
    }

    public int getFaceT() {
        return (int) SPUserBase.get("faceT", 80);
    }

    public void setMoNum(int monum) {
        SPUserBase.put("mo_num", monum);
    }

    public int getMoNum() {
        return (int)SPUserBase.get("mo_num", 0);
    }

    public void setRewardMatchNum(int rewardMatchNum) {
        SPUserBase.put("reward_match_num", rewardMatchNum);
    }

    public int getRewardMatchNum() {
        return (int)SPUserBase.get("reward_match_num", 0);
    }

    public String getCpsInfo() {
        return (String) SPUserBase.get("cpsInfo", "");
    }
    public void setCpsInfo(String cpsInfo) {
        SPUserBase.put("cpsInfo", cpsInfo);
    }
}
