/*
 * Handles the app being opened from a web link: it shows the welcome layout full screen, logs the
 * URI's host, path, scheme and the gid and action query parameters, then starts WelcomeActivity
 * with the "from" extra set to true. The parsed values are only logged; the started intent carries
 * just that flag.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.dagger.component.AppComponent;
import com.code.library.utils.LogUtil;

/**
 * 从网页中启动APP 跳转处理
 */

public class StartAppFromWebActivity extends MvpActivity {

    private static final String TAG = "StartAppFromWebActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "StartAppFromWebActivity is start!");

        //启动欢迎界面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_main);

        // Every value below is read from the data URI of the launching intent.
        Uri data = getIntent().getData();
        String host = data.getHost();
        String path = data.getPath();
        String scheme = data.getScheme();
        String gid = data.getQueryParameter("gid");
        String action = data.getQueryParameter("action");
        LogUtil.i(TAG, "host: " + host);
        LogUtil.i(TAG, "path: " + path);
        LogUtil.i(TAG, "scheme: " + scheme);
        LogUtil.i(TAG, "gid: " + gid);
        LogUtil.i(TAG, "action: " + action);

        Intent intent = new Intent(StartAppFromWebActivity.this, WelcomeActivity.class);
        intent.putExtra("from",true);
        startActivity(intent);


    }

    @Override
    protected void injectIn(AppComponent appComponent) {


    }

}
