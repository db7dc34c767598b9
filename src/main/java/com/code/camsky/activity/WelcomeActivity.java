package com.code.camsky.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;

/**
 * The launcher: shows the welcome screen full screen. StartAppFromWebActivity starts it with the
 * boolean extra "from" set when the app was opened from a web link.
 */
public class WelcomeActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_main);
    }
}
