/*
 * A video row. videoLocalpath is the video on this device; thumb (Base64) or thumbPath gives the
 * still shown in the row; duration is in seconds. currentProgress is the upload percent of an
 * own video that is still being sent.
 */
package com.code.library.bean.chatbean.chat;

public class ChatVideoBean extends ChatBaseBean {
    private int currentProgress;
    private boolean encry;
    private String videoLocalpath;
    private String thumb;
    private String thumbPath;
    private String loadHash;
    private int duration;
    private int width;
    private int height;
    private int sheetNum;

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public String getVideoLocalpath() {
        return videoLocalpath;
    }

    public void setVideoLocalpath(String videoLocalpath) {
        this.videoLocalpath = videoLocalpath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSheetNum() {
        return sheetNum;
    }

    public void setSheetNum(int sheetNum) {
        this.sheetNum = sheetNum;
    }
}
