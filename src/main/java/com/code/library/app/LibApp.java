package com.code.library.app;

import android.app.Application;

/**
 * Holds the running Application for the library code; the app sets it up first thing in onCreate,
 * before MyConfig is read.
 */
public class LibApp {
    private static LibApp instance;
    private final Application app;

    private LibApp(Application app) {
        this.app = app;
    }

    public static void init(Application app) {
        instance = new LibApp(app);
    }

    public static LibApp getInstance() {
        return instance;
    }

    public Application getApp() {
        return app;
    }
}
