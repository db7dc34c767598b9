package com.code.library.bean.nio.single;

/**
 * A ChatMessageBean with how it is to be stored and shown.
 */
public class ChatMessageHelperBean {
    private ChatMessageBean chatMessageBean;
    /** whether the message came in (rather than went out) */
    private boolean received;
    /** whether it came with the offline messages */
    private boolean offline;
    /** whether it came with a later offline page */
    private boolean is_remain_offline;
    /** 1 sent, 2 received */
    private int sourceType;
    /** the send state */
    private int state;
    /** whether its time is shown above it */
    private boolean showTime;
    private int chatType;

    @Override
    public String toString() {
        return "ChatMessageHelperBean{received=" + received + ", offline=" + offline
                + ", is_remain_offline=" + is_remain_offline + ", sourceType=" + sourceType + ", state=" + state
                + ", showTime=" + showTime + ", chatType=" + chatType + "}";
    }

    public ChatMessageBean getChatMessageBean() {
        return chatMessageBean;
    }

    public void setChatMessageBean(ChatMessageBean chatMessageBean) {
        this.chatMessageBean = chatMessageBean;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isIs_remain_offline() {
        return is_remain_offline;
    }

    public void setIs_remain_offline(boolean is_remain_offline) {
        this.is_remain_offline = is_remain_offline;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}
