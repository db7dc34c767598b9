/*
 * A gift as it travels in JSON: from ChooseGiftActivity to the chat ("giftInfo"), in the stored
 * gift message, and as the media content of a gift chat record (media type 8). The fields are
 * those of Gift.gift.
 */
package com.code.library.bean.chatbean;

public class GiftBean {
    private int id;
    private String url;
    private String name;
    private int price;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "GiftBean{id=" + id + ", name='" + name + "', price=" + price + "}";
    }
}
