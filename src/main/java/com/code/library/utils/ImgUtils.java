/*
 * Reads a picture file's size without decoding it: "w" and "h" in pixels (0 when unreadable).
 */
package com.code.library.utils;

import android.graphics.BitmapFactory;

import java.util.HashMap;

public class ImgUtils {

    public static HashMap<String, Integer> getImgInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        HashMap<String, Integer> map = new HashMap<>();
        map.put("w", Math.max(options.outWidth, 0));
        map.put("h", Math.max(options.outHeight, 0));
        return map;
    }
}
