/*
 * A video row. videoLocalpath is the video on this device; duration is in seconds; the still
 * shown in the row and the rest are in ChatMediaBean.
 */
package com.code.library.bean.chatbean.chat;

public class ChatVideoBean extends ChatMediaBean {
    private String videoLocalpath;
    private int duration;

    public String getVideoLocalpath() {
        return videoLocalpath;
    }

    public void setVideoLocalpath(String videoLocalpath) {
        this.videoLocalpath = videoLocalpath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
