package com.code.library.utils;

import com.code.library.MyConfig;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.io.IOException;

/**
 * Sets up log4j 1.x once per process: the root logger at DEBUG, appending to
 * debug_log/log4j.txt under the app's documents folder.
 */
public class Log4jConfigure {

    private static boolean configured;

    public void configure() {
        synchronized (Log4jConfigure.class) {
            if (configured) {
                return;
            }
            File dir = new File(MyConfig.BAT_DOCUMENTS_DIR + MyConfig.BAT_DEBUG_LOG);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Logger root = Logger.getRootLogger();
            try {
                root.addAppender(new FileAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p %c: %m%n"),
                        new File(dir, "log4j.txt").getPath(), true));
            } catch (IOException e) {
                e.printStackTrace();
            }
            root.setLevel(Level.DEBUG);
            configured = true;
        }
    }
}
