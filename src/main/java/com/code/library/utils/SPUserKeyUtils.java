/*
 * Device values that outlive a sign-out, as named, typed getters and setters over SPUserKeyBase
 * ("camsky_sk"), in the manner of SPUserUtils: the last message id sent, the difference between
 * server and device clock, whether the country was sent, the push token and the fallback device
 * id.
 */
package com.code.library.utils;

import com.code.library.app.LibApp;

public class SPUserKeyUtils {

    private static SPUserKeyUtils mSPUserKeyUtils;

    private SPUserKeyUtils() {
    }

    /**
     * The first call hands the running Application to SPUserKeyBase, which needs a context.
     */
    public static SPUserKeyUtils getInstance() {
        synchronized (SPUserKeyUtils.class) {
            if (mSPUserKeyUtils == null) {
                if (SPUserKeyBase.getmContext() == null) {
                    SPUserKeyBase.initContent(LibApp.getInstance().getApp());
                }
                mSPUserKeyUtils = new SPUserKeyUtils();
            }
            return mSPUserKeyUtils;
        }
    }

    /**
     * The message id of the last encrypted request, 0 before the first.
     */
    public long getMessageId() {
        return (long) SPUserKeyBase.get("messageId", 0L);
    }

    public void setMessageId(long messageId) {
        SPUserKeyBase.put("messageId", messageId);
    }

    /**
     * Server time minus device time, in milliseconds.
     */
    public void setDiffTime(long diffTime) {
        SPUserKeyBase.put("diffTime", diffTime);
    }

    public long getDiffTime() {
        return (long) SPUserKeyBase.get("diffTime", 0L);
    }

    /**
     * Whether the server accepted the country of this device.
     */
    public void setCountry(boolean isSetCountry) {
        SPUserKeyBase.put("isSetCountry", isSetCountry);
    }

    public boolean isSetCountry() {
        return (boolean) SPUserKeyBase.get("isSetCountry", false);
    }

    /**
     * The push token of this device; empty when there is none.
     */
    public String getPushToken() {
        return (String) SPUserKeyBase.get("pushToken", "");
    }

    /**
     * The device id made by UniqueIDUtils when the system gives none; empty before.
     */
    public String getUniqueID() {
        return (String) SPUserKeyBase.get("uniqueID", "");
    }

    public void setUniqueID(String uniqueID) {
        SPUserKeyBase.put("uniqueID", uniqueID);
    }
}
