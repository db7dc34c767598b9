/*
 * One row of the one-to-one chat list as SingleChatAdapter shows it. The item type picks the row
 * layout: received rows (text 1, image 2, video 3, gift 38) and own rows (text 8, image 9,
 * video 19, gift 39), plus a centred tip row (100) for kinds this version cannot show. Rows are
 * built from stored messages by TempChatDataToInterfaceData.
 */
package com.code.library.bean.chatbean.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBaseBean implements MultiItemEntity {
    public static final int TYPE_TEXT_RECEIVE = 1;
    public static final int TYPE_IMAGE_RECEIVE = 2;
    public static final int TYPE_VIDEO_RECEIVE = 3;
    public static final int TYPE_GIFT_RECEIVE = 38;
    public static final int TYPE_TEXT_SEND = 8;
    public static final int TYPE_IMAGE_SEND = 9;
    public static final int TYPE_VIDEO_SEND = 19;
    public static final int TYPE_GIFT_SEND = 39;
    public static final int TYPE_TIP = 100;

    private int type;
    /** 1 sent by the user, 2 sent by the peer. */
    private int sendingMode;
    private String header;
    private String fp;
    private boolean showTime;
    private long time;
    /** Send state of the stored row: 1 sent, 2 failed, 3 sending, 5 read. */
    private int sendState;
    private int call_state;
    private int status;
    private long call_time;
    private int chat_type;
    private int senderId;
    private int fid;
    private Object mErrorInfo;

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendingMode() {
        return sendingMode;
    }

    public void setSendingMode(int sendingMode) {
        this.sendingMode = sendingMode;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getCall_state() {
        return call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCall_time() {
        return call_time;
    }

    public void setCall_time(long call_time) {
        this.call_time = call_time;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public Object getmErrorInfo() {
        return mErrorInfo;
    }

    public void setmErrorInfo(Object mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }
}
