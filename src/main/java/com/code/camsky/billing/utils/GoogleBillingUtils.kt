/*
 * Wraps the Play Billing client as one shared instance. initBillingClient must run first to build
 * and connect the client; the SKU queries, purchase launches and purchase checks all go through
 * that client, and each of their client calls is skipped while it is null. Results of flows
 * started by buy arrive in onPurchasesUpdated, where each purchase is consumed and reported to the
 * pay listener, while consume and subscription-acknowledge outcomes go to the handle listener.
 * Both listeners are fields on the shared instance, so a caller sets one before acting and clears
 * it when done. checkFailOrder re-consumes held in-app purchases and resends a locally saved order
 * to the server.
 */
package com.code.camsky.billing.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.code.camsky.utils.AppsFlyerUtils
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.LogUtil
import com.code.library.utils.SPCommonUtils
import com.google.gson.Gson

class GoogleBillingUtils : PurchasesUpdatedListener {
    companion object {
        const val TAG = "GoogleBillingUtils"
        /**
         * Created lazily by getInstance and then kept, so every caller shares one client and one
         * set of listeners.
         */
        private var googleBillingUtils: GoogleBillingUtils? = null
        fun getInstance(): GoogleBillingUtils {
            if (googleBillingUtils == null) {
                synchronized(GoogleBillingUtils::class.java) {
                    if (googleBillingUtils == null) {
                        googleBillingUtils = GoogleBillingUtils()
                    }
                }
            }
            return googleBillingUtils!!
        }
    }

    private var billingClient: BillingClient? = null
    private var handleListener: HandleListener? = null
    private var payListener: PayListener? = null
    /**
     * Set by buy to the SKU last sent to the billing flow; being lateinit, reading it before any
     * buy call throws.
     */
    private lateinit var selectSkuDetails: SkuDetails


    /**
     * Recovers unfinished one-time purchases: it consumes every in-app purchase the client still
     * reports, then resends any order saved locally under the stored SKU. The second part runs
     * whatever the query gave, even when the client was never initialised and the result is null.
     */
    fun checkFailOrder() {
        LogUtil.d(TAG, "checkFailOrder start")
        val result: Purchase.PurchasesResult? =
            billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
        val purchasesList: MutableList<Purchase>? = result?.purchasesList
        LogUtil.d(TAG, "checkFailOrder purchasesList size:${purchasesList?.size}")
        if (result == null) {
            LogUtil.d(TAG, "checkFailOrder is null")
        } else {
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                LogUtil.d(TAG, "checkFailOrder responseCode:${result.responseCode}")
                if (purchasesList.size > 0) {
                    for (purchase in purchasesList) {
                        handleOncePurchase(purchase)
                    }
                }
            } else {
                LogUtil.d(TAG, "checkFailOrder error:${result.responseCode}")
            }
        }

