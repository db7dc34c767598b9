/*
 * Generic envelope for an HTTP reply: a numeric Code, a Msg string and a payload Data whose type T
 * is chosen by the caller, all reached through plain getters and setters.
 */
package com.code.library.bean.requestbean;

/*
 * http请求返回的bean
 */
public class FaceBaseBean<T> {

    private int Code;
    private String Msg;
    private T Data;

    @Override
    public String toString() {
        // Data is printed through its own toString, so a nested bean appears inline.
        return "FaceBaseBean{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Data=" + Data +
                '}';
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }


}
