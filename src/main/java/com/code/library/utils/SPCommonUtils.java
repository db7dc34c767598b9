/*
 * App-wide preferences (not per user) as named, typed getters and setters over SPCommonBase, in
 * the manner of SPUserUtils: the handshake keys and state, the connect index, the match and price
 * values, order bookkeeping for purchases and a few flags. Byte arrays are kept as Base64 text.
 */
package com.code.library.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

public class SPCommonUtils {

    private static final String TAG = "SPCommonUtils";

    private static SPCommonUtils mSPCommonUtils;

    private SPCommonUtils() {
    }

    public static SPCommonUtils getInstance() {
        synchronized (SPCommonUtils.class) {
            if (mSPCommonUtils == null) {
                mSPCommonUtils = new SPCommonUtils();
            }
            return mSPCommonUtils;
        }
    }

    /**
     * Removes every value of the common store.
     */
    public void Clear() {
        SPCommonBase.clear();
    }

    // ---- handshake ----

    public void putClientPriKey(byte[] clientPriKey) {
        SPCommonBase.put("clientPriKey", Base64.encodeToString(clientPriKey, Base64.DEFAULT));
    }

    /**
     * Null when no key is stored.
     */
    public byte[] getClientPriKey() {
        String key = (String) SPCommonBase.get("clientPriKey", "");
        return TextUtils.isEmpty(key) ? null : Base64.decode(key, Base64.DEFAULT);
    }

    public void putClientPubKey(byte[] clientPubKey) {
        SPCommonBase.put("clientPubKey", Base64.encodeToString(clientPubKey, Base64.DEFAULT));
    }

    /**
     * Whether the handshake (DC) has completed with a session.
     */
    public void putIsDC(boolean isDC) {
        SPCommonBase.put("isDC", isDC);
    }

    public boolean getIsDC() {
        return (boolean) SPCommonBase.get("isDC", false);
    }

    public void putCurrentConnectIPIndex(int index) {
        SPCommonBase.put("currentConnectIPIndex", index);
    }

    public int getCurrentConnectIPIndex() {
        return (int) SPCommonBase.get("currentConnectIPIndex", 0);
    }

    /**
     * The device id the server gets as plain_imei; empty when none is stored, and then the caller
     * uses the unique id.
     */
    public String getIMEI() {
        return (String) SPCommonBase.get("imei", "");
    }

