package com.code.camsky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.library.utils.AppManager;

/**
 * Shown when the server signs this account out because it signed in elsewhere (MainService has
 * already closed the connection and wiped the stored user). OK leaves every screen for sign-in.
 */
public class DialogAcountActivity extends MvpActivity {
    public static final String TAG = "DialogAcountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_account_offline);
        setFinishOnTouchOutside(false);
        findViewById(R.id.tv_ok).setOnClickListener(v -> toLogin());
    }

    private void toLogin() {
        AppManager.getAppManager().finishAllActivity();
        AppManager.getAppManager().simpleStartActivity(this, new Intent(this, LoginActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
