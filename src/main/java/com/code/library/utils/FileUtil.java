package com.code.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File helpers: deleting a file or folder tree, wiping the app's own files, and copying a file.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static FileUtil instance;

    private FileUtil() {
    }

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /**
     * Deletes file, or a folder with everything in it. A missing file is left alone.
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            LogUtil.d(TAG, "deleteFile failed: " + file.getPath());
        }
    }

    /**
     * Deletes dir; with a null dir, the content of the app's own folders (files, cache and their
     * external counterparts), which is the local data of the signed-in user.
     */
    public void deleteFile(Context context, File dir) {
        if (dir != null) {
            deleteFile(dir);
            return;
        }
        File[] roots = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                context.getExternalCacheDir()};
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            File[] children = root.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
    }

    /**
     * Copies the file at source to target through file channels; false if that fails.
     */
    public boolean fileCopy_channel(String source, String target) {
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            long size = in.size();
            long done = 0;
            while (done < size) {
                done += in.transferTo(done, size - done, out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
