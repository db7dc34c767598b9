/*
 * A text row, or a tip row whose text says what could not be shown.
 */
package com.code.library.bean.chatbean.chat;

public class ChatTextBean extends ChatBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
