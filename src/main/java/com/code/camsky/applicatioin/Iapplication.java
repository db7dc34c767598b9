package com.code.camsky.applicatioin;

import android.app.Application;

import com.code.camsky.dagger.component.AppComponent;
import com.code.library.app.LibApp;

public class Iapplication extends Application {
    private static Iapplication instance;
    private AppComponent appComponent;

    public static Iapplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibApp.init(this);
        appComponent = new AppComponent() {
        };
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
