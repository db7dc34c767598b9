/*
 * Turns each client request into a one-call method. Each method builds a payload and hands it to
 * ServiceHandler.newSend with a channel name ("login", "setting", "chat", "balance", "contacts")
 * and a request code; ping goes through newSendAddExtData on "keepAlive". The payload is a
 * SrpBean, a Charge or Message protobuf, a boxed number, string or boolean, or null. File requests
 * instead become RequestFileBean objects queued on MainFileTask. One lazily created instance holds
 * the isDcRun and autoLogin flags, which stop repeat key-exchange and auto-login sends until a
 * delayed CheckRepeatRun clears them. Some balance and settings requests first log the stored uid
 * through checkLogin and return without sending when it is negative.
 */
package com.code.camsky.utils;

import android.text.TextUtils;
import android.util.Log;

import batprotobuf.Charge;
import batprotobuf.Message;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.netty.MainFileTask;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.MainService;
import com.code.data.sql.sqlhelper.UserSplitFileHelper;
import com.code.library.bean.nio.SrpBean;
import com.code.library.bean.requestbean.RequestFileBean;
import com.code.library.encryption.Md5Utils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.NettyMsgUtils;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserKeyUtils;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.ServerMessageUtils;
import com.code.library.utils.UUIDGenerator;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TCP请求设置认证数据.
 */
public class TcpRequestHelper {
    /**
     * Used as the log tag and as the prefix of the caller labels passed to setFileTotal and
     * insertPerFile.
     */
    private static final String TAG = "TcpRequestHelper";
    /**
     * True from the moment an auto-login is sent until CheckRepeatRun runs or setAutoLogin clears
     * it; while true, autoLogin returns without sending unless its tag contains
     * CRC_SET_SESSION_INFO.
     */
    private boolean autoLogin;
    /**
     * True from the moment requestDC sends until CheckRepeatRun runs; while true, further
     * requestDC calls return without sending.
     */
    private boolean isDcRun;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TcpRequestHelper tcpRequestHelper;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static TcpRequestHelper getInstance() {
        if (tcpRequestHelper == null) {
            synchronized (TcpRequestHelper.class) {
                if (tcpRequestHelper == null) {
                    tcpRequestHelper = new TcpRequestHelper();
                }
            }
        }
        return tcpRequestHelper;
    }

