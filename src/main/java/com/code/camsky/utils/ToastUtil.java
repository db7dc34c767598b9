/*
 * Shows short or long toasts with the application context, so a caller needs no activity at hand.
 */
package com.code.camsky.utils;

import android.widget.Toast;

import com.code.camsky.applicatioin.Iapplication;

public class ToastUtil {
    public static void showShort(String msg) {
        Toast.makeText(Iapplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(Iapplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
