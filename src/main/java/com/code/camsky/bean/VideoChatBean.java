/*
 * One row of the in-call chat list. itemType picks the row's look: 1 received text, 8 sent text,
 * 38 received gift, 39 sent gift.
 */
package com.code.camsky.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * As a MultiItemEntity, the adapter picks each row's layout from getItemType.
 */
public class VideoChatBean implements MultiItemEntity {
    public static final int ACCEPT_TEXT = 1;
    public static final int SEND_TEXT = 8;
    public static final int ACCEPT_GIFT = 38;
    public static final int SEND_GIFT = 39;

    /**
     * Fixed at construction, with no setter, so a row keeps its look.
     */
    private int itemType;
    /**
     * The message's id; receiveText compares it to drop a peer message shown before.
     */
    private String fp = "";
    private String content = "";
    /**
     * Empty until a translation for this fp arrives.
     */
    private String translate = "";
    /**
     * giftReply sets it on SEND_GIFT rows; other rows keep null unless set.
     */
    private SendGiftBean sendGiftBean;

    public VideoChatBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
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

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public SendGiftBean getSendGiftBean() {
        return sendGiftBean;
    }

    public void setSendGiftBean(SendGiftBean sendGiftBean) {
        this.sendGiftBean = sendGiftBean;
    }
}
