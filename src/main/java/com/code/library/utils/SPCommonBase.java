/*
 * The app-wide preferences file "camsky_sc" behind SPCommonUtils: static put/get/remove/clear/
 * contains/getAll with the value type taken from the value or the default, as SPUserKeyBase does.
 * When no context was set through initContent or setmContext, the running Application is used.
 */
package com.code.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.code.library.app.LibApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPCommonBase {

    /**
     * Shared by every static method; a static reference keeps whatever context is passed in
     * reachable for the life of the process.
     */
    private static Context mContext;
    private static final String COMMON_FILE_NAME = "camsky_sc";

    private static final String TAG = "SPCommonBase";

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        SPCommonBase.mContext = mContext;
    }

    /**
     * All members are static; the throwing constructor blocks instantiation, even through
     * reflection.
     */
    private SPCommonBase() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initContent(Context context) {
        mContext = context;
    }

    /**
     * The context set by initContent or setmContext, else the running Application.
     */
    private static Context context() {
        return mContext != null ? mContext : LibApp.getInstance().getApp();
    }

    /**
     * A null value is logged and dropped, so any earlier value for the key stays untouched.
     * String, Integer, Boolean, Float and Long go to their own typed setters. Anything else, such
     * as a Double 1.5, is stored as its toString text "1.5" and must be read back with a String
     * default.
     */
    public static void put(String key, Object object) {
        if (object == null) {
            LogUtil.d(TAG, "put error of object is null");
            return;
        }
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_MULTI_PROCESS);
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
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The runtime class of defaultObject picks the getter, so get("n", 0) returns an Integer and
     * get("n", 0L) returns a Long. A key stored with another type makes the platform getter throw
     * ClassCastException. A null default falls to the string getter, which returns null when the
     * key is absent.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, (String) defaultObject);
        }
    }

    public static void remove(String key) {
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Removes every key in this file, not only the keys written by one caller.
     */
    public static void clear() {
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(String key) {
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns the platform's map of all entries; each value keeps the type it was stored with.
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = context().getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static class SharedPreferencesCompat {

        /**
         * Looked up once when the nested class initialises; null means the editor exposes no
         * public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        /**
         * When apply was found, it is invoked reflectively; it returns at once and writes to disk
         * in the background. If the method is missing or the reflective call throws, the change is
         * written with the synchronous commit instead, and its boolean result is discarded.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (InvocationTargetException e) {
                // fall through
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // fall through
                e.printStackTrace();
            }
            editor.commit();
        }
    }

}
