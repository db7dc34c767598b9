/*
 * Shows the installed app version on an About screen, under a transparent status bar. onCreate
 * sets the layout first, because immersive and initData both act on the window and views. The back
 * arrow closes the screen through AppManager.
 */
package com.code.camsky.activity.setting

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.utils.APKVersionCodeUtils
import com.code.library.utils.AppManager

class AboutActivity : MvpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_app)
        immersive()
        initData()
        val back: ImageView = findViewById(R.id.iv_back)!!
        back.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }

    private fun initData() {
        val verName = APKVersionCodeUtils.getInstance().getVerName(this)
        // An empty version name leaves the layout's own text in version_code.
        if (!TextUtils.isEmpty(verName)) {
            val tvVersion: TextView = findViewById(R.id.version_code)!!
            tvVersion.text = verName
        }
    }

    private fun immersive() {
        // On Lollipop and later, the status bar is drawn by the app and made fully transparent;
        // older versions use the translucent flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView //获取DecorView
            var vis = decorView.systemUiVisibility //获取系统UI可见性状态
            // These flags let the content lay out beneath the status bar, and the OR keeps the
            // visibility flags already set.
            vis =
                vis or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = vis //给DecorView设置SystemUI状态
        } else {
            //4.4版本上通过属性设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
