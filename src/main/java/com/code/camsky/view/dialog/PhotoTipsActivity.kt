/*
 * Shows a full-screen, translucent, title-less activity that acts as a tip dialog about the avatar
 * review. The integer extra "from" decides what the confirm button does, while a tap on the outer
 * layout only closes the screen.
 */
package com.code.camsky.view.dialog

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.code.camsky.R
import com.code.camsky.activity.setting.SetMyPhotoActivity
import com.code.camsky.base.MvpActivity
import com.code.library.utils.AppManager

/**
 *   更换头像审核提示
 */
class PhotoTipsActivity : MvpActivity() {

    companion object {
        const val TAG: String = "PhotoTipsDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Window features must be requested before setContentView, or Android throws, so this call
        // stays above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_photo_tips_layout)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val size = Point()
        display.getSize(size)
        // Width becomes the display's pixel width, e.g. 1080 on a 1080-pixel-wide screen,
        // replacing the MATCH_PARENT width set above.
        lp.width = size.x
        window.attributes = lp
        // A missing extra reads as 0, which takes the set-result path.
        val from = intent.getIntExtra("from",0)

        findViewById<TextView>(R.id.tvGotIt).setOnClickListener {
            // Any value other than 0 or 1 leaves the button with no effect.
            when(from){
                0 -> {
                    setResult(2987)
                    finish()
                }

                1 -> {
                    AppManager.getAppManager().simpleStartActivity(mActivity,Intent(mActivity,SetMyPhotoActivity::class.java))
                    finish()
                }
            }

        }

        findViewById<RelativeLayout>(R.id.rlDialog).setOnClickListener { finish() }
    }

}
