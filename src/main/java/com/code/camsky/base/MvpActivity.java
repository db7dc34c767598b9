package com.code.camsky.base;

import android.os.Bundle;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.dagger.component.AppComponent;

/** A screen that takes what it needs from the application component before its own onCreate runs. */
public class MvpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIn(Iapplication.getInstance().getAppComponent());
    }

    protected void injectIn(AppComponent appComponent) {
    }
}
