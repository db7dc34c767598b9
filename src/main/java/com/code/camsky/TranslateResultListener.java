package com.code.camsky;

/** Gets a finished translation together with the fp of the message it belongs to. */
public interface TranslateResultListener {
    void translateSuccess(String translate, String fp);
}