    /**
     * 请求服务器发起交换密钥
     */
    public synchronized void requestDC(String tag) {
        // isDC comes from SPCommonUtils and marks a finished exchange, while isDcRun marks one
        // already sent by this instance; either makes the call return without sending.
        boolean isDC = SPCommonUtils.getInstance().getIsDC();
        LogUtil.d(TAG, "========do requestDC========" + (" tag is: " + tag + " and DC run is: " + isDcRun + " and int dc is: " + isDC));
        //DC已完成。或者正在处理
        if (isDC || isDcRun) {
            LogUtil.d(TAG, "========do requestDC========exit");
            //如果登陆页存在。在请求DC之后要执行返回逻辑
            if (MainService.getDataListener("HaloMainActivity") != null) {
                LogUtil.d(TAG, "================ChatMainActivty================");
                MainService.getDataListener("HaloMainActivity").ResNoData("56789012", true, HaloMainActivity.class);
            }
            return;
        }
        // Set before sending and inside this synchronized method, so a second call cannot pass the
        // check above until the flag is cleared again.
        isDcRun = true;
        // CheckRepeatRun resets isDcRun (and autoLogin) 5000 ms later, so a later call can send
        // again whatever became of this one; an autoLogin call in between replaces this post with
        // its own 2000 ms one.
        Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 5000);
        // No body is sent; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_DC);
    }

    /**
     * Instance fields, neither static nor final, so any caller holding the shared instance can
     * change them.
     */
    public int NICKNAME = 1;
    public int AVATAR = 2;
    public int GENDER = 6;
    public int BIRTHDAY = 7;
    public int LIVE_TAG = 8;

    public void setSoundNotify(boolean isOpen) {
        LogUtil.d(TAG, "========do setSoundNotify========");
        // Only one of the two fixed values, chosen by isOpen, is sent as the whole payload with
        // request code 0.
        int value = isOpen ? 620756993 : 620756992;
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    /**
     * 获取弹窗数据
     */
    public void getDialogInfo() {
        LogUtil.d(TAG, "========do getDialogInfo========");
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_GET_DIALOG);
    }


    /**
     * 发送PING
     */
    public boolean sendPing() {
        // Uses newSendAddExtData with null body and null extra data, and passes its boolean result
        // back to the caller.
        return ServiceHandler.getInstance().newSendAddExtData(null, "keepAlive", NettyMsgUtils.PING, null);
    }

    /**
     * 请求退出登录
     */
    public void loginOut() {
        LogUtil.d(TAG, "========do loginOut========");
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_LOGIN_OUT);
    }


    /**
     * 举报
     */
    public void report(int toUid, int withType, List<String> ids, int roomId) {
        LogUtil.d(TAG, "========do report========");
        // Arguments go into SrpBean fields with other names: toUid to uid, withType to roomType,
        // the id list to object, roomId to fid.
        SrpBean bean = new SrpBean();
        bean.setUid(toUid);
        bean.setRoomType(withType);
        bean.setObject(ids);
        bean.setFid(roomId);
        ServiceHandler.getInstance().newSend(bean, "setting", NettyMsgUtils.REQUEST_REPORT);
    }

    /**
     * 更新用户信息
     *
     * @param type
     * @param info
     * @param withId
     */
    public void updateUserInfo(int type, String info, int withId) {
        LogUtil.d(TAG, "========do updateUserInfo========" + ("type:" + type + " info:" + info + " coverId:" + withId));
        // type goes to with_type, info to greet and withId to with_id; setSwitch and
        // setSearchGender reuse this with type 9 and a number written as a string.
        SrpBean bean = new SrpBean();
        bean.setWith_type(type);
        bean.setGreet(info);
        bean.setWith_id(withId);
        ServiceHandler.getInstance().newSend(bean, "setting", NettyMsgUtils.REQUEST_UPDATE_USER_INFO);
    }

    /** Tells the server the language the user chose (a SupportLanguageUtils tag). */
    public void updateUserLanguageType(String languageType) {
        LogUtil.d(TAG, "========do updateUserLanguageType========" + languageType);
        SrpBean bean = new SrpBean();
        // Only the language field is set; every other SrpBean field keeps its default.
        bean.setLanguageType(languageType);
        ServiceHandler.getInstance().newSend(bean, "setting", NettyMsgUtils.REQUEST_UPDATE_USER_LANGUAGE_TYPE);
    }

    public boolean syncTime() {
        LogUtil.d(TAG, "========do syncTime========");
        // Returns whatever newSend reports for this request.
        return ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_SYC_TIEM);
    }


    /**
     * Clears both guard flags; only one instance, mCheckRepeatRun, is ever posted, so
     * removeCallbacks in autoLogin also cancels a pending post from requestDC.
     */
    class CheckRepeatRun implements Runnable {
        @Override
        public void run() {
            isDcRun = false;
            autoLogin = false;
        }
    }

    /**
     * Created with the helper, so the delayed posts below always have a runnable to schedule.
     */
    private CheckRepeatRun mCheckRepeatRun = new CheckRepeatRun();

    /**
     * 自动登录
     */
    public synchronized boolean autoLogin(String tag) {
        synchronized (TcpRequestHelper.class) {
            // Needs the auth key id and server public key from SPUserUtils and the client private
            // key from SPCommonUtils; without all three it returns false and sends nothing,
            // otherwise it returns true whether it sends or skips as a repeat.
            long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();

            byte[] clientPriKey = SPCommonUtils.getInstance().getClientPriKey();
            LogUtil.d(TAG, "========do autoLogin========" + ("authKeyId is: " + authKeyId + " and tag is: " + tag));
            // An authKeyId of zero counts as no key, the same as a null key array.
            if (serverPubKey == null || clientPriKey == null || authKeyId == 0) {
                LogUtil.d(TAG, "========no key to do autoLogin========");
                return false;
            }
            // Example: with autoLogin already true, tag "CRC_SET_SESSION_INFO" goes on to send
            // again, while any other tag returns true at once; a null tag throws here only when
            // autoLogin is true, because && skips contains otherwise.
            if (autoLogin && !tag.contains("CRC_SET_SESSION_INFO")) {
                LogUtil.d(TAG, "========no need do autoLogin========");
                return true;
            }
            // Set before the send so a call arriving while this one is pending takes the early
            // return above.
            autoLogin = true;
            LogUtil.d(TAG, "========do autoLogin========in");
            if (mCheckRepeatRun != null) {
                // Removing then reposting restarts the timer, so both flags clear 2000 ms after
                // the most recent auto-login and not after an older post.
                Iapplication.getInstance().getDelyHander().removeCallbacks(mCheckRepeatRun);
                Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 2000);
            } else {
                autoLogin = false;
            }
            // An empty SrpBean is sent; the request code names the auto-login.
            SrpBean bean = new SrpBean();

            // The send result is only logged; the method still returns true.
            boolean result = ServiceHandler.getInstance().newSend(bean, "login", NettyMsgUtils.REQUEST_AUTO_LOGIN_NEW);
            LogUtil.d("----AutoLoginStatus---", "" + result);
            return true;
        }
    }

    //向服务器发送文件
    //loadHash 大文件的hash
    //sheetIndex  分片的顺序
    //sheetHash  分片MD5
    //byte[] data  文件byte
    public void upFile(String msgFp, String loadHash, int sheetIndex, int sumSheet, String sheetHash, byte[] data) {
        // Describes one chunk of an upload and queues it on MainFileTask rather than sending at
        // once; sheetIndex and sumSheet give its place, for example chunk 3 of 5 of the file named
        // by loadHash.
        RequestFileBean fileBean = new RequestFileBean();
        fileBean.setMsgFp(msgFp);
        fileBean.setLoadHash(loadHash);
        fileBean.setPerHash(sheetHash);
        fileBean.setFileIndex(sheetIndex);
        // setFileTotal takes a caller label along with the chunk count.
        fileBean.setFileTotal(TAG + "_upFile", sumSheet);
        fileBean.setData(data);
        fileBean.setRequestCode(NettyMsgUtils.REQUEST_SEND_UP_FILE);
        MainFileTask.getInstance().insertTask(fileBean);
    }

    public void deleteFile(String msgFp, String loadHash) {
        // Only the message id and file hash are needed to ask for a delete.
        RequestFileBean fileBean = new RequestFileBean();
        fileBean.setMsgFp(msgFp);
        fileBean.setLoadHash(loadHash);
        fileBean.setRequestCode(NettyMsgUtils.REQUEST_SEND_DELETE_FILE);
        MainFileTask.getInstance().insertTask(fileBean);
    }

    //开始获取文件
    public void findFile(String loadHash, int type, String sheetHash, String msgFp, boolean isScreen, int sumSheet) {
        // The file is recorded in UserSplitFileHelper before the find request is queued; loadHash
        // fills two of the arguments.
        UserSplitFileHelper.getInstence().insertPerFile(TAG + "_findFile", loadHash, type, loadHash, null, 0, sheetHash, 0, msgFp, isScreen, sumSheet);
        RequestFileBean bean = new RequestFileBean();
        bean.setMsgFp(msgFp);
        bean.setLoadHash(loadHash);
        bean.setRequestType(type);//文件类型
        bean.setRequestCode(NettyMsgUtils.REQUEST_SEND_FIND_FILE);
        MainFileTask.getInstance().insertTask(bean);
    }

    //获取文件
    public void getFile(String msgFp, String loadHash, int sheetIndex, String sheetHash, int sumSheet) {
        LogUtil.d(TAG, "getFile start loadHash:" + loadHash +

                " index:" + sheetIndex + " sheetHash:" + sheetHash + " and total is: " + sumSheet);
        // Same shape as an upload chunk but without data, naming which chunk of loadHash to fetch.
        RequestFileBean fileBean = new RequestFileBean();
        fileBean.setMsgFp(msgFp);
        fileBean.setLoadHash(loadHash);
        fileBean.setFileIndex(sheetIndex);
        fileBean.setFileTotal(TAG + "_getFile", sumSheet);
        fileBean.setPerHash(sheetHash);
        fileBean.setRequestCode(NettyMsgUtils.REQUEST_SEND_GET_FILE);
        MainFileTask.getInstance().insertTask(fileBean);
    }

    /**
     * Sets the guard directly, without the locks autoLogin takes around it.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void createChargeOrder(int goodsId) {
        LogUtil.d(TAG, "========do createChargeOrder========" + "goodsId is: " + goodsId);
        // A negative stored uid stops the call; zero and positive uids go through.
        if (checkLogin("createChargeOrder") < 0) return;
        // The goods id is sent boxed as the whole payload, with the literal request code 22.
        ServiceHandler.getInstance().newSend(goodsId, "balance", 22);
    }

    public void checkChargeOrder(String sign, String originalJson, long ordId) {
        LogUtil.d(TAG, "========do checkChargeOrder========" + "orderId: " + ordId);
        if (checkLogin("checkChargeOrder") < 0) return;
        // Packs the purchase signature, its JSON and the order id into a Charge.check_charge_order
        // message, sent with the literal code 23.
        Charge.check_charge_order body = Charge.check_charge_order.newBuilder()
                .setSign(sign)
                .setOriginalJson(originalJson)
                .setOrderId(ordId)
                .build();
        ServiceHandler.getInstance().newSend(body, "balance", 23);
    }

///////////////////////////////////////////////////////////充值订单////////////////////////////////////////////////////////////////////////

    public void getGoldHistory(int skip) {
        LogUtil.d(TAG, "========do getGoldHistory========" + "skip is: " + skip);
        if (checkLogin("getGoldHistory") < 0) return;
        // Pages of at most 20 records; skip is the offset, so the second page is requested with
        // skip 20.
        Charge.get_order_list getOrderList = Charge.get_order_list.newBuilder()
                .setSkip(skip)
                .setLimit(20)
                .build();
        ServiceHandler.getInstance().newSend(getOrderList, "balance", NettyMsgUtils.REQUEST_GET_GOLD_HISTORY);
    }

    public void getProducts(int code) {
        LogUtil.d(TAG, "getProducts is start");
        // The int code is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(code, "balance", NettyMsgUtils.REQUEST_GET_PRODUCTS);
    }

    public void getBeanList(int code) {
        // Same pattern as getProducts under a different request code.
        ServiceHandler.getInstance().newSend(code, "balance", NettyMsgUtils.REQUEST_GET_BEAN_LIST);
    }

    private int checkLogin(String print) {

        // Returns the stored uid after logging which request asked; callers treat a negative value
        // as not logged in.
        int uid = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "checkLogin::" + "request from : " + print + " and login uid is: " + uid);
        return uid;
    }

    public boolean getBalance() {
        LogUtil.d(TAG, "getBalance is start");
        // Returns the send result so callers can react to a failed send.
        return ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_BALANCE);

    }

    public void sendGift(int code, int acceptId, int count, String fp) {
        LogUtil.d(TAG, "sendGift is start");
        // code goes to fid, acceptId to with_id, count to with_type and fp to fp.
        SrpBean bean = new SrpBean();
        bean.setFid(code);
        bean.setWith_id(acceptId);
        bean.setWith_type(count);
        bean.setFp(fp);
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUEST_SEND_GIFT);
    }

    public void getGiftList(int code) {
        LogUtil.d(TAG, "getGiftList is start" + " page:" + code);
        ServiceHandler.getInstance().newSend(code, "chat", NettyMsgUtils.REQUEST_GET_GIFT_LIST);
    }

    public void beginMatch(int myId, String matchId, String matchType) {
        LogUtil.d(TAG, "beginMatch is start" + " uid:" + myId +

                " roomId:" + matchId + " matchType:" + matchType);
        // The auto flag in ServerMessageUtils is set true only for matchType "auto" and false for
        // every other value, before sending; a null matchType throws here.
        if (matchType.equals("auto")) {
            ServerMessageUtils.setIsAuto(true);
        } else {
            ServerMessageUtils.setIsAuto(false);
        }
        // myId goes to fid, matchId to reqId and matchType to code.
        SrpBean bean = new SrpBean();
        bean.setFid(myId);
        bean.setReqId(matchId);
        bean.setCode(matchType);
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUEST_BEGIN_MATCH);
    }

    public void cancelMatch(String matchId) {
        LogUtil.d(TAG, "cancelMatch is start" + " roomId:" + matchId);
        // The stored match id is emptied before the cancel is sent, not after a reply.
        SPCommonUtils.getInstance().setMatchId("");
        ServiceHandler.getInstance().newSend(matchId, "chat", NettyMsgUtils.REQUEST_CANCEL_MATCH);
    }

    public void joinRoom(String matchId) {
        LogUtil.d(TAG, "joinRoom is" + " roomId:" + matchId);
        // The match id string is the whole payload.
        ServiceHandler.getInstance().newSend(matchId, "chat", NettyMsgUtils.REQUEST_MATCHED_JOIN_ROOM);
    }

    public void quitRoom(String matchId) {
        Log.e("=====quitRoom", "====quitRoom==========");
        // Same string payload as joinRoom under the quit request code.
        ServiceHandler.getInstance().newSend(matchId, "chat", NettyMsgUtils.REQUEST_MATCHED_QUIT_ROOM);
    }

    public boolean sendRoomBeat(String matchId) {
        // Returns the send result for each room heartbeat.
        return ServiceHandler.getInstance().newSend(matchId, "chat", NettyMsgUtils.REQUEST_ROOM_HEAR_BEAT);
    }

    public void sendLiveGift(int fid, int giftId) {
        LogUtil.d(TAG, "sendLiveGift" + " fid:" + fid + " giftId:" + giftId);
        SrpBean bean = new SrpBean();
        bean.setFid(fid);
        bean.setWith_id(giftId);
        // A fresh UUID is made for every call, so two sends of the same gift carry different fp
        // values.
        bean.setFp(UUIDGenerator.getUUID());
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUEST_LIVE_GIFT);
    }

    public void getMatchHistoryList(int roomId, int page) {
        SrpBean bean = new SrpBean();
        // roomId goes to with_id and page to batId.
        bean.setWith_id(roomId);
        bean.setBatId(page);
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUETS_MATCH_HISTORY_LIST);

    }

    public void SfDialAgora(int roomId, int isVoice, int code) {
        SrpBean bean = new SrpBean();
        // roomId goes to fid, isVoice to agora_type and code to roomType.
        bean.setFid(roomId);
        bean.setAgora_type(isVoice);
        bean.setRoomType(code);
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUETS_SF_DIAL_AGORA);
    }

    public void SfRejectAgora(String roomId) {
        // The room id string is sent as the whole payload.
        ServiceHandler.getInstance().newSend(roomId, "chat", NettyMsgUtils.REQUETS_SF_REJECT_AGORA);
    }

    public void getModelPrice(int modId) {
        // The model id is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(modId, "chat", NettyMsgUtils.REQUEST_GET_MODEL_PRICE);
    }

    public void getChoosePrice() {
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_MATCH_CRITERIA_PRICE);

    }

    public void getPlusInfo() {
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_PLUS_INFO);
    }

    public void createPlusOrder(String code) {
        LogUtil.d(TAG, "createPlusOrder is start" + " plusGoodId:" + code);
        // The goods code string is the payload, with the literal request code 44.
        ServiceHandler.getInstance().newSend(code, "balance", 44);
    }

    public void checkPlusOrder(String greet, String orderId, String sign) {
        // greet goes to reqId, orderId to greet and sign to code; sent with the literal request
        // code 45.
        LogUtil.d(TAG, "checkPlusOrder is start" + " sign:" + greet + " originalJson:" + orderId);
        SrpBean bean = new SrpBean();
        bean.setReqId(greet);
        bean.setGreet(orderId);
        bean.setCode(sign);
        ServiceHandler.getInstance().newSend(bean, "balance", 45);
    }

    public void setCountry() {
        // Sent only while SPUserKeyUtils reports that no country has been set.
        if(!SPUserKeyUtils.getInstance().isSetCountry()){
            ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_SET_COUNTRY);
        }
    }

    public void getModelList(int page) {
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_MODEL_LIST);
    }

    public void getModelDetail(int uid) {
        // The uid is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_MODEL_DETAIL);
    }

    public void getOnlineModeList() {
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_GET_ONLINE_MOD_LIST);
    }

    public void getTaskList(){
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_TASK_LIST);
    }

    //发送临时会话文本消息
    public void sendTempChat(Object body) {
        LogUtil.d(TAG, "========do sendTempChat========");
        // The body is passed through unchanged, whatever type the caller built.
        ServiceHandler.getInstance().newSend(body, "chat", NettyMsgUtils.REQUEST_SEND_TEMP_CHAT);
    }

    //服务器请求客户端清除指定用户离线消息
    public void resServerReadTempMsg(int uid, String fp, boolean isStart, int remainUnreadCount) {
        // Returns without sending when fp is null or empty, or when uid is the logged-in user's
        // own uid.
        if (TextUtils.isEmpty(fp) || uid == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "========do resServerReadTempMsg" + " error of fp is null========");
            return;
        }
        // The remaining unread count goes into the limit field next to the fp.
        Message.Fp_limit fp_limit = Message.Fp_limit.newBuilder()
                .setFp(fp)
                .setLimit(remainUnreadCount)
                .build();
        SrpBean body = new SrpBean();
        // A one-entry map keyed by the other user's uid carries the Fp_limit; isStart goes to
        // agree.
        Map<Integer, Object> objectMap = new HashMap<>();
        objectMap.put(uid, fp_limit);
        body.setObject(objectMap);
        body.setAgree(isStart);
        ServiceHandler.getInstance().newSend(body, "chat", NettyMsgUtils.REQUEST_READ_TEMP_MSG);
    }

    public void getTempOfflineMsgOrNotifyMsgList(int fid, int requestDir, long act, int remaining_unread_count) {
        LogUtil.d(TAG, "========do getTempOfflineMsgOrNotifyMsgList========" + " reamin_unread_count is: " + remaining_unread_count+" type:"+requestDir);
        // fid goes to with_id, requestDir to with_type, act to offset_id and the unread count to
        // remain_unread_count.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(fid);
        srpBean.setWith_type(requestDir);
        srpBean.setOffset_id(act);
        srpBean.setRemain_unread_count(remaining_unread_count);
        ServiceHandler.getInstance().newSend(srpBean, "chat", NettyMsgUtils.REQUEST_GET_TEMP_OFFLINE);
    }

    public void getOnlineUser(int page) {
        LogUtil.d(TAG, "getOnlineUser is start" + " page:" + page);
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_ONLINE_USER);
    }
    public void getUserCore(int uid) {
        LogUtil.d(TAG, "getUserCore is start" + " uid:" + uid);
        // The uid is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_USER_CORE);

    }

    public void getFreeMsg() {
        LogUtil.d(TAG, "getFreeMsg is start");
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "chat", NettyMsgUtils.REQUEST_MAG_REST_FREE);
    }

    public void getUserLastTime(int uid) {
        LogUtil.d(TAG, "=============" + "getUserLastTime============");
        // Only the uid field of the SrpBean is set.
        SrpBean bean = new SrpBean();
        bean.setUid(uid);
        ServiceHandler.getInstance().newSend(bean, "setting", NettyMsgUtils.REQUEST_USER_LAST_TIME);
    }

    public void destoryAcount() {
        LogUtil.d(TAG, "========do destoryAcount========");
        // No body; the request code alone names the account deletion.
        ServiceHandler.getInstance().newSend(null, "login", NettyMsgUtils.REQUEST_DESTORY_ACOUNT);
    }

    public void setSwitch(boolean isEnable, int type) {
        // Logged and skipped like the balance calls when the stored uid is negative.
        if (checkLogin("setNotification") < 0) return;
        LogUtil.d(TAG, "setNotification" + " isEnable:" + isEnable +

                " type:" + type);
        Gson gson = new Gson();
        // A new Gson is passed to NettyMsgUtils.getInstance on each call; createSet turns the type
        // and on/off state into one long.
        long set = NettyMsgUtils.getInstance(gson).createSet(type, isEnable);
        LogUtil.d(TAG, "setNotification" + " set:" + set);
        // The long is sent as its decimal string through updateUserInfo with type 9 and withId 0;
        // for example a set of 12 is sent as greet "12".
        updateUserInfo(9, String.valueOf(set), 0);
    }

    public void setSearchGender(int genderType) {
        LogUtil.d(TAG, "setSearchGender" + " genderType:" + genderType);
        Gson gson = new Gson();
        // Builds the long with createGenderSet and sends it the same way as setSwitch, without the
        // uid check.
        long set = NettyMsgUtils.getInstance(gson).createGenderSet(genderType);
        updateUserInfo(9, String.valueOf(set), 0);
    }

    public void getOnOffProducts(int payNane) {
        LogUtil.d(TAG, "========" + "getOnOffProducts is start" + "========");
        // The int argument is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(payNane, "balance", NettyMsgUtils.REQUEST_GET_OFF_PRODUCTS);
    }

    public void getSupportUser() {
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_GET_SUPPORT_USER);
    }
    public void getUserOnlineState(int uid) {
        // The uid is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_USER_ONLINE_STATE);
    }

    public void callbackDummyMod(int modId,int payName,String orderId) {
        LogUtil.d(TAG, "callbackDummyMod" + " modId:" + modId + " second:" + payName + " RoomId:" + orderId);
        // modId goes to uid, payName to with_id and orderId to avater.
        SrpBean body = new SrpBean();
        body.setUid(modId);
        body.setWith_id(payName);
        body.setAvater(orderId);
        ServiceHandler.getInstance().newSend(body, "contacts", NettyMsgUtils.REQUEST_READ_DUMMY_MOD);

    }

    public void addCover(int category,String url) {

        LogUtil.d(TAG, "addCover" + " cate" + category + " url:" + url);
        // category goes to with_id and the url to greet.
        SrpBean body = new SrpBean();
        body.setWith_id(category);
        body.setGreet(url);
        ServiceHandler.getInstance().newSend(body, "contacts", NettyMsgUtils.REQUEST_ADD_COVER);

    }

    public void deleteCover(int coverId) {
        LogUtil.d(TAG, "deleteCover" + " id" + coverId);
        // The cover id is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(coverId, "contacts", NettyMsgUtils.REQUEST_DELETE_COVER);

    }

    public void getCover(int uid) {
        LogUtil.d(TAG, "getCover" + " id" + uid);
        // The uid is stored in ServerMessageUtils before the request is sent.
        ServerMessageUtils.setGetCoverId(uid);
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_GET_COVER);

    }

    public void getFakeOnlineUser(int hotCate) {
        // The category int is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(hotCate, "contacts", NettyMsgUtils.REQUEST_GET_FAKE_ONLINE_USER);

    }

    public void getFirstChargeInfo() {
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_FIRST_CHARGE);

    }

    public void getInviteUrl() {
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_GET_INVITE_URL);

    }

    public void getInviteOverView() {
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "contacts", NettyMsgUtils.REQUEST_INVITE_OVERVIEW);

    }

    public void getInviteUserList(int page) {
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_INVITE_RECORD);

    }

    public void pushToken() {
        String token = SPUserKeyUtils.getInstance().getPushToken();
        LogUtil.d(TAG, "========do pushToken========" + (" token is: " + token));
        // A stored token is sent with type 5; a null or empty token becomes "nopush" with type -1,
        // so the request is still sent.
        int withType = 5;
        if (TextUtils.isEmpty(token)) {
            LogUtil.d(TAG, "this devices no need push");
            token = "nopush";
            withType = -1;
        }
        SrpBean bean = new SrpBean();
        bean.setGreet(token);
        bean.setWith_type(withType);
        ServiceHandler.getInstance().newSend(bean, "login", NettyMsgUtils.REQUEST_PUSH_TOKEN);
    }

    // 发送Agora语音转文字
    public void sendAgoraChat(String fp, int uid, String content, String reqId,String languageType) {
        LogUtil.d(TAG, "sendAgoraChat" + " fp:" + fp + " fid:" + uid + " content:" + content + " roomId:" + reqId +" lang:"+languageType);

        // fp goes to fp, uid to fid, the text to greet, reqId to reqId and languageType to the
        // language field.
        SrpBean body = new SrpBean();
        body.setFp(fp);
        body.setFid(uid);
        body.setGreet(content);
        body.setReqId(reqId);
        body.setLanguageType(languageType);
        ServiceHandler.getInstance().newSend(body, "chat", NettyMsgUtils.REQUEST_AGORA_MSG);
    }

    public void getAgoraDiff(int msgId, String reqId) {
        LogUtil.d(TAG, "getAgoraDiff" + " msgId:" + msgId + " roomId:" + reqId);
        // msgId goes to batId and reqId to reqId.
        SrpBean bean = new SrpBean();
        bean.setBatId(msgId);
        bean.setReqId(reqId);
        ServiceHandler.getInstance().newSend(bean, "chat", NettyMsgUtils.REQUEST_AGORA_MSG_DIFF);
    }

    public void verifyWithdrawPassword(String code) {
        LogUtil.d(TAG, "verifyWithdrawPassword" + " start");
        // The code is passed through Md5Utils.md5 and only the digest is sent.
        String md5 = Md5Utils.md5(code);
        ServiceHandler.getInstance().newSend(md5, "balance", NettyMsgUtils.REQUEST_VERIFY_WITHDRAW_PSWD);
    }

    public void changeWithdrawPassword(String oldPassword,String newPassword ) {
        LogUtil.d(TAG, "changeWithdrawPassword" + " start");
        String oldMd5 = Md5Utils.md5(oldPassword);
        String newMd5 = Md5Utils.md5(newPassword);
        // Both codes are hashed first; the old digest goes to greet and the new one to password.
        SrpBean bean = new SrpBean();
        bean.setGreet(oldMd5);
        bean.setPassword(newMd5);
        ServiceHandler.getInstance().newSend(bean, "balance", NettyMsgUtils.REQUEST_CHANGE_WITHDRAW_PSWD);
    }

    public void createWithdrawPassword(String code) {
        LogUtil.d(TAG, "createWithdrawPassword" + " start");
        String md5 = Md5Utils.md5(code);
        // Hashed the same way as in verifyWithdrawPassword before sending.
        ServiceHandler.getInstance().newSend(md5, "balance", NettyMsgUtils.REQUEST_CREATE_WITHDRAW_PSWD);
    }

    public void getWithdrawRate() {
        LogUtil.d(TAG, "getWithdrawRate" + " start");
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_WITHDRAW_RATE);
    }

    public void getAccountList() {
        LogUtil.d(TAG, "getAccountList" + " start");
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_WITHDRAW_ACCOUNT_LIST);
    }

    public void withdrawBeans(String code, double beanNum, long userPayId, int beanRate) {
        LogUtil.d(TAG, "withdrawBeans" + " start" +
                " beans:" + beanNum + " accountId:" + userPayId + " rate:" + beanRate);
        String md5 = Md5Utils.md5(code);
        // The code digest goes to password, beanNum to doubleData, userPayId to offset_id and
        // beanRate to endSeq.
        SrpBean body = new SrpBean();
        body.setPassword(md5);
        body.setDoubleData(beanNum);
        body.setOffset_id(userPayId);
        body.setEndSeq(beanRate);
        ServiceHandler.getInstance().newSend(body, "balance", NettyMsgUtils.REQUEST_WITHDRAW_BEANS);
    }

    public void addWithdrawAccount(String code) {
        LogUtil.d(TAG, "addWithdrawAccount" + " start" + " account:" + code);
        // The account string is sent as given, without hashing.
        ServiceHandler.getInstance().newSend(code, "balance", NettyMsgUtils.REQUEST_ADD_WITHDRAW_ACCOUNT);
    }

    public void setDefaultAccount(long accountId) {
        LogUtil.d(TAG, "setDefaultAccount" + " start");
        // The account id is sent boxed as a long.
        ServiceHandler.getInstance().newSend(accountId, "balance", NettyMsgUtils.REQUEST_SET_DEFALT_WITHDRAW_ACCOUNT);
    }

    public void deleteWithdrawAccount(long accountId) {

        LogUtil.d(TAG, "deleteWithdrawAccount" + " start" +" account:" + accountId);
        // Same long payload as setDefaultAccount under the delete request code.
        ServiceHandler.getInstance().newSend(accountId, "balance", NettyMsgUtils.REQUEST_DEL_WITHDRAW_ACCOUNT);

    }

    public void thirdLogin(String greet,int isSign) {
        // greet carries the login data and isSign goes to fid.
        SrpBean body = new SrpBean();
        body.setGreet(greet);
        body.setFid(isSign);
        ServiceHandler.getInstance().newSend(body, "login", NettyMsgUtils.REQUEST_THIRD_LOGIN);
    }

    public void getBeanToDiamond() {
        LogUtil.d(TAG, "getBeanToDiamond" + " is start");
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_BEANS_TO_DIAMOND_RATE);
    }

    public void beanToDiamond(double beanNum, double diamandNum, String code) {
        String md5 = Md5Utils.md5(code);
        // The diamond amount goes to doubleData and the bean amount to doubleData2, the reverse of
        // the parameter order; the code is sent as its digest.
        SrpBean bean = new SrpBean();
        bean.setDoubleData(diamandNum);
        bean.setDoubleData2(beanNum);
        bean.setPassword(md5);
        ServiceHandler.getInstance().newSend(bean, "balance", NettyMsgUtils.REQUEST_BEANS_TO_DIAMOND);
    }

    public void getHotModelList(int page) {
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_HOT_MOD_LIST);
    }

    public void getALLModelList(int page) {
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_ALL_MOD_LOST);
    }

    public void getNewModelList(int page) {
        LogUtil.d(TAG, "getNewModelList" + " is start page:" + page);
        // The page number is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(page, "contacts", NettyMsgUtils.REQUEST_GET_NEW_LIST);
    }

    public void matchSwitch(boolean isCanFree) {
        LogUtil.d(TAG, "matchSwitch" + " start state:" + isCanFree);
        // The boolean is sent boxed as the whole payload on the setting channel.
        ServiceHandler.getInstance().newSend(isCanFree, "setting", NettyMsgUtils.REQUEST_MODEL_START_WORK);
    }

    public boolean getFreeMatch() {
        LogUtil.d(TAG, "getFreeMatch" + " is start");
        // Returns the send result to the caller.
        return ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_FREE_MATCH);
    }

    public void blackForBoard(int uid) {
        LogUtil.d(TAG, "blackForBoard" + " start uid:" + uid);
        // The uid is sent boxed as the whole payload.
        ServiceHandler.getInstance().newSend(uid, "contacts", NettyMsgUtils.REQUEST_BLACK_USER_FOR_BOARD);
    }

    public void getRewardMatch() {
        LogUtil.d(TAG, "getRewardMatch" + " is start");
        // No body; the request code alone names the request.
        ServiceHandler.getInstance().newSend(null, "balance", NettyMsgUtils.REQUEST_GET_REWARD_MATCH);
    }
}
