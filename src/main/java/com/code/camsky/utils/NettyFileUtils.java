package com.code.camsky.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.code.library.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** File helpers for chat media. */
public class NettyFileUtils {
    private static final String TAG = "NettyFileUtils";
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 200;
    private static final NettyFileUtils instance = new NettyFileUtils();

    public static NettyFileUtils getInstance() {
        return instance;
    }

    private NettyFileUtils() {
    }

    /**
     * Writes a small JPEG of the image into the cache folder as thumb_NAME.jpg and returns its
     * path; "" when the image cannot be read or written.
     */
    public String getImageThumbnailPath(Context context, String filePath, String name) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return "";
            }
            File thumb = new File(context.getCacheDir(), "thumb_" + name + ".jpg");
            try (OutputStream out = new FileOutputStream(thumb)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            bitmap.recycle();
            return thumb.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "getImageThumbnailPath::" + e.getMessage());
            return "";
        }
    }
}
