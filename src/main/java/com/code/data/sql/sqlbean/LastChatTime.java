package com.code.data.sql.sqlbean;

/**
 * The newest message time of one chat (table LAST_CHAT_TIME): mGid is the peer, mUid the
 * current user and mChatType the chat type (1 one-to-one). ShowTimeUtils reads it to decide
 * whether a message gets a time label.
 */
public class LastChatTime {

    private int mGid;
    private int mUid;
    private int mChatType;
    private long mLastTime;

    public LastChatTime() {
    }

    public int getMGid() {
        return mGid;
    }

    public void setMGid(int mGid) {
        this.mGid = mGid;
    }

    public int getMUid() {
        return mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getMChatType() {
        return mChatType;
    }

    public void setMChatType(int mChatType) {
        this.mChatType = mChatType;
    }

    public long getMLastTime() {
        return mLastTime;
    }

    public void setMLastTime(long mLastTime) {
        this.mLastTime = mLastTime;
    }
}
