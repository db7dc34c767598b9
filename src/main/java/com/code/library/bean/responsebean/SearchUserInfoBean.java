/*
 * A mutable record of one looked-up user: each getter returns exactly what the matching setter
 * stored, with no logic in between. Several values stay in raw form, such as the greetings as JSON
 * text, the bat id as text, and the friend relation as both an int status and a boolean, so
 * parsing and reconciling them falls to whoever reads the bean. Unset fields read as 0, false or
 * null.
 */
package com.code.library.bean.responsebean;

/**
 * A user found by id (the contact-with-greeting reply), as ChatActivity gets it.
 */
public class SearchUserInfoBean {

    /** the uid */
    private int mFid;
    private String mNickname;
    private String mAvatar;
    /** the bat id as text */
    private String mBatMsgNum;
    private String remark;
    /**
     * Kept as a string exactly as received; nothing here decodes it.
     */
    private String pubKey;
    private String greetingId;
    /** the greetings as a JSON array of Greeting */
    private String grts;
    private int userType;
    /** the raw friend status */
    private int status;
    private boolean isblacklist;
    /**
     * Independent of status and isblacklist; nothing here keeps these in step.
     */
    private boolean friend;
    /** 1 when adding this user is restricted */
    private int mOnlyMeCanAdd;
    private int login_state;
    /** the last online time */
    private long time;
    /** the uid who greeted first */
    private int firstSayHiPeopleUid;
    private boolean bestNum;
    /** the VIP grade */
    private int plusStep;
    /** the avatar frame */
    private String plusCircle;

    /**
     * Accessors keep the m prefix in their names (getmFid, setmFid), so callers must use that
     * spelling.
     */
    public int getmFid() {
        return mFid;
    }

    public void setmFid(int mFid) {
        this.mFid = mFid;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getmBatMsgNum() {
        return mBatMsgNum;
    }

    /**
     * Takes the id already as text; no number conversion happens here.
     */
    public void setmBatMsgNum(String mBatMsgNum) {
        this.mBatMsgNum = mBatMsgNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getGreetingId() {
        return greetingId;
    }

    public void setGreetingId(String greetingId) {
        this.greetingId = greetingId;
    }

    public String getGrts() {
        return grts;
    }

    /**
     * Stored unchecked; malformed JSON is accepted here and only fails where it is parsed.
     */
    public void setGrts(String grts) {
        this.grts = grts;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIsblacklist() {
        return isblacklist;
    }

    public void setIsblacklist(boolean isblacklist) {
        this.isblacklist = isblacklist;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public int getmOnlyMeCanAdd() {
        return mOnlyMeCanAdd;
    }

    /**
     * Stored as any int; only 1 carries the meaning noted on the field, and other values are not
     * rejected.
     */
    public void setmOnlyMeCanAdd(int mOnlyMeCanAdd) {
        this.mOnlyMeCanAdd = mOnlyMeCanAdd;
    }

    public int getLogin_state() {
        return login_state;
    }

    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }

    public long getTime() {
        return time;
    }

    /**
     * A long with no unit fixed here; reads as 0 when never set.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public int getFirstSayHiPeopleUid() {
        return firstSayHiPeopleUid;
    }

    public void setFirstSayHiPeopleUid(int firstSayHiPeopleUid) {
        this.firstSayHiPeopleUid = firstSayHiPeopleUid;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public void setPlusStep(int plusStep) {
        this.plusStep = plusStep;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }
}
