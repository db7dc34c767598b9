/*
 * Shows one of several full-width notice screens, chosen by the "type" extra, and closes with a
 * result code. onCreate sets window flags, inflates the layout for types 1–8, stretches the window
 * to the display width, and wires the buttons in initView. For types 2 and 4, both ok and close
 * set the results 1568 and 1569; for type 8, ok also stores a searchGender of 2 and sends it.
 */
package com.code.camsky.activity.setting

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.AppManager
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils

class UploadCoverSuccessActivity : MvpActivity() {
    var ok: TextView? = null
    var close_ll: LinearLayout? = null
    private var type = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Defaults to 1. A value outside 1–8 inflates no layout.
        type = intent.getIntExtra("type", 1)
        when (type) {
            1 -> {
                setContentView(R.layout.activity_upload_cover_success)
            }
            2 -> {
                setContentView(R.layout.activity_upload_story_success)
            }
            3 -> {
                setContentView(R.layout.activity_upload_time_short)
            }
            4 -> {
                setContentView(R.layout.activity_match_no_money)
                val priceTextView = findViewById<TextView>(R.id.price_tv)
                // The type 4 layout shows the coin value stored in SPUserUtils.
                priceTextView.text = SPUserUtils.getInstance().coin
            }
            5 -> {
                setContentView(R.layout.activity_upload_cover_max)
            }
            6 -> {
                setContentView(R.layout.activity_delete_avatar_fail)
            }
            7 -> {
                setContentView(R.layout.activity_upload_avatar_fail)
            }
            8-> {
                setContentView(R.layout.choose_girl_dialog_layout)
            }
        }
        // The width is then replaced by the display width taken from getSize.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = window.attributes
        val point = Point()
        defaultDisplay.getSize(point)
        attributes.width = point.x
        window.attributes = attributes
        initView()
    }

    fun initView() {
        // The nullable casts let a layout without ok or close_ll leave that field null, and ?.
        // then skips its listener.
        ok = findViewById<View>(R.id.ok) as TextView?
        close_ll = findViewById<View>(R.id.close_ll) as LinearLayout?
        ok?.setOnClickListener {
            if (type == 2) {
                setResult(1568)
            } else if (type == 4) {
                setResult(1569)
            }else if(type==8){
                // Only ok stores this value and sends it; close on type 8 just finishes.
                SPCommonUtils.getInstance().searchGender=2
                TcpRequestHelper.getInstance().setSearchGender(2)
            }
            AppManager.getAppManager().finishActivity()
        }
        close_ll?.setOnClickListener {
            if (type == 2) {
                setResult(1568)
            } else if (type == 4) {
                setResult(1569)
            }
            AppManager.getAppManager().finishActivity()
        }
    }
    companion object{
        const val TAG = "UploadCoverSuccessActivity"
    }
}
