/*
 * A picture row. localPath is the full picture on this device (own pictures, or a finished
 * download); the rest is in ChatMediaBean.
 */
package com.code.library.bean.chatbean.chat;

public class ChatImageBean extends ChatMediaBean {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
