package com.code.library.utils;

import java.util.Calendar;

/**
 * Time on the server's clock: the device clock plus the difference kept in SPUserKeyUtils, which
 * the sync-time reply and the server message ids set. Also the age for a birthday.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Now on the server's clock, in milliseconds.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + SPUserKeyUtils.getInstance().getDiffTime();
    }

    /**
     * Takes the server clock from a server message id (seconds × 2^32) and keeps its difference to
     * the device clock.
     */
    public static void initServerTime(long messageId) {
        long serverTime = (long) (messageId / 4.294967296E09 * 1000.0);
        SPUserKeyUtils.getInstance().setDiffTime(serverTime - System.currentTimeMillis());
    }

    /**
     * The age in whole years, as text, of a birthday given in epoch seconds.
     */
    public static String getAge(long birthday) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(getCurrentTime());
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday * 1000L);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }
}
