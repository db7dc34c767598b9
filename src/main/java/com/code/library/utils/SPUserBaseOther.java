/*
 * The preferences file "camsky_so" for per-user values that SPUserUtils.Clear keeps (the language),
 * typed as in SPCommonBase; put tells whether the stored value changed.
 */
package com.code.library.utils;

import android.content.Context;

public class SPUserBaseOther {

    private static Context mContext;
    private static final String COMMON_FILE_NAME = "camsky_so";

    private SPUserBaseOther() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initContent(Context context) {
        mContext = context;
    }

    public static boolean put(String key, Object object) {
        return SPCommonBase.put(SPCommonBase.prefs(mContext, COMMON_FILE_NAME), key, object);
    }

    public static Object get(String key, Object defaultObject) {
        return SPCommonBase.get(SPCommonBase.prefs(mContext, COMMON_FILE_NAME), key, defaultObject);
    }
}
