package com.code.library.bean.requestbean;

/**
 * One tile of the report screen's image grid: a chosen image (NOMAL) or the "add" tile (ADD,
 * the default); also carries a picker result.
 */
public class ReportIamgeBean {
    public static final int ADD = 0;
    public static final int NOMAL = 1;

    /** the image path, or "add" */
    private String file;
    /** ADD or NOMAL */
    private int type;
    /** the picker result, a List<LocalMedia> */
    private Object result;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
