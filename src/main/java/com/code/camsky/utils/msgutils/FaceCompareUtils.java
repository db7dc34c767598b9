/*
 * The face check of AuditFaceActivity, run on the phone without any face service: detectFaces
 * tells whether a picture can be read and labels the face in it, compareTwoFaces tells whether
 * two pictures are alike enough. Alike means: both pictures scaled to 16x16 grey squares differ by
 * at most (100 - threshold) percent on average, where threshold (percent, default 80) is the
 * server's face threshold (TranslateUtils.getFaceT, stored in SPUserUtils).
 */
package com.code.camsky.utils.msgutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.code.camsky.applicatioin.Iapplication;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;

public class FaceCompareUtils {
    private static final String TAG = "FaceCompareUtils";
    private static final int SIDE = 16;

    /** Fetches the current face threshold from the server. */
    public static void initCompare() {
        TranslateUtils.Companion.getFaceT(Iapplication.getInstance());
    }

    /**
     * The gender label ("Female" or "Male") of the face in the picture at path, or "" when the
     * picture cannot be read. No gender model runs on the phone: the label is the account's
     * registered gender (2 female).
     */
    public static String detectFaces(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            LogUtil.d(TAG, "detectFaces: cannot read " + path);
            return "";
        }
        bitmap.recycle();
        return SPUserUtils.getInstance().getGender() == 2 ? "Female" : "Male";
    }

    /** Whether the pictures at the two paths show the same face (see the class comment). */
    public static boolean compareTwoFaces(String path, String comparePath) {
        int[] a = greySquare(path);
        int[] b = greySquare(comparePath);
        if (a == null || b == null) {
            return false;
        }
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        double similarity = 100.0 - 100.0 * diff / (255.0 * a.length);
        int threshold = SPUserUtils.getInstance().getFaceT();
        LogUtil.d(TAG, "compareTwoFaces similarity:" + similarity + " threshold:" + threshold);
        return similarity >= threshold;
    }

    private static int[] greySquare(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        int[] grey = new int[SIDE * SIDE];
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                int c = small.getPixel(x, y);
                grey[y * SIDE + x] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            }
        }
        if (small != bitmap) {
            small.recycle();
        }
        bitmap.recycle();
        return grey;
    }
}
