package com.code.data.sql.sqlbean;

import batprotobuf.Modstage;
import batprotobuf.User;
import batprotobuf.UsersMid;

/**
 * A peer's profile as stored locally (table USER_FRIENDS_INFO), keyed by fid (the peer's uid).
 * gender 2 is female; status 7 marks the support account; regain is the country code; plus the
 * VIP grade and plusCircle its avatar frame; isBlack is the local block flag.
 */
public class UserFriendsInfoBean {

    private int fid;
    private String bat_id;
    private String nickname;
    private String avatar;
    private String remark;
    private int gender;
    private int status;
    private int userType;
    private String regain;
    private int plus;
    private String plusCircle;
    private boolean isBestNum;
    private boolean isBlack;

    public UserFriendsInfoBean() {
    }

    /** From the sender summary that comes with a chat message. */
    public UserFriendsInfoBean(User.Im_user_summary summary) {
        this.fid = summary.getUid();
        this.nickname = summary.getNickName();
        this.avatar = summary.getAvatar();
        this.remark = summary.getRemarkByMe();
        this.userType = summary.getUserType();
        this.isBestNum = summary.getIsBestNum() == 1;
    }

    /** From a user core record (the support account), with the status the caller gives. */
    public UserFriendsInfoBean(UsersMid.userCore userCore, int status) {
        this.fid = userCore.getUid();
        this.nickname = userCore.getNickName();
        this.avatar = userCore.getAvatar();
        this.status = status;
    }

    /** From a model's detail record. */
    public UserFriendsInfoBean(Modstage.mod_info modInfo) {
        this.fid = modInfo.getUid();
        this.nickname = modInfo.getNickName();
        this.avatar = modInfo.getAvatar();
        this.gender = modInfo.getGender();
        this.status = modInfo.getStatus();
        this.regain = modInfo.getCountry();
        this.plus = modInfo.getVipGrade();
        this.plusCircle = modInfo.getAvatarFrame();
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getBat_id() {
        return bat_id;
    }

    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegain() {
        return regain;
    }

    public void setRegain(String regain) {
        this.regain = regain;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public boolean getIsBestNum() {
        return isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }
}
