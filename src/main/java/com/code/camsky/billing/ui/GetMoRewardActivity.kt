/*
 * Shows a full-width translucent reward screen that uses up one stored Mo count and sends a
 * reward-match request over TCP when it opens. onCreate sets up the window, registers the activity
 * with MainService under TAG, and then calls initView to wire the buttons. Both close controls
 * finish the current activity. The match button first asks the registered match-continue listener,
 * if there is one, to start matching. Server replies come back through the ResDataListener
 * callbacks, which check targetImpl against TAG.
 */
package com.code.camsky.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.UiChangeControlUtils
import com.code.library.utils.AppManager
import com.code.library.utils.SPUserUtils

class GetMoRewardActivity : MvpActivity(), MainService.ResDataListener {
    companion object {
        /**
         * MainService registers the listener under this tag, and ResNoData matches the tag against
         * targetImpl to pick out replies meant for this screen.
         */
        const val TAG = "GetAdsRewardActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Android requires requestWindowFeature to run before setContentView adds content;
        // otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_get_mo_reward)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )
        // Resizes the window to the display's full pixel width.
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val point = Point()
        display.getSize(point)
        lp.width = point.x
        window.attributes = lp
        MainService.setDataListener(this, TAG)
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.close_mob).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        findViewById<ImageView>(R.id.to_match).setOnClickListener {
            UiChangeControlUtils.getMatchGoonListener()?.startMatch()
            AppManager.getAppManager().finishActivity()
        }
        // Decrements the stored count but never below zero: 3 becomes 2, and 0 stays 0.
        var mo = SPUserUtils.getInstance().getMoNum();
        if (mo>0){
            SPUserUtils.getInstance().setMoNum(--mo);
        }
        // The reply is delivered asynchronously to the listener callbacks registered in onCreate.
        TcpRequestHelper.getInstance().getRewardMatch();
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                if (state == "a800004f") {

                }
            }
        }

    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }
}
