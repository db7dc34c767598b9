package com.code.library.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language tag sent to the server: the language chosen in the app when it is one of
 * SupportLanguageUtils' tags, else the system locale, as "language" or "language-country"
 * (for example "en", "zh-tw").
 */
public class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * Never null.
     */
    public static String getLanguageForServer(Context context) {
        Locale locale = SupportLanguageUtils.getSupportLanguage(SPUserUtils.getInstance().getLanguage());
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (country == null || country.isEmpty()) {
            return language;
        }
        return language + "-" + country;
    }
}
