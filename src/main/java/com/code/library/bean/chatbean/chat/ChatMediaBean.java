/*
 * What picture and video rows share: the upload percent of an own one still being sent
 * (currentProgress), the Base64 thumbnail that came with a received one (thumb) or its file
 * (thumbPath), its file-server hash and sheets, and its size.
 */
package com.code.library.bean.chatbean.chat;

public class ChatMediaBean extends ChatBaseBean {
    private int currentProgress;
    private boolean encry;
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
