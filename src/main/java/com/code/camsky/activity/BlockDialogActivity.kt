/*
 * Shows a full-screen, title-less window with translucent system bars, styled as a dialog. Both
 * its OK button and its close area dismiss it through AppManager.
 */
package com.code.camsky.activity

import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.library.utils.AppManager

class BlockDialogActivity : MvpActivity() {

    companion object {
        const val TAG = "BlockDialogActivity"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_block_dialog)
        // The layout is first stretched to fill the window. The width is then set again from the
        // display size measured below.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val display: Display = windowManager.defaultDisplay
        val lp = window.attributes
        val point = Point()
        display.getSize(point)
        lp.width = point.x // 宽度
        window.attributes = lp

        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.ok).setOnClickListener {
            // OK and the close area do the same thing: they finish an activity through
            // AppManager's finishActivity.
            AppManager.getAppManager().finishActivity()
        }
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
    }

}