        // The saved order is a BillingBean JSON string keyed by this SKU; the server check runs
        // only when both the SKU and that JSON are non-empty.
        val templeGoodSku = SPCommonUtils.getInstance().templeGoodSku
        if (!TextUtils.isEmpty(templeGoodSku)) {
            val orderInfo = SPCommonUtils.getInstance().getOrderInfo(templeGoodSku)
            if (!TextUtils.isEmpty(orderInfo)) {
                val billingBean = Gson().fromJson(orderInfo, BillingBean::class.java)
                val orderId = billingBean.orderId
                val originalJson = billingBean.originalJson
                val signature = billingBean.signature
                LogUtil.d(
                    TAG,
                    "checkOrder originalJson:${originalJson}signature:${signature}checkOrderId:$orderId"
                )
                // Sends the signature, raw purchase JSON and order id for checking on the server;
                // this method does not clear the saved order afterwards.
                TcpRequestHelper.getInstance().checkChargeOrder(signature, originalJson, orderId)
            }
        }
    }


    /**
     * Must be called before the other billing methods, since they all use billingClient.
     * Registering this as the listener routes every purchase-flow result into onPurchasesUpdated,
     * and enablePendingPurchases lets PENDING purchases come back, which the handlers below only
     * log.
     */
    fun initBillingClient(context: Context, initListener: InitListener) {
        LogUtil.d(TAG, "initBillingClient is start")
        billingClient =
            BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    LogUtil.d(TAG, "onBillingSetupFinished responseCode:${billingResult.responseCode}")
                    initListener.success()
                } else {
                    LogUtil.d(TAG, "onBillingSetupFinished responseCode:${billingResult.responseCode} error:${billingResult.debugMessage}")
                    initListener.error(billingResult.debugMessage)
                }
            }
            // No reconnect is attempted here; the caller learns of the drop through disconnect(),
            // and only another initBillingClient call builds a new client.
            override fun onBillingServiceDisconnected() {
                LogUtil.d(TAG, "onBillingServiceDisconnected")
                initListener.disconnect()
            }
        })
    }


    /**
     * Looks up the three fixed subscription SKUs. goodsListener is called only when the result is
     * OK with a list; on an error or an uninitialised client it is never called, so a waiting
     * caller gets no failure signal.
     */
    fun checkSubBilling(goodsListener: GoodsListener) {
        LogUtil.d(TAG, "checkSubBilling is start")
        val list = ArrayList<String>()
        list.add("google.camsky.vip1")
        list.add("google.camsky.vip3")
        list.add("google.camsky.vip6")


        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(list).setType(BillingClient.SkuType.SUBS)
        billingClient?.querySkuDetailsAsync(params.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                LogUtil.d(
                    TAG,
                    "checkSubBilling querySkuDetailsAsync responseCode${billingResult.responseCode}\nskuDetailsList size ${skuDetailsList.size}"
                )
                goodsListener.success(skuDetailsList)


            }
        }
    }


    /**
     * Same as checkSubBilling but for one-time in-app products named by the caller, with the same
     * success-only callback.
     */
    fun checkBilling(skuList: ArrayList<String>, goodsListener: GoodsListener) {
        LogUtil.d(TAG, "checkBilling is start")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(params.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                LogUtil.d(
                    TAG,
                    "querySkuDetailsAsync responseCode${billingResult.responseCode}\nskuDetailsList size ${skuDetailsList.size}"
                )
                goodsListener.success(skuDetailsList)
            }
        }
    }


    /**
     * Acknowledges a PURCHASED subscription by its token. On an OK result it fires the purchase
     * event with 0 and then handleSuccess; otherwise it calls handleError with the debug message.
     * orderId is only logged. A PENDING purchase is logged and left unacknowledged, and any other
     * state does nothing.
     */
    fun handleSubPurchase(purchase: Purchase, orderId: String, isNeedAcknowledged: Boolean) {
        val originalJson = purchase.originalJson
        val signature = purchase.signature
        LogUtil.d(
            TAG,
            "handlePurchase originalJson:$originalJson signature:$signature state:${purchase.purchaseState} orderId:${orderId}"
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            LogUtil.d(TAG, "isAcknowledged:${purchase.isAcknowledged}")
            if (!isNeedAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient?.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    AcknowledgePurchaseResponseListener { billingResult ->
                        LogUtil.d(
                            TAG,
                            "acknowledgePurchaseParams billingResult:${billingResult.debugMessage}"
                        )
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            AppsFlyerUtils.buySuccessEven(0)
                            handleListener?.let {
                                handleListener?.handleSuccess()
                            }
                        } else {
                            handleListener?.let {
                                handleListener?.handleError(billingResult.debugMessage)
                            }
                        }
                    })
            } else {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient?.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    AcknowledgePurchaseResponseListener { billingResult ->
                        LogUtil.d(
                            TAG,
                            "acknowledgePurchaseParams billingResult:${billingResult.debugMessage}"
                        )
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            AppsFlyerUtils.buySuccessEven(0)
                            if (handleListener != null) {
                                handleListener?.handleSuccess()
                            }
                        } else {
                            handleListener?.let {
                                handleListener?.handleError(billingResult.debugMessage)
                            }
                        }
                    })

            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            LogUtil.d(TAG, "purchase.purchaseState:${purchase.purchaseState}")
        }


    }


    /**
     * Consumes a PURCHASED item so the same in-app product can be bought again. A successful
     * consume fires the purchase event with 1 and then handleSuccess; a failed consume only logs
     * and reaches no listener. checkFailOrder, checkPurchases and onPurchasesUpdated all route
     * their purchases through here.
     */
    private fun handleOncePurchase(purchase: Purchase) {
        val originalJson = purchase.originalJson
        val signature = purchase.signature
        LogUtil.d(
            TAG,
            "handlePurchase originalJson:$originalJson signature:$signature state:${purchase.purchaseState} isAcknowledged:${purchase.isAcknowledged}"
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val purchaseToken = purchase.purchaseToken
            val consumeParams =
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
            billingClient?.consumeAsync(
                consumeParams
            ) { resultCode, outToken ->
                LogUtil.d(TAG, "consumeAsync resultCode:${resultCode.responseCode}")
                if (resultCode.responseCode == BillingClient.BillingResponseCode.OK) {
                    AppsFlyerUtils.buySuccessEven(1)
                    if (handleListener != null) {
                        handleListener?.let {
                            handleListener?.handleSuccess()
                        }
                    }

                    LogUtil.d(TAG, "consumeAsync outToken:$outToken")
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            LogUtil.d(TAG, "purchase.purchaseState:${purchase.purchaseState}")
        }


    }

    /**
     * 调取谷歌支付接口  量化打点使用传值0
     */
    fun buySubscription(activity: Activity, skuDetails: SkuDetails) {
        AppsFlyerUtils.clickBuyEven(0,skuDetails)
        // buy records its own click event with 1, so a purchase started here logs both 0 and 1.
        buy(activity, skuDetails)
    }

    /**
     * 调取谷歌支付接口  量化打点使用传值1
     */
    private fun buy(activity: Activity, skuDetails: SkuDetails) {
        LogUtil.d(TAG, "buy skuDetails:$skuDetails")
        AppsFlyerUtils.clickBuyEven(1,skuDetails)
        // Stored before launching; the outcome of the flow does not return here but arrives later
        // in onPurchasesUpdated.
        selectSkuDetails = skuDetails
        var billingFlowParams =
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The returned result only tells whether the purchase screen could start; it is logged and
        // passed to no listener, and with a null client nothing is shown.
        var result = billingClient?.launchBillingFlow(activity, billingFlowParams)
        LogUtil.d(TAG, "buy resultCode:${result?.responseCode} message:${result?.debugMessage}")
    }


    /**
     * Checks for owned purchases of this SKU's type before buying. If any exist, each is consumed
     * and passed to listener.success(true, purchase), and no flow is launched; if none exist, the
     * billing flow starts. The query covers every purchase of the type, not only this SKU, so
     * owning any other in-app item skips this purchase. A query error goes to listener.error with
     * the response code, while a null client only logs.
     */
    fun checkPurchases(activity: Activity, skuDetails: SkuDetails, listener: CheckListener) {
        val type = skuDetails.type
        LogUtil.d(TAG, "checkPurchases type:$type")
        val result: Purchase.PurchasesResult? = billingClient?.queryPurchases(type)
        val purchasesList: MutableList<Purchase>? = result?.purchasesList
        LogUtil.d(TAG, "checkPurchases purchasesList size:${purchasesList?.size}")
        if (result == null) {
            LogUtil.d(TAG, "checkPurchases error queryPurchases is null")
        } else {
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                if (purchasesList.size > 0) {
                    for (purchase in purchasesList) {
                        handleOncePurchase(purchase)
                        // success is called as soon as the consume request is sent, before its
                        // asynchronous result is known.
                        listener.success(true, purchase)
                    }
                } else {
                    buy(activity, skuDetails)
                }
            } else {
                listener.error(result.responseCode)
                LogUtil.d(TAG, "checkPurchases error:${result.responseCode}")
            }
        }
    }


    /**
     * handleListener receives consume and acknowledge outcomes, and a new call replaces any
     * earlier listener.
     */
    fun setHandleListener(handleListener: HandleListener) {
        this.handleListener = handleListener
    }

    /**
     * Clearing drops the reference, so later asynchronous results are ignored instead of reaching
     * the old listener.
     */
    fun closeHandleListener() {
        if (handleListener != null) {
            handleListener = null
        }
    }

    /**
     * payListener receives the purchase-flow outcomes from onPurchasesUpdated.
     */
    fun setPayListener(payListener: PayListener) {
        this.payListener = payListener
    }

    fun closePayListener() {
        if (payListener != null) {
            payListener = null
        }
    }

    /**
     * Synchronously reads the client's subscriptions and returns the auto-renew flag of the first
     * one only. It returns false when the client or result is null or when there are no
     * subscriptions. With two subscriptions where the first has stopped renewing, it returns false
     * even if the second still renews.
     */
    fun checkIsSubscription():Boolean {
        val subsBack:Purchase.PurchasesResult?=billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
        var isSubscribed =false
        if(subsBack!=null&&(subsBack.purchasesList?.size ?: 0)>0){
            isSubscribed = subsBack.purchasesList!![0].isAutoRenewing
        }
        return isSubscribed
    }



    /**
     * Outcome of initBillingClient's connection: setup ends in exactly one of success or error,
     * and disconnect can follow whenever the service drops later.
     */
    interface InitListener {
        fun success()
        fun disconnect()
        fun error(error: String)
    }

    /**
     * There is only a success method, so query failures reach no callback.
     */
    interface GoodsListener {
        fun success(list: MutableList<SkuDetails>)
    }

    /**
     * error receives a BillingResponseCode value, such as USER_CANCELED.
     */
    interface PayListener {
        fun success(purchase: Purchase)
        fun error(error: Int)
    }

    /**
     * checkPurchases always passes true for isHave.
     */
    interface CheckListener {
        fun success(isHave: Boolean, purchase: Purchase)
        fun error(resultCode: Int)
    }

    interface HandleListener {
        fun handleSuccess()
        fun handleError(error: String)
    }

    /**
     * Receives the result of each billing flow launched by buy. On OK each purchase is consumed
     * and then passed to payListener.success; the consume result arrives separately through
     * handleListener.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // An OK result with a null list falls through to the final else, so payListener.error
        // receives the OK code.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            for (purchase in purchases) {
                handleOncePurchase(purchase)
                if (payListener == null) continue
                payListener?.success(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            payListener?.let {
                payListener?.error(billingResult.responseCode)
            }
        } else {
            // Handle any other error codes.
            payListener?.let {
                payListener?.error(billingResult.responseCode)
            }
        }
    }

}
