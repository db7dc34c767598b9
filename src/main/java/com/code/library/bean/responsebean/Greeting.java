package com.code.library.bean.responsebean;

/**
 * One greeting of a user found by id: who sent it and its text.
 */
public class Greeting {

    private int uid;
    private String content;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
