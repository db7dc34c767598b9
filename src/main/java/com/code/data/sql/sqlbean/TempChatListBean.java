package com.code.data.sql.sqlbean;

/**
 * One row of the chat list (table TEMP_CHAT_LIST), one per peer fid: the newest message
 * (content, status = message type, time), the unread count and the unsent draft.
 */
public class TempChatListBean {

    private int fid;
    private int chatType;
    private String content;
    private int status;
    private long time;
    private int unreadCount;
    private String draftStr;

    public TempChatListBean() {
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDraftStr() {
        return draftStr;
    }

    public void setDraftStr(String draftStr) {
        this.draftStr = draftStr;
    }
}
