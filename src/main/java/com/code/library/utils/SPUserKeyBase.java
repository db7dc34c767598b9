/*
 * Wraps one shared-preferences file in static helpers that write, read, remove, clear and list
 * typed values by key. Every method opens the file through the static context, so initContent or
 * setmContext must run before any other call; otherwise the first access throws
 * NullPointerException. put and get are SPCommonBase's typed ones, which choose the preference
 * type from the runtime class of the value or of the default. remove and clear go through
 * SharedPreferencesCompat.apply, which uses the asynchronous apply when it is available and falls
 * back to commit.
 */
package com.code.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUserKeyBase {

    /**
     * Shared by every static method; a static reference keeps whatever context is passed in
     * reachable for the life of the process.
     */
    private static Context mContext;
    private static final String COMMON_FILE_NAME = "camsky_sk";

    private static final String TAG = "SPUserKeyBase";

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        SPUserKeyBase.mContext = mContext;
    }

    /**
     * All members are static; the throwing constructor blocks instantiation, even through
     * reflection.
     */
    private SPUserKeyBase() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void initContent(Context context) {
        mContext = context;
    }

    /**
     * A null value is logged and dropped, so any earlier value for the key stays untouched.
     * String, Integer, Boolean, Float and Long go to their own typed setters. Anything else, such
     * as a Double 1.5, is stored as its toString text "1.5" and must be read back with a String
     * default.
     */
    public static void put(String key, Object object) {
        SPCommonBase.put(mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_MULTI_PROCESS), key, object);
    }

    /**
     * The runtime class of defaultObject picks the getter, so get("n", 0) returns an Integer and
     * get("n", 0L) returns a Long. A key stored with another type makes the platform getter throw
     * ClassCastException. A null default falls to the string getter, which returns null when the
     * key is absent.
     */
    public static Object get(String key, Object defaultObject) {
        return SPCommonBase.get(mContext.getSharedPreferences(COMMON_FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }

    public static void remove(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Removes every key in this file, not only the keys written by one caller.
     */
    public static void clear() {
        SharedPreferences sp = mContext.getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(
                COMMON_FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns the platform's map of all entries; each value keeps the type it was stored with.
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = mContext.getSharedPreferences(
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
