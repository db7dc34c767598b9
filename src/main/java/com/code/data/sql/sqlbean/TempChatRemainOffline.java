package com.code.data.sql.sqlbean;

/**
 * Offline messages of one peer that are still to be fetched page by page (table
 * TEMP_CHAT_REMAIN_OFFLINE): how many remain, the dialog's total unread count, the send time the
 * next page starts from, and whether this record is the one to run first.
 */
public class TempChatRemainOffline {

    private Long id;
    private int fid;
    private int remainOfflineNum;
    private int totalOfflineUnreadNum;
    private long currentTime;
    private boolean executeFlag;

    public TempChatRemainOffline() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getRemainOfflineNum() {
        return remainOfflineNum;
    }

    public void setRemainOfflineNum(int remainOfflineNum) {
        this.remainOfflineNum = remainOfflineNum;
    }

    public int getTotalOfflineUnreadNum() {
        return totalOfflineUnreadNum;
    }

    public void setTotalOfflineUnreadNum(int totalOfflineUnreadNum) {
        this.totalOfflineUnreadNum = totalOfflineUnreadNum;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public boolean getExecuteFlag() {
        return executeFlag;
    }

    public void setExecuteFlag(boolean executeFlag) {
        this.executeFlag = executeFlag;
    }
}
