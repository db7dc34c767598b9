/*
 * The description of a picture (media type 1) or video (media type 3) message, kept as JSON in the
 * stored message content. The sender fills the local paths and, after the upload, loadHash and
 * sheetNum; only the fields without "local" meaning (loadHash, fileName, ext, width, height, size,
 * duration, sheetNum) go on the wire as the record's media content, with the thumbnail bytes and
 * url beside it. The receiver adds the Base64 thumbnail and the url from the record.
 */
package com.code.library.bean.chatbean;

public class MediaMsgBean {
    private int mediaType;
    private String loadHash;
    private String url;
    private String fileName;
    private String ext;
    private int width;
    private int height;
    /** Size in KB. */
    private long size;
    /** Duration in seconds (videos). */
    private int duration;
    private int sheetNum;
    private boolean encrypted;
    private int delAfterSecs;
    /** Base64 thumbnail (received media). */
    private String thumb;
    /** Thumbnail file on this device (own media). */
    private String thumbPath;
    /** Full file on this device (own media, or a finished download). */
    private String localPath;
    /** The original file when localPath is a compressed copy (own videos). */
    private String sourcePath;

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSheetNum() {
        return sheetNum;
    }

    public void setSheetNum(int sheetNum) {
        this.sheetNum = sheetNum;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getDelAfterSecs() {
        return delAfterSecs;
    }

    public void setDelAfterSecs(int delAfterSecs) {
        this.delAfterSecs = delAfterSecs;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** A copy with only the fields that go on the wire. */
    public MediaMsgBean wireCopy() {
        MediaMsgBean b = new MediaMsgBean();
        b.mediaType = mediaType;
        b.loadHash = loadHash;
        b.fileName = fileName;
        b.ext = ext;
        b.width = width;
        b.height = height;
        b.size = size;
        b.duration = duration;
        b.sheetNum = sheetNum;
        return b;
    }
}
