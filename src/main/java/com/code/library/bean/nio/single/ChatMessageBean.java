package com.code.library.bean.nio.single;

/**
 * One one-to-one chat message as the app handles it between the wire (Message.Msg_record) and
 * the store; also the JSON that a chat send carries.
 */
public class ChatMessageBean {
    /** the sender */
    private int uid;
    /** the receiver */
    private int toUid;
    /** the message fingerprint */
    private String fp;
    /** text, or the media JSON */
    private String content;
    /** the message type: 0 text, 1 image, 3 video, 8 gift, -1/-2 special */
    private int status;
    /** the send time, ms */
    private long time;
    private int chat_type;
    /** of the sender */
    private String nickname;
    private String remark;
    /** the sender's avatar */
    private String urlPath;
    private boolean bestNum;
    /** whether the sender is customer service */
    private boolean kf;
    private boolean show_in_chatlist;
    private int unread_offline_msg_num;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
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

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public boolean isKf() {
        return kf;
    }

    public void setKf(boolean kf) {
        this.kf = kf;
    }

    public boolean isShow_in_chatlist() {
        return show_in_chatlist;
    }

    public void setShow_in_chatlist(boolean show_in_chatlist) {
        this.show_in_chatlist = show_in_chatlist;
    }

    public int getUnread_offline_msg_num() {
        return unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(int unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }
}
