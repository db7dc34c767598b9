/*
 * Shows a full-width dialog-style screen with three choices: watch a rewarded ad, buy, or cancel.
 * A loading dialog stays up while MoUtils loads the ad. The load callback records the outcome in
 * mobLoadStatus and keeps the RewardedAd on success. Each button passes its choice to the
 * MoChooseListener from UiChangeControlUtils, if one is set, and then finishes. The ad button acts
 * only after loading has succeeded.
 */
package com.code.camsky.activity

import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.code.camsky.MoChooseListener
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.utils.MoUtils
import com.code.camsky.utils.UiChangeControlUtils
import com.code.library.utils.DialogUtils
import com.google.android.gms.ads.rewarded.RewardedAd

import kotlinx.android.synthetic.main.mo_dialog_layout.*

class MoDialogActivity : MvpActivity(), DialogUtils.IDialogTimeOut {

    // Starts at LOADING. Only initSuccess sets SUCCESS, and it sets mRewardedAd at the same
    // moment, which the ad button's !! relies on.
    private var mobLoadStatus = LOADING
    private var mRewardedAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // A window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mo_dialog_layout)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val size = Point()
        // Replaces the MATCH_PARENT width with the display's exact pixel width.
        display.getSize(size)
        lp.width = size.x
        window.attributes = lp
        initView()
    }

    fun initView() {
        DialogUtils.getInstance().apply {
            // The timeout callback does nothing here. Either load callback closes the dialog.
            setDialogTimeOutListener(this@MoDialogActivity)
            showDialog(this@MoDialogActivity, "")
        }
        MoUtils.getInstance().toDo(this,object : MoUtils.MobInitResultListener {
            override fun initSuccess(rewardedAd: RewardedAd) {
                DialogUtils.getInstance().dismiss()
                mobLoadStatus = SUCCESS
                mRewardedAd = rewardedAd
            }

            override fun initFail() {
                DialogUtils.getInstance().dismiss()
                // After a failure, the ad button shows the no-ad image, and later taps fall to the
                // else branch and repeat the toast.
                admob.setImageResource(R.mipmap.btn_no_no)
                mobLoadStatus = FAIL
                toastShow(resources.getString(R.string.no_more_ads))
            }
        })
        cancel.setOnClickListener {
            val listener: MoChooseListener? = UiChangeControlUtils.getMoChooseListener()
            if (listener != null) {
                listener.cancel()
            }
            finish()
        }
        admob.setOnClickListener {
            when (mobLoadStatus) {
                SUCCESS -> {
                    val listener: MoChooseListener? = UiChangeControlUtils.getMoChooseListener()
                    if (listener != null) {
                        listener.toMo(mRewardedAd!!)
                    }
                    finish()
                }
                // A tap during loading only shows a message and leaves the screen open.
                LOADING -> toastShow(resources.getString(R.string.ad_loading))
                else -> toastShow(resources.getString(R.string.no_more_ads))
            }
        }
        buy.setOnClickListener {
            val listener: MoChooseListener? = UiChangeControlUtils.getMoChooseListener()
            if (listener != null) {
                listener.onBuy()
            }
            finish()
        }
    }

    override fun dialogTimeOut() {

    }


    companion object {
        private const val LOADING = 0
        private const val FAIL = 1
        private const val SUCCESS = 2
        const val TAG = "MoDialogActivity"
    }
}
