/*
 * Maps a small set of lowercase language tags to Locale objects and returns the device locale for
 * any tag not in the map.
 */
package com.code.library.utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportLanguageUtils {

    /**
     * Lookups match keys exactly, case included, so "zh-cn" is found and "zh-CN" is not.
     */
    private static Map<String, Locale> supportMap = new HashMap<String, Locale>() {
        {
            put("zh-cn", new Locale("zh", "CN"));// 中文(简体)
            put("zh-hk", new Locale("zh", "HK"));// 中文(繁體)香港
            put("zh-tw", new Locale("zh", "TW"));// 中文(繁體)台灣
            put("en", Locale.ENGLISH);// English
            put("ar", new Locale("ar", ""));// 阿拉伯語
        }
    };

    public static boolean isSupportLanguage(String language) {
        return supportMap.containsKey(language);
    }

    public static Locale getSupportLanguage(String language) {
        return isSupportLanguage(language) ? supportMap.get(language) : getSystemLocale();
    }

    /**
     * From API 24 the first entry of the system configuration's locale list is used; earlier
     * versions read the JVM default locale.
     */
    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Locale.getDefault();
        }
    }

}
