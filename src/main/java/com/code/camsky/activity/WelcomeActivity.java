package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;

/**
 * The launcher: shows the welcome screen full screen, then sends a signed-in user (a stored uid
 * and auth key) on to the main screen, which signs them in again, and anyone else to sign-in.
 * StartAppFromWebActivity starts it with the boolean extra "from" set when the app was opened from
 * a web link.
 */
public class WelcomeActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_main);
        boolean signedIn = SPUserUtils.getInstance().getUid() != -1 && SPUserUtils.getInstance().getAuthKeyId() != 0L;
        Intent next = new Intent(this, signedIn ? HaloMainActivity.class : LoginActivity.class);
        AppManager.getAppManager().simpleStartActivity(this, next);
        AppManager.getAppManager().simpleFinishActivity(this);
    }
}
