package com.code.library.bean.requestbean;

/**
 * The result of one report-image upload, posted on the EventBus: SUCCESS with the uploaded path,
 * or ERROR with the error text in path; count is the number of images being uploaded.
 */
public class ReportImageInfoBean {
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    private int type;
    private int count;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
