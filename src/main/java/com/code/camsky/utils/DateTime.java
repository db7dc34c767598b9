package com.code.camsky.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats times for display. */
public class DateTime {
    private static DateTime instance;

    public static synchronized DateTime getInstens() {
        if (instance == null) {
            instance = new DateTime();
        }
        return instance;
    }

    /** Year-month-day of a time given in seconds or milliseconds (values below 10^11 are seconds). */
    public String formaTimeYMD(long time) {
        long millis = Math.abs(time) < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
