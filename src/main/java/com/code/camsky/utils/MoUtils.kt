package com.code.camsky.utils

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.code.camsky.UpdateMoListener
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils
import com.code.library.utils.UUIDGenerator
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import org.json.JSONObject

class MoUtils {

    private var mContext: Context? = null
    /**
     * Outcome of the most recent showing; the dismiss callback reads it.
     */
    var isComplete = false


    /**
     * Exactly one of these runs per load, from the load callback.
     */
    interface MobInitResultListener {
        fun initFail()
        fun initSuccess(rewardedAd: RewardedAd)
    }

    /**
     * Sends a default request for the fixed ad unit; on failure it logs and calls initFail, and on
     * success it sets the verification options and the dismiss callback before calling
     * initSuccess, so an ad shown straight away already carries both.
     */
    private fun initAdMob(initMobResultListener: MobInitResultListener) {
        LogUtil.d(TAG, "initAdMob is start")
        var mRewardedAd: RewardedAd? = null
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            mContext!!,
            AD_UNIT_ID,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    LogUtil.d(TAG, adError.toString())
                    mRewardedAd = null
                    initMobResultListener.initFail()
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    LogUtil.d(TAG, "Ad was loaded.")
                    mRewardedAd = rewardedAd
                    // Generated on each load, so every loaded ad carries its own uuid and
                    // timestamp.
                    val customData: String = createCustomData()
                    LogUtil.d(TAG,"adMob createCustomData:$customData")
                    val options = ServerSideVerificationOptions.Builder()
                        .setCustomData(customData)
                        .build()
                    mRewardedAd!!.setServerSideVerificationOptions(options)
                    mRewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                        // Runs on every close, rewarded or not, so closing early reports the false
                        // value that reviewAdMob set.
                        override fun onAdDismissedFullScreenContent() {
                            val updateMoListener: UpdateMoListener? =
                                UiChangeControlUtils.getUpdateMoListener()
                            // With no listener registered, the result is dropped.
                            updateMoListener?.updateMoState(isComplete)
                        }
                    }
                    initMobResultListener.initSuccess(rewardedAd)
                }
            }
        )
    }

    fun reviewAdMob(activity: Activity, rewardedAd: RewardedAd) {
        LogUtil.d(TAG, "reviewAdMob is start")
        // Cleared before showing so that a reward from an earlier showing is not reported for this
        // one.
        isComplete = false
        rewardedAd.show(
            activity
        ) { rewardItem ->
            val rewardAmount = rewardItem.amount
            val rewardType = rewardItem.type
            LogUtil.d(TAG, "User earned the reward rewardAmount:$rewardAmount rewardType:$rewardType")
            // The only place the flag becomes true.
            isComplete = true
        }
    }

    /**
     * Stores the context first because initAdMob reads it.
     */
    fun toDo(context: Context,initMobResultListener: MobInitResultListener) {
        mContext = context
        initAdMob(initMobResultListener)
    }

    /**
     * Puts uid, a fresh uuid and the current time in milliseconds as a string into JSON, then
     * Base64-encodes the JSON bytes without padding: for example, 13 bytes become four full 3-byte
     * groups of 4 characters plus 2 characters for the last byte, 18 characters in all.
     */
    fun createCustomData(): String {
        val jsonObject = JSONObject()
        jsonObject.put(
            "uid",
            SPUserUtils.getInstance().getUid()
        )
        jsonObject.put("uuid", UUIDGenerator.getUUID())
        jsonObject.put("timestamp", System.currentTimeMillis().toString())
        val res = jsonObject.toString()
        val dataBytes = res.toByteArray()
        LogUtil.d(TAG, "createCustomData result$jsonObject")
        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        return Base64.encodeToString(dataBytes, 11)
    }

    companion object {
        const val TAG = "MoUtils"
        private val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
        private val AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917"
        private var moUtils: MoUtils? = null

        /**
         * The first call creates the instance under the class lock and later calls return it, so
         * mContext and isComplete are shared by every caller.
         */
        fun getInstance(): MoUtils {
            if (null == moUtils) {
                synchronized(MoUtils::class.java) {
                    if (null==moUtils)
                        moUtils = MoUtils()
                }
            }
            return moUtils!!
        }
    }
}
