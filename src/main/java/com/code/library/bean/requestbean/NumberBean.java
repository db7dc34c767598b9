/*
 * Holds one online-user count taken from an HTTP reply, with accessors and a toString for logging.
 */
package com.code.library.bean.requestbean;

/*
 * http请求返回的bean
 */

public class NumberBean {


    /**
     * online_user_num : 53
     */

    private int online_user_num;

    public int getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(int online_user_num) {
        this.online_user_num = online_user_num;
    }

    @Override
    public String toString() {
        return "NumberBean{" +
                "online_user_num=" + online_user_num +
                '}';
    }
}
