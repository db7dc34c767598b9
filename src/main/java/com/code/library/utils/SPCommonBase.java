/*
 * The app-wide preferences file "camsky_sc" behind SPCommonUtils, and the typed put/get that
 * SPUserBase, SPUserBaseOther and SPUserKeyBase use on their own files. When no
 * context was set through initContent, the running Application is used.
 */
package com.code.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.code.library.app.LibApp;

public class SPCommonBase {

    private static Context mContext;
    private static final String COMMON_FILE_NAME = "camsky_sc";

    private static final String TAG = "SPCommonBase";

    private SPCommonBase() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initContent(Context context) {
        mContext = context;
    }

    public static void put(String key, Object object) {
        put(prefs(mContext, COMMON_FILE_NAME), key, object);
    }

    public static Object get(String key, Object defaultObject) {
        return get(prefs(mContext, COMMON_FILE_NAME), key, defaultObject);
    }

    public static void clear() {
        prefs(mContext, COMMON_FILE_NAME).edit().clear().apply();
    }

    /** The file in the given context, else in the running Application. */
    static SharedPreferences prefs(Context context, String file) {
        return (context != null ? context : LibApp.getInstance().getApp()).getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under its own type (String, Integer, Boolean, Float, Long; anything else as
     * its text) and tells whether the stored value changed. A null value is logged and dropped.
     */
    static boolean put(SharedPreferences sp, String key, Object object) {
        if (object == null) {
            LogUtil.d(TAG, "put error of object is null");
            return false;
        }
        boolean isUpdate = !object.equals(sp.getAll().get(key));
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
        return isUpdate;
    }

    /** The runtime class of the default picks the getter; a null default reads a string. */
    static Object get(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
