/*
 * A picture row. localPath is the full picture on this device (own pictures, or a finished
 * download); thumb is the Base64 thumbnail that came with a received picture. currentProgress is
 * the upload percent of an own picture that is still being sent.
 */
package com.code.library.bean.chatbean.chat;

public class ChatImageBean extends ChatBaseBean {
    private int currentProgress;
    private boolean encry;
    private String localPath;
    private String thumb;
    private String thumbPath;
    private String loadHash;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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
