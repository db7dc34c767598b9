/*
 * Turns protobuf one-to-one temp-chat records, whether pushed live by the server or pulled in a
 * remaining-offline batch, into chat message beans, stores them through TempChatMessageHelper and
 * raises notifications. A single record goes handleMsg → handleProtoDataToMsgBean
 * (buildFriendLogic, then handleMsgLogic) → transferMsgToDataBaseAndUI, which picks the
 * notification text by status and inserts the row. handleRemainSingleOfflienMsg parses each entry
 * of a batch and feeds it through the same path, then bulk-inserts the results. The only shared
 * state is the caller's offline_map, whose keys "is_offline", "remain_offline", "unread",
 * "show_in_chatlist" and "read_fp" steer every step. buildFriendLogic must run before
 * handleMsgLogic, because media building reads the bean's isKf flag.
 */
package com.code.camsky.netty;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;

import com.code.camsky.R;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.utils.notifyutils.NotifyUtils;
import com.code.data.sql.sqlbean.TempChatMessageBean;
import com.code.data.sql.sqlbean.UserFriendsInfoBean;
import com.code.data.sql.sqlhelper.TempChatMessageHelper;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.data.utils.ShowTimeUtils;
import com.code.library.Constants;
import com.code.library.bean.nio.single.ChatMessageBean;
import com.code.library.bean.nio.single.ChatMessageHelperBean;
import com.code.library.bean.requestbean.BaseBean;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.TempMediaMessageProtoBufBuilder;
import com.code.library.utils.UUIDGenerator;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TempChatReceiverManagement{

    private static final String TAG = "TempChatReceiverManagement";
    /**
     * Eagerly created, holds no mutable fields, and the private constructor keeps it the only
     * instance.
     */
    private static final TempChatReceiverManagement single = new TempChatReceiverManagement();

    public static TempChatReceiverManagement getInstance() {
        return single;
    }

    private TempChatReceiverManagement() {
    }

    /**
     * 处理普通消息但来自服务器推送消息
     *
     * @param msg
     */
    public TempChatMessageBean handleMsg(Object msg, Map<Integer, User.Im_user_summary> logicRlt, int chat_type,
                             HashMap<String, Object> offline_map) {
        LogUtil.d(TAG, "===========handleMsg msg in===========");
        ChatMessageHelperBean messageHelperBean;
        boolean remain_offline = false;
        // "remain_offline" is optional and defaults to false, unlike "is_offline", which is
        // unboxed directly further down and must be present.
        if (offline_map.get("remain_offline") != null){
            remain_offline = (boolean) offline_map.get("remain_offline");
        }
        //build Msg
        messageHelperBean = handleProtoDataToMsgBean(msg, logicRlt, chat_type, offline_map);
        // Null here covers an own message, a missing "is_offline" key or any parse or cast
        // failure, all of which handleProtoDataToMsgBean turns into null.
        if (messageHelperBean == null) {
            LogUtil.e(TAG, "handleMsg::build msg entity is null");
            return null;
        }
        messageHelperBean.setReceived(true);
        messageHelperBean.setIs_remain_offline(remain_offline);
        boolean isOffline = messageHelperBean.isOffline();
        ChatMessageBean bean = messageHelperBean.getChatMessageBean();
        LogUtil.d(TAG, "handleMsg::" + messageHelperBean.toString()
        +" and remain_offline is: "+remain_offline);
        // Only chat type 1 is handled; any other value is logged and dropped without storing or
        // notifying.
        if (chat_type == 1) {
            Message.Msg_record record = (Message.Msg_record) msg;
            //only online message return response
            if (!isOffline && !remain_offline) {
                // A read response goes back only for a live push: entries pulled by
                // handleRemainSingleOfflienMsg set remain_offline true, so they never trigger it.
                TcpRequestHelper.getInstance().resServerReadTempMsg(bean.getUid(), bean.getFp(), false,
                        1);
            }
            return transferMsgToDataBaseAndUI(messageHelperBean, record, offline_map);
        } else {
            LogUtil.e(TAG, "handleMsg::build msg error by chat type invalid: " + chat_type);
            return null;
        }

    }

    /**
     * 处理服务通知单聊
     *
     * @param serviceMsg
     */
    public TempChatMessageBean handleNotifyMsg(Message.Msg_service serviceMsg, Map<Integer, User.Im_user_summary> logicRlt,
                                   HashMap<String, Object> offline_map) {
        // Only logs the action type and returns null, so callers store nothing for service
        // entries.
        LogUtil.d(TAG, "handleNotifyMsg::status is: " + serviceMsg.getAction().getActionType());

        return null;
    }


    /**
     * 将proto数据转化成msg bean用于UI展示
     */
    public ChatMessageHelperBean handleProtoDataToMsgBean(Object msg, Map<Integer, User.Im_user_summary> logicRlt,
                                              int chat_type, HashMap<String, Object>offline_map) {
        ChatMessageHelperBean messageHelperBean;
        try {
            int uid = SPUserUtils.getInstance().getUid();
            ChatMessageBean bean = new ChatMessageBean();
            // The cast assumes a Msg_record; any other object throws ClassCastException, which the
            // catch below turns into null.
            Message.Msg_record record = (Message.Msg_record) msg;
            Media.Media_record mediaRecord = record.getMedia();
            // Unboxing throws NullPointerException when the key is absent, so "is_offline" is a
            // hard precondition for this method.
            boolean is_offline = (boolean) offline_map.get("is_offline");
            int msg_uid = record.getFrom();
            int msg_fid = record.getTo();
            // Friend info is filled first because handleMsgLogic passes bean.isKf() into the media
            // builder.
            buildFriendLogic(bean, logicRlt, msg_uid);
            LogUtil.d(TAG, "handleProtoDataToMsgBean::uid is: "
                    + msg_uid
                    + " and fid is: "
                    + msg_fid
                    +" and chat_type is: "
                    +chat_type
                    +" and is_offline is: "
                    + is_offline);
            //build operate msg logic
            handleMsgLogic(bean, record, chat_type, mediaRecord, offline_map);
            messageHelperBean = new ChatMessageHelperBean();
            //過濾掉自己的消息
            if(msg_uid == SPUserUtils.getInstance().getUid()){
                return null;
            }
            bean.setToUid(SPUserUtils.getInstance().getUid());
            bean.setUid(msg_uid);
            //Sourcetype define the User type
            messageHelperBean.setSourceType(2);
            messageHelperBean.setState(5);
            //is show time
            if (ShowTimeUtils.isShowTime(msg_uid == uid ? msg_fid : msg_uid,
                    1, bean.getTime())) {
                messageHelperBean.setShowTime(true);
            } else {
                messageHelperBean.setShowTime(false);
            }
            messageHelperBean.setChatType(chat_type);
            messageHelperBean.setOffline(is_offline);
            messageHelperBean.setChatMessageBean(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return messageHelperBean;
    }

    /**
     * 操作消息content 和 隐藏信息(只存在于离线拉取消息)
     *
     * @param bean
     */
    private void handleMsgLogic(ChatMessageBean bean, Message.Msg_record record, int chat_type,
                                Media.Media_record mediaRecord, HashMap<String, Object> offline_map) {
        boolean has_show = false;
        int unread = 0;
        // Throws NullPointerException on a missing key; the exception surfaces in
        // handleProtoDataToMsgBean's catch.
        boolean is_offline = (boolean) offline_map.get("is_offline");
        // "show_in_chatlist" and "unread" are consulted only for offline records; for live ones
        // they stay false and 0.
        if(is_offline){
            Object object = offline_map.get("show_in_chatlist");
            if (object != null){
                has_show = (boolean) object;
            }
            object = offline_map.get("unread");
            if (object != null){
                unread = (int) object;
            }
        }
        long msg_id = record.getMsgIncreasId();
        int msg_type = record.getMsgType();
        LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline
                + " and show_in_chatlist is: " + has_show + " and msg_id is: : " + msg_id
                + " and unread is: "+unread
                + " and msg type is: "+msg_type
                + " and burn state is: "+ record.getDelSwitch());
        //handle offline logic
        if (is_offline && has_show) {
            LogUtil.d(TAG, "buildMsgLogic::find show in chat list msg");
            bean.setShow_in_chatlist(true);
            bean.setUnread_offline_msg_num(unread);
        }
        bean.setFp(record.getMsgFp());
        //media msg
        if (mediaRecord != null && !TextUtils.isEmpty(mediaRecord.toString())) {
            int media_type = mediaRecord.getMediaType();
            LogUtil.d(TAG, "handleMsgLogic::media type is: " + media_type);
            String media_content;
            ByteString record_content = mediaRecord.getMediaContent();
            ByteString record_thumbnail = mediaRecord.getThumbnail();
            String file_url = mediaRecord.getUrl();
            boolean record_encrypt = mediaRecord.getEncrypted();
            String thnumdnail;
            LogUtil.d(TAG, "handleMsgLogic::encrypted:" + record_encrypt);
            // Base64.DEFAULT inserts line breaks into longer output; the builder receives the
            // thumbnail in that form.
            thnumdnail = Base64.encodeToString(record_thumbnail.toByteArray(), Base64.DEFAULT);
            media_content = TempMediaMessageProtoBufBuilder.getInstence(
                    Iapplication.getInstance().getmGson())
                    .buildMediaBean(record_content, media_type, thnumdnail, chat_type , bean.isKf(),
                            file_url, record_encrypt);
            // Both branches store the same status and content, so media with empty built content
            // is still kept, with only the log differing.
            if (!TextUtils.isEmpty(media_content)) {
                bean.setStatus(media_type);
                bean.setContent(media_content);
                LogUtil.d(TAG, "handleMsgLogic::" + "media_type:" + media_type + " deleteTime:" + record.getDelAfterSecs()+
                        " and media content is: "+ media_content);
            } else {
                LogUtil.d(TAG, "handleMsgLogic::get media content is null!!!");
                bean.setStatus(media_type);
                bean.setContent(media_content);
            }
        } else {
            LogUtil.d(TAG, "handleMsgLogic::text type");
            // Message types -1 and -2 set only the status and leave the content unset.
            if(msg_type == -1){
                bean.setStatus(-1);
            }else if(msg_type == -2){
                bean.setStatus(-2);
            }else if(!TextUtils.isEmpty((String) offline_map.get("read_fp"))){
                //阅读回执
                String readFp = (String) offline_map.get("read_fp");
                LogUtil.d(TAG, "handleMsgLogic::find read fp is: "+readFp);
                bean.setFp(readFp);
            }else{
                bean.setStatus(0);
                LogUtil.d(TAG, "handleMsgLogic::msg is: "+record.getMsg());
                bean.setContent(record.getMsg());
            }
        }
        // Time and chat type are set on every branch, media or text, online or offline.
        bean.setTime(record.getSendTime());
        bean.setChat_type(chat_type);
        LogUtil.d(TAG, "handleMsgLogic::read burn state is: "+record.getDelSwitch());
    }

    /**
     * build chat message friend info from the user summary map
     *
     * @param bean
     * @param logicRlt
     * @param msg_id
     */
    public void buildFriendLogic(ChatMessageBean bean, Map<Integer, User.Im_user_summary> logicRlt,
                                 int msg_id) {
        //is it self msg no need to build friend info
        LogUtil.d(TAG, "buildFriendLogic::userId is: " + msg_id);
        // Own messages leave the bean's friend fields unset.
        if (msg_id == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "buildFriendLogic::self msg no need build friend info");
            return;
        }
        // A null or empty summary map leaves the bean untouched, without the anonymous fallback
        // used below.
        if (logicRlt != null && logicRlt.size() > 0) {
            User.Im_user_summary rltUserInfoBean = logicRlt.get(msg_id);
            // rlt_info is not null
            if (rltUserInfoBean != null && !TextUtils.isEmpty(rltUserInfoBean.toString())) {
                int userType = rltUserInfoBean.getUserType();
                LogUtil.d(TAG, "buildFriendLogic::userType is: " + userType);
                String remark = rltUserInfoBean.getRemarkByMe();
                bean.setNickname(rltUserInfoBean.getNickName());
                bean.setBestNum(rltUserInfoBean.getIsBestNum() == 1);
                bean.setRemark(remark);
                bean.setUrlPath(rltUserInfoBean.getAvatar());
                // The kf flag is true either for user type 1 or when the sender id is 2, whatever
                // the summary says.
                bean.setKf(userType == 1 || msg_id == 2);
                //插入好友数据库
                UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(rltUserInfoBean));
            } else {
                // The kf flag falls back to the sender-id rule alone, and a fixed placeholder
                // nickname is used.
                bean.setKf(msg_id == 2);
                bean.setNickname("ANONYMOUS");
                LogUtil.d(TAG, "buildFriendLogic::get user info is null");
            }
        }

    }

    /**
     * 保存数据库与通知UI 更新
     *
     * @param messageHelperBean
     */
    private TempChatMessageBean transferMsgToDataBaseAndUI(ChatMessageHelperBean messageHelperBean, Message.Msg_record record,
                                               HashMap<String, Object> offline_map) {
        ChatMessageBean bean = messageHelperBean.getChatMessageBean();
        boolean isOffline = messageHelperBean.isOffline();
        // 保存 SQLite 数据库
        int status = bean.getStatus();
        int msg_uid = bean.getUid();
        int toUid = bean.getToUid();
        LogUtil.d(TAG, "transferMsgToDataBaseAndUI::status is: " + status
        +" and uid is： "
        +msg_uid+" and to uid is: "+toUid);
        // The status set by handleMsgLogic picks the notification body: 0 uses the message text, 1
        // image, 3 video, 8 and -2 the gift string, and any other value the version_low string.
        // E.g. an online record with status 3 notifies with R.string.video, then inserts.
        switch (status) {
            case 0:
                String content = bean.getContent();
                // Offline records are inserted without a notification; every branch returns
                // insertData's result.
                if (!isOffline) {
                    showNotify(bean, content);
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
            case 1:
                if (!isOffline) {
                    showNotify(bean, Iapplication.getInstance().getmActivity().getResources()
                            .getString(R.string.image));
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
            case 3:
                if (!isOffline) {
                    showNotify(bean, Iapplication.getInstance().getmActivity().getResources()
                            .getString(R.string.video));
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
            case 8:
                if (!isOffline) {
                    showNotify(bean, Iapplication.getInstance().getmActivity().getResources()
                            .getString(R.string.get_gift));
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
            case -2:
                // Status -2 also broadcasts a BaseBean with code -2 and the sender uid as its text
                // over EventBus, before notifying and inserting.
                BaseBean baseBean = new BaseBean();
                baseBean.setCode(-2);
                baseBean.setMsg(String.valueOf(msg_uid));
                EventBus.getDefault().post(baseBean);
                if (!isOffline) {
                    showNotify(bean, Iapplication.getInstance().getmActivity().getResources()
                            .getString(R.string.get_gift));
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
            default:
                if (!isOffline) {
                    showNotify(bean, Iapplication.getInstance().getmActivity().getResources()
                            .getString(R.string.version_low));
                }
                return TempChatMessageHelper.getSingleton().insertData(isOffline, messageHelperBean);
        }
    }

    /**
     * 处理离线剩余一对一离线消息
     *
     * @param msg
     * @param remain_size
     * @return
     */
    public Map<String, Object> handleRemainSingleOfflienMsg(Message.Res_offline msg, int remain_size) {
        Map<String, Object> resultMap = new HashMap<>();
        // Stays -999 when the batch is empty or when the last entry fails before its send time is
        // read.
        long currentOfflineTime = -999;
        int temp_unread = remain_size;
        List<TempChatMessageBean> offlineMsgBeanList = new ArrayList<>();
        HashMap<String, Object> offlineMsgParams = new HashMap<>();
        // Entries are run as not offline but remaining offline: handleMsg skips the read response,
        // while transferMsgToDataBaseAndUI still notifies for each one.
        offlineMsgParams.put("is_offline", false);
        offlineMsgParams.put("remain_offline", true);
        offlineMsgParams.put("unread", temp_unread);
        Map<Integer, User.Im_user_summary> resultMapMap =
                msg.getRltInfo().getUsrsMapMap();
        List<Message.Msg_template> subMsgList = msg.getMsgsList();
        int off_size = subMsgList.size();
        String fp = "";
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::offline size is: " + off_size);
        for (int i = 0; i < off_size; i++) {
            // Each entry has its own try, so a malformed entry is skipped and the rest of the
            // batch still goes through.
            try {
                boolean is_service = subMsgList.get(i).getIsService();
                ByteString bts = subMsgList.get(i).getMsgData();
                TempChatMessageBean chatMessageBean;
                if (is_service) {
                    Message.Msg_service data = Message.Msg_service.parseFrom(bts);
                    //用户通知单聊消息
                    chatMessageBean = TempChatReceiverManagement.getInstance().handleNotifyMsg(data,
                            resultMapMap, offlineMsgParams);
                    // Always false for now, since handleNotifyMsg returns null; the fp and time
                    // below are still recorded.
                    if (chatMessageBean != null) {
                        if (TextUtils.isEmpty(chatMessageBean.getFp())) {
                            // An empty fp is replaced with a generated UUID, so every stored bean
                            // has one.
                            chatMessageBean.setFp(UUIDGenerator.getUUID());
                        }
                        offlineMsgBeanList.add(chatMessageBean);
                    }
                    // The fp comes from the first entry and the time from the last, e.g. with 3
                    // entries, fp from index 0 and time from index 2.
                    if (i == 0) {
                        fp = data.getMsgFp();
                    }
                    if (i == off_size - 1) {
                        currentOfflineTime = data.getSendTime();
                    }
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: "
                            + currentOfflineTime);
                } else {
                    Message.Msg_record data = Message.Msg_record.parseFrom(bts);
                    int msgType = data.getMsgType();
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::" +
                            "msgType is: " + msgType);
                    // The record's msg type is passed as chat_type, and handleMsg continues only
                    // when that value is 1; other types give null and are not added.
                    chatMessageBean = TempChatReceiverManagement.getInstance().handleMsg(data,
                            resultMapMap, msgType, offlineMsgParams);
                    if (chatMessageBean != null) {
                        if (TextUtils.isEmpty(chatMessageBean.getFp())) {
                            chatMessageBean.setFp(UUIDGenerator.getUUID());
                        }
                        offlineMsgBeanList.add(chatMessageBean);
                    }
                    if (i == 0) {
                        fp = data.getMsgFp();
                    }
                    if (i == off_size - 1) {
                        currentOfflineTime = data.getSendTime();
                    }
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: "
                            + data.getSendTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int offlineMsgListSize = offlineMsgBeanList.size();
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline size is: "+offlineMsgListSize);
        // Bulk insertion is skipped when no entry produced a bean.
        if (offlineMsgListSize > 0){
           //Insert data into database
            TempChatMessageHelper.getSingleton().insertList(offlineMsgBeanList);
        }
        // Callers read the stored count, the last send time and the first fp under these keys.
        resultMap.put("offline_size",offlineMsgListSize);
        resultMap.put("currentTime",currentOfflineTime);
        resultMap.put("msg_fp_single", fp);
        return resultMap;
    }

    /**
     * show single chat msg notification
     *
     * @param msg
     */
    private void showNotify(ChatMessageBean msg, String content) {
        // Failures here are swallowed, so the database insert that follows in
        // transferMsgToDataBaseAndUI still runs.
        try {
            int msg_uid = msg.getUid();
            LogUtil.d(TAG, "show single msg notify and send msg uid is: " + msg_uid);
            // No notification for own messages or for sender id 1.
            if (msg_uid == SPUserUtils.getInstance().getUid() || msg_uid == 1) {
                return;
            }
            Bundle bundle = new Bundle();
            // These extras go with the notification to HaloMainActivity: "key"
            // SHOW_MSG_FROM_NOTIFICATION, chat type SINGLE_CHAT and the sender as fid.
            bundle.putInt("key", Constants.SHOW_MSG_FROM_NOTIFICATION);
            bundle.putInt("chat_type", Constants.SINGLE_CHAT);
            bundle.putInt("fid", msg_uid);
            bundle.putInt("unread_offline_msg_num", msg.getUnread_offline_msg_num());
            // Muting is applied from the single-chat notify setting before the notification is
            // created, so every call refreshes it.
            NotifyUtils.getInstance().muteNotify(
                    !SPUserUtils.getInstance().getSetting_SingleMsgNotify());
            // With preview turned off, the text is replaced by the generic new_msg string, so no
            // message content shows in the notification.
            if (!SPUserUtils.getInstance().getSetting_SingleMsgPreview()) {
                content = Iapplication.getInstance().getmActivity().getResources()
                        .getString(R.string.new_msg);
            }
            NotifyUtils.getInstance().createNotification(Iapplication.getInstance(), msg.getNickname(), content,
                    msg_uid, HaloMainActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
