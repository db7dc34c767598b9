package com.code.library.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * An id for this device, sent as the imei of the connection details: the Android id, or when the
 * system has none, a random id made once and kept in SPUserKeyUtils.
 */
public class UniqueIDUtils {

    private UniqueIDUtils() {
    }

    /**
     * Never null.
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SPUserKeyUtils.getInstance().getUniqueID();
        if (TextUtils.isEmpty(id)) {
            id = UUIDGenerator.getUUID();
            SPUserKeyUtils.getInstance().setUniqueID(id);
        }
        return id;
    }
}
