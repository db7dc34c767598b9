package com.code.camsky;

/** Gets the translation credentials fetched over HTTP. */
public interface TranslateHttpListener {
    void success(Object data);
}
