package com.code.library.bean.requestbean;

/*
 * http请求返回的bean: the similarity (percent) two faces need to count as the same person.
 */
public class FaceTBean {

    /**
     * threshold : 80
     */
    private int threshold;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        return "FaceTBean{threshold=" + threshold + '}';
    }
}
