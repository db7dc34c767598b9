package com.code.camsky.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Reads the installed version of the app. */
public class APKVersionCodeUtils {
    private static APKVersionCodeUtils instance;

    public static synchronized APKVersionCodeUtils getInstance() {
        if (instance == null) {
            instance = new APKVersionCodeUtils();
        }
        return instance;
    }

    /** The version name, or "" when it cannot be read. */
    public String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
