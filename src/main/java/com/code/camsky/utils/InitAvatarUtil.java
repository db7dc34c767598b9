/*
 * The single instance walks four MyConfig paths, the last being the debug-log path under the
 * documents folder, and makes each missing one with its parents; a folder that cannot be made is
 * only logged, so the loop goes on to the next.
 */
package com.code.camsky.utils;

import com.code.library.MyConfig;
import com.code.library.utils.LogUtil;

import java.io.File;

/** Makes the app's local folders (documents, cache, downloads, debug log) at start. */
public class InitAvatarUtil {
    private static final String TAG = "InitAvatarUtil";
    private static final InitAvatarUtil instance = new InitAvatarUtil();

    public static InitAvatarUtil getInstance() {
        return instance;
    }

    private InitAvatarUtil() {
    }

    public void initNativeResourceFolder() {
        String[] dirs = {MyConfig.BAT_DOCUMENTS_DIR, MyConfig.BAT_CACHE_DIR, MyConfig.BAT_DOWNLOAD_DIR,
                MyConfig.BAT_DOCUMENTS_DIR + MyConfig.BAT_DEBUG_LOG};
        for (String dir : dirs) {
            File file = new File(dir);
            // exists() comes first so a folder already there is not taken as a mkdirs failure.
            if (!file.exists() && !file.mkdirs()) {
                LogUtil.d(TAG, "initNativeResourceFolder::can not make " + dir);
            }
        }
    }
}
