package com.code.library.bean.requestbean;

import com.code.library.utils.LogUtil;

/**
 * One file-server request (upload, delete, find or get of a file sheet) as queued for the file
 * tasks, and the progress those tasks report back.
 */
public class RequestFileBean {
    /** the fingerprint of the chat message the file belongs to */
    private String msgFp;
    /** the hash of the whole file */
    private String loadHash;
    /** the hash of this sheet (chunk) */
    private String perHash;
    /** the index of this sheet */
    private int fileIndex;
    /** the number of sheets */
    private int fileTotal;
    /** the sheet bytes of an upload */
    private byte[] data;
    /** 0x12 upload, 0x13 delete, 0x14 find, 0x15 get */
    private int requestCode;
    /** the file type of a find */
    private int requestType;
    private boolean voiceFile;
    private boolean downLoadComplete;
    /** the local path once the file is complete */
    private String filepath;

    public String getMsgFp() {
        return msgFp;
    }

    public void setMsgFp(String msgFp) {
        this.msgFp = msgFp;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public String getPerHash() {
        return perHash;
    }

    public void setPerHash(String perHash) {
        this.perHash = perHash;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public int getFileTotal() {
        return fileTotal;
    }

    /**
     * tag names the caller, for the log.
     */
    public void setFileTotal(String tag, int fileTotal) {
        LogUtil.d("RequestFileBean", "setFileTotal " + fileTotal + " from " + tag);
        this.fileTotal = fileTotal;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(boolean voiceFile) {
        this.voiceFile = voiceFile;
    }

    public boolean isDownLoadComplete() {
        return downLoadComplete;
    }

    public void setDownLoadComplete(boolean downLoadComplete) {
        this.downLoadComplete = downLoadComplete;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
