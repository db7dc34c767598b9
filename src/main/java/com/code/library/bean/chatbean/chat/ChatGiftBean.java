/*
 * A gift row: the gift as ChooseGiftActivity picked it (id, name, picture url, price, text).
 */
package com.code.library.bean.chatbean.chat;

/**
 * Plain holder with no checks: every setter stores its argument as given, so null strings and zero
 * or negative numbers pass through unchanged.
 */
public class ChatGiftBean extends ChatBaseBean {
    private int giftId;
    private String giftName;
    private String giftUrl;
    /**
     * A whole number with no unit or currency recorded here; an unset price reads as 0.
     */
    private int giftPrice;
    private String giftDesc;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }
}
