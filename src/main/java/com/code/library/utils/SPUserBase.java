/*
 * The per-user preferences file "camsky_su" behind SPUserUtils, typed as in SPCommonBase.
 */
package com.code.library.utils;

import android.content.Context;

/**
 * All members are static and share the context set by initContent, so initContent must run before
 * put, get or clear; the constructor throws so no instance is ever made.
 */
public class SPUserBase {

    private static Context mContext;
    private static final String COMMON_FILE_NAME = "camsky_su";

    private SPUserBase() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initContent(Context context) {
        mContext = context;
    }

    public static void put(String key, Object object) {
        // put and get hand the "camsky_su" preferences to SPCommonBase, which handles the value
        // types.
        SPCommonBase.put(SPCommonBase.prefs(mContext, COMMON_FILE_NAME), key, object);
    }

    public static Object get(String key, Object defaultObject) {
        return SPCommonBase.get(SPCommonBase.prefs(mContext, COMMON_FILE_NAME), key, defaultObject);
    }

    public static void clear() {
        // clear removes every key in "camsky_su"; apply writes in the background without waiting.
        SPCommonBase.prefs(mContext, COMMON_FILE_NAME).edit().clear().apply();
    }
}
