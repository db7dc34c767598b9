package com.code.camsky.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.service.KeepLiveService;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * App-wide helpers: the keep-live service, the connection check that every failed send or
 * heartbeat ends in, and small text, keyboard and clipboard helpers.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static final Utils instance = new Utils();
    private int badgeCount;

    public static Utils getInstance() {
        return instance;
    }

    private Utils() {
    }

    public void startKeepLiveServer() {
        Context context = Iapplication.getInstance();
        Intent intent = new Intent(context, KeepLiveService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stopKeepLiveServer() {
        Context context = Iapplication.getInstance();
        context.stopService(new Intent(context, KeepLiveService.class));
    }

    /**
     * Keeps the unread count for the launcher badge. Stock Android draws no number badge of its
     * own (launchers take it from the notifications), so nothing else is done here.
     */
    public void setBadgeCount(int count, boolean clear) {
        badgeCount = Math.max(count, 0);
        LogUtil.d(TAG, "setBadgeCount::count is: " + badgeCount + " and clear is: " + clear);
    }

    /**
     * Reached 2 s after a heartbeat timeout, a failed send or a dropped connection: for a signed-in
     * user the connection is checked (pinged, or started again when dead) with the last good
     * server index. Signed out (uid -1, e.g. after logout), nothing is started again.
     */
    public void checkAliveServer() {
        int uid = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "checkAliveServer::uid is: " + uid);
        if (uid == -1) {
            return;
        }
        ServiceHandler.getInstance().startNewApiService(TAG + "_checkAliveServer",
                SPCommonUtils.getInstance().getCurrentConnectIPIndex());
    }

    /** A server language value ("zh_CN", "EN") as the lower-case tag the app keeps ("zh-cn", "en"). */
    public String formartLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        return language.trim().replace('_', '-').toLowerCase(Locale.ROOT);
    }

    /**
     * The name (onlyName true) or the extension (false) of a file name; "" when the name has no
     * dot. "photo.jpg" gives "photo" and "jpg".
     */
    public String getFormatName(boolean onlyName, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot <= 0 || dot == fileName.length() - 1) {
            return "";
        }
        return onlyName ? fileName.substring(0, dot) : fileName.substring(dot + 1);
    }

    /** A last-seen time (seconds or milliseconds) as relative text such as "5 minutes ago". */
    public String formatTime(Context context, long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Hides the soft keyboard of the activity. */
    public void closeJp(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Puts the text on the clipboard. */
    public void copy(String text) {
        ClipboardManager cm = (ClipboardManager) Iapplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The number rounded to at most the given decimals, without trailing zeros: 112.50 gives "112.5". */
    public String doubleToString(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
