package com.code.camsky;

/** Told when an upload to the storage has finished. */
public interface OssUpdateSuccessListener {
    void ossUpdateSuccess();
}