    /**
     * The key of the login-token transform (AESEncryAndDecryForLoginUtils). A random key is made
     * and stored on the first read, so later reads return the same key until Clear.
     */
    public String getTokenKey() {
        String key = (String) SPCommonBase.get("tokenKey", "");
        if (TextUtils.isEmpty(key)) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            SPCommonBase.put("tokenKey", key);
        }
        return key;
    }

    // ---- login and account state ----

    public void putWhetherToGoOut(boolean whetherToGoOut) {
        SPCommonBase.put("whetherToGoOut", whetherToGoOut);
    }

    public void putIsRegisted(boolean isRegisted) {
        SPCommonBase.put("isRegisted", isRegisted);
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        SPCommonBase.put("isAutoLogin", isAutoLogin);
    }

    public void putSettingInit(boolean settingInit) {
        SPCommonBase.put("settingInit", settingInit);
    }

    /**
     * Whether the next auto-login reply should also fetch dialogs, prices and products.
     */
    public boolean getNeedAutoLogin(boolean defaultValue) {
        return (boolean) SPCommonBase.get("needAutoLogin", defaultValue);
    }

    /**
     * tag names the caller, for the log.
     */
    public void setNeedAutoLogin(boolean needAutoLogin, String tag) {
        LogUtil.d(TAG, "setNeedAutoLogin " + needAutoLogin + " from " + tag);
        SPCommonBase.put("needAutoLogin", needAutoLogin);
    }

    /**
     * Stores the user type; user type 1 is customer service.
     */
    public void putIsKF(int userType) {
        SPCommonBase.put("kfUserType", userType);
    }

    public boolean isKF() {
        return (int) SPCommonBase.get("kfUserType", 0) == 1;
    }

    public void putIsDebug(boolean isDebug) {
        SPCommonBase.put("isDebug", isDebug);
    }

    public boolean isWelcomeInit() {
        return (boolean) SPCommonBase.get("welcomeInit", false);
    }

    /**
     * The keep-alive switch of the notification settings.
     */
    public void setSaveActivity(boolean saveActivity) {
        SPCommonBase.put("saveActivity", saveActivity);
    }

    public boolean getSaveActivity() {
        return (boolean) SPCommonBase.get("saveActivity", false);
    }

    public void setIsShowShakeTip(boolean isShowShakeTip) {
        SPCommonBase.put("isShowShakeTip", isShowShakeTip);
    }

    public boolean getShowSecurityRed() {
        return (boolean) SPCommonBase.get("showSecurityRed", false);
    }

    public boolean getGeneralRed() {
        return (boolean) SPCommonBase.get("generalRed", false);
    }

    // ---- matching ----

    /**
     * 0 all, 1 male, 2 female.
     */
    public void setSearchGender(int searchGender) {
        SPCommonBase.put("searchGender", searchGender);
    }

    public int getSearchGender() {
        return (int) SPCommonBase.get("searchGender", 0);
    }

    public void setMatchId(String matchId) {
        SPCommonBase.put("matchId", matchId);
    }

    public String getMatchId() {
        return (String) SPCommonBase.get("matchId", "");
    }

    /**
     * "uid_roomId" of the last matched peer, or "".
     */
    public void setMatchInfo(String matchInfo) {
        SPCommonBase.put("matchInfo", matchInfo);
    }

    public String getMatchInfo() {
        return (String) SPCommonBase.get("matchInfo", "");
    }

    public void setIsMatching(boolean isMatching) {
        SPCommonBase.put("isMatching", isMatching);
    }

    public void setPassNum(int passNum) {
        SPCommonBase.put("passNum", passNum);
    }

    public int getPassNum() {
        return (int) SPCommonBase.get("passNum", 0);
    }

    /**
     * 1 while matching is switched on, else 0; sent with the keep-alive ping.
     */
    public void setPingState(int pingState) {
        SPCommonBase.put("pingState", pingState);
    }

    public int getPingState() {
        return (int) SPCommonBase.get("pingState", 0);
    }

    /**
     * True until the free-match tip has been shown once.
     */
    public boolean isShowFreeMatch() {
        return (boolean) SPCommonBase.get("isShowFreeMatch", true);
    }

    public void setIsShowFreeMatch(boolean isShowFreeMatch) {
        SPCommonBase.put("isShowFreeMatch", isShowFreeMatch);
    }

    /**
     * Whether the model-price reply goes to the main screen rather than to RtcEngineManager.
     */
    public boolean getPriceFrom() {
        return (boolean) SPCommonBase.get("priceFrom", false);
    }

    public int getCountryVersion() {
        return (int) SPCommonBase.get("countryVersion", 0);
    }

    // ---- prices ----

    public void setChooseCountryPrice(int price) {
        SPCommonBase.put("chooseCountryPrice", price);
    }

    public void setChooseGenderPrice(int price) {
        SPCommonBase.put("chooseGenderPrice", price);
    }

    public int getChooseGenderPrice() {
        return (int) SPCommonBase.get("chooseGenderPrice", 0);
    }

    public void setChooseModelPrice(int price) {
        SPCommonBase.put("chooseModelPrice", price);
    }

    public void setNormalMatchPrice(int price) {
        SPCommonBase.put("normalMatchPrice", price);
    }

    public int getNormalMatchPrice() {
        return (int) SPCommonBase.get("normalMatchPrice", 0);
    }

    public void setVipMatchPrice(int price) {
        SPCommonBase.put("vipMatchPrice", price);
    }

    public int getVipMatchPrice() {
        return (int) SPCommonBase.get("vipMatchPrice", 0);
    }

    // ---- first discounted product ----

    public void setDiscount(String discount) {
        SPCommonBase.put("discount", discount);
    }

    public void setRechargeCoin(int coin) {
        SPCommonBase.put("rechargeCoin", coin);
    }

    public void setPresents(int presents) {
        SPCommonBase.put("presents", presents);
    }

    public void setRechargePrice(String price) {
        SPCommonBase.put("rechargePrice", price);
    }

    // ---- purchases in progress ----

    /**
     * The order info kept for one SKU until the purchase is checked; "" clears it.
     */
    public void setOrderInfo(String orderInfo, String sku) {
        SPCommonBase.put("orderInfo_" + sku, orderInfo);
    }

    public String getOrderInfo(String sku) {
        return (String) SPCommonBase.get("orderInfo_" + sku, "");
    }

    /**
     * The SKU of the purchase being checked, or "".
     */
    public void setTempleGoodSku(String sku) {
        SPCommonBase.put("templeGoodSku", sku);
    }

    public String getTempleGoodSku() {
        return (String) SPCommonBase.get("templeGoodSku", "");
    }
}
