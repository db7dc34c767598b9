/*
 * One model card of the feed lists.
 */
package com.code.camsky.bean;

import batprotobuf.Modstage;

/**
 * The text fields start as empty strings, so a card built with the no-argument constructor reads
 * "" rather than null until a setter changes them.
 */
public class CardViewBean {
    /** Values of cate: the cover (coverUrl) is a picture or a video. */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private int uid;
    private String name = "";
    private String avatar = "";
    private String avatar_frame = "";
    /**
     * The raw gender number from the server card, copied without mapping.
     */
    private int gender;
    /** An age (0 to 100) or a birthday for TimeUtils.getAge. */
    private long birthday;
    /** 0 offline, 1 online, 2 in a call. */
    private int status;
    /**
     * With the no-argument constructor this stays 0, which is neither IMAGE nor VIDEO.
     */
    private int cate;
    /** Storage key of the cover. */
    private String coverUrl = "";
    /** A plain picture URL. */
    private String cover = "";

    /**
     * Leaves uid, gender, birthday, status and cate at 0.
     */
    public CardViewBean() {
    }

    /**
     * Copies the server card field by field. Protobuf message getters return the field's default
     * instead of null, so the string fields stay non-null and the numbers default to 0.
     */
    public CardViewBean(Modstage.mod_card card) {
        uid = card.getUid();
        name = card.getName();
        avatar = card.getAvatar();
        avatar_frame = card.getAvatarFrame();
        gender = card.getGender();
        // Copied as the card sends it; whether it is an age or a birthday is left to the reader.
        birthday = card.getBirthday();
        status = card.getStatus();
        cate = card.getCate();
        // Both cover sources are kept: the storage key and the plain URL.
        coverUrl = card.getCoverUrl();
        cover = card.getCover();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public void setAvatar_frame(String avatar_frame) {
        this.avatar_frame = avatar_frame;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
