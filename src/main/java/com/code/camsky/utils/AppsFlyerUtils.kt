/*
 * Reports sign-up, sign-in and purchase events to AppsFlyer. The SDK sends nothing until the app
 * starts it with a dev key, which this app does not do.
 */
package com.code.camsky.utils

import com.android.billingclient.api.SkuDetails
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.code.camsky.applicatioin.Iapplication

object AppsFlyerUtils {

    private fun log(event: String, values: Map<String, Any> = HashMap()) {
        AppsFlyerLib.getInstance().logEvent(Iapplication.getInstance(), event, values)
    }

    fun registerSuccessEven() {
        log(AFInAppEventType.COMPLETE_REGISTRATION)
    }

    fun loginEven() {
        log(AFInAppEventType.LOGIN)
    }

    /** cate 0 = coins, 1 = plus subscription. */
    fun buySuccessEven(cate: Int) {
        log(AFInAppEventType.PURCHASE, hashMapOf<String, Any>(AFInAppEventParameterName.CONTENT_TYPE to cate))
    }

    fun clickBuyEven(cate: Int, skuDetails: SkuDetails) {
        log(AFInAppEventType.INITIATED_CHECKOUT, hashMapOf<String, Any>(
            AFInAppEventParameterName.CONTENT_TYPE to cate,
            AFInAppEventParameterName.CONTENT_ID to skuDetails.sku,
            AFInAppEventParameterName.PRICE to skuDetails.price))
    }
}
