package com.code.library.bean.requestbean;

/**
 * A code, a text and optional data, as posted on the EventBus (for example code -2 with the
 * typing peer's uid as text, 280 for a server heartbeat, 2222 with a friend's details).
 */
public class BaseBean<T> {
    @Override
    public String toString() {
        return "BaseBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
