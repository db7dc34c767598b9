/*
 * Shows a paid-plan screen with three subscription tiers (1, 3 and 6), loads their prices from
 * Google Play Billing and buys the chosen tier through a two-sided flow. A tap on the buy button
 * asks the app server for an order id. The server reply starts the Play purchase. The Play
 * purchase result is handled against that order id, and the server is then asked to check the
 * receipt. Server replies arrive through MainService as tagged responses and switch the page
 * between the subscribed view and the offer view. The fields that carry the order id, receipt JSON
 * and signature are shared between these callbacks, so the steps must run in that order.
 */
package com.code.camsky.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import batprotobuf.User

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.billing.utils.GoogleBillingUtils
import com.code.camsky.service.MainService
import com.code.camsky.utils.DateTime
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils

/**
 * Acts as listener for Play purchase results, server responses, purchase-handling results and
 * loading-dialog timeouts; all of them are registered in onCreate and released in onDestroy.
 */
class PlusActivity : MvpActivity(), GoogleBillingUtils.PayListener,
    MainService.ResDataListener, GoogleBillingUtils.HandleListener, DialogUtils.IDialogTimeOut {
    /**
     * Play product details per tier, filled only when the billing query returns a product with the
     * matching id; each stays null if that product is not returned.
     */
    private var subscriptionGood1: SkuDetails? = null
    private var subscriptionGood3: SkuDetails? = null
    private var subscriptionGood6: SkuDetails? = null
    /**
     * Tier currently chosen on screen; the buy button and the purchase call both read it, so it
     * must be set before an order is created.
     */
    private var subscriptionGood: SkuDetails? = null
    // Tier last passed to selectGoodView (1, 3 or 6).
    private var selectedType = 3
    /**
     * True when the billing helper reports an existing subscription; the buy button then shows an
     * error instead of creating an order.
     */
    private var checkIsSubscription = false
    /**
     * Server order id from the create-order response; it must be non-empty before a Play purchase
     * result can be handled.
     */
    private var plusOrderId = ""
    /**
     * Receipt data copied from the Play purchase in checkSubscribeOrder and sent to the server in
     * handleSuccess.
     */
    private var originalJson = ""
    private var signature = ""

    /**
     * The order of setup matters: listeners are registered before any request, so a reply from
     * getPlusInfo or the billing client cannot arrive unheard.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bat_plus)
        // Registers under TAG; ResWithData uses the same TAG to ignore replies meant for other
        // screens.
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        GoogleBillingUtils.getInstance()!!.setPayListener(this)
        GoogleBillingUtils.getInstance()!!.setHandleListener(this)
        immersive()
        initView()
        initGooglePay()
        initAvatar()
        // Asks the server for the current plan state; the reply that carries Get_vip_res decides
        // which of the two views is shown.
        TcpRequestHelper.getInstance().getPlusInfo()
        // Highlights tier 3 at once, but subscriptionGood3 is still null here because product
        // details load asynchronously; the billing callback applies the chosen tier again once
        // they arrive.
        selectGoodView(3)
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.close_page).setOnClickListener {
            AppManager.getAppManager()
                .simpleFinishActivity(this)
        }
        findViewById<ImageView>(R.id.joy_plus_back_iv).setOnClickListener {
            AppManager.getAppManager()
                .simpleFinishActivity(this)
        }
        findViewById<LinearLayout>(R.id.six_center_ll).setOnClickListener {
            selectGoodView(6)
        }

        findViewById<LinearLayout>(R.id.three_center_ll).setOnClickListener {
            selectGoodView(3)
        }

        findViewById<LinearLayout>(R.id.one_center_ll).setOnClickListener {
            selectGoodView(1)
        }

        findViewById<ImageView>(R.id.vip_close).setOnClickListener {
            AppManager.getAppManager()
                .simpleFinishActivity(this)
        }

        // Buying takes two steps: this only asks the server for an order, and the Play purchase
        // starts later in ResWithData once the order id comes back.
        findViewById<TextView>(R.id.bt_next).setOnClickListener {
            // Null when billing has not connected or the chosen tier's product was not returned,
            // so a connection error is shown instead.
            if (subscriptionGood != null) {
                if (checkIsSubscription) {
                    ToastShow(resources.getString(R.string.is_subscription_good_error))
                } else {
                    TcpRequestHelper.getInstance().createPlusOrder(subscriptionGood!!.sku)
                }
            } else {
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        }
    }

    /**
     * Reads the stored avatar and only logs it with quotes stripped; nothing on screen is changed.
     */
    private fun initAvatar() {
        var head = SPUserUtils.getInstance().avatar
        if (TextUtils.isEmpty(head)) {
            // An empty stored avatar is replaced by "5" before logging.
            head = "5"
        }
        if (!TextUtils.isEmpty(head)) {
            LogUtil.d(TAG, "the head is: ${head.replace("\"", "")}")
        }
    }

    /**
     * From API 21 the status bar is made transparent and the layout is drawn under it;
     * LAYOUT_FULLSCREEN with LAYOUT_STABLE keeps the insets steady. Older versions fall back to
     * the translucent status flag.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView: View = window.decorView
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // ORs into the existing flags so that other system UI settings on the decor view are
            // kept.
            val option: Int = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Connects the billing client. Only on success does it read the subscription state and query
     * the subscription products, so prices stay blank after an error or a disconnect.
     */
    private fun initGooglePay() {
        GoogleBillingUtils.getInstance()?.initBillingClient(this, object : GoogleBillingUtils.InitListener {
            override fun success() {
                checkIsSubscription = GoogleBillingUtils.getInstance()?.checkIsSubscription()!!
                LogUtil.d(TAG, "initBillingClient Success checkIsSubscription:$checkIsSubscription")
                GoogleBillingUtils.getInstance()?.checkSubBilling(object : GoogleBillingUtils.GoodsListener {
                    override fun success(mutableList: MutableList<SkuDetails>) {
                        // Matches each returned product by id to a tier and writes its localized
                        // price into that tier's price label. Ids that are not listed are ignored.
                        for (sku in mutableList) {
                            when (sku.sku) {
                                "google.camsky.vip1" -> {
                                    subscriptionGood1 = sku
                                    findViewById<TextView>(R.id.one_total_price_tv).text = sku.price
                                }
                                "google.camsky.vip3" -> {
                                    subscriptionGood3 = sku
                                    findViewById<TextView>(R.id.three_total_price_tv).text =
                                        sku.price
                                }
                                "google.camsky.vip6" -> {
                                    subscriptionGood6 = sku
                                    findViewById<TextView>(R.id.six_total_price_tv).text = sku.price
                                }
                            }
                        }
                        // The tier on screen (tier 3 unless the user tapped another) is the one bought.
                        selectGoodView(selectedType)
                    }
                })
            }

            override fun error(error: String) {
                ToastShow(error)
            }

            override fun disconnect() {
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        })
    }

    /**
     * Toggles between the subscribed layout and the offer layout; exactly one of the two is
     * visible.
     */
    private fun setBuyView(isBuy: Boolean) {
        if (isBuy) {
            findViewById<LinearLayout>(R.id.vip_ll).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.unvip_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.vip_ll).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.unvip_ll).visibility = View.VISIBLE
        }
    }


    /**
     * Removes this screen as listener from the billing, dialog and service singletons so that they
     * keep no callbacks into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        GoogleBillingUtils.getInstance()!!.closePayListener()
        DialogUtils.getInstance().removeDialogTimeOutListener()
        MainService.closeListener(TAG)
    }

    /**
     * Server callbacks may come off the main thread, so all view work is posted with
     * runOnUiThread.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // Dismisses the loading dialog for every response, before the TAG check filters out
            // replies meant for other screens.
            DialogUtils.getInstance().dismiss()
            // A reply is handled only when its target's string form contains "PlusActivity", the
            // TAG used at registration.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778d07" -> {
                        // The create-order reply: its order id is stored before the Play purchase
                        // starts, because checkSubscribeOrder refuses a purchase result that has
                        // no order id.
                        val createVipOrderRes: User.Create_vip_order_res = data as User.Create_vip_order_res
                        plusOrderId = createVipOrderRes.orderId
                        GoogleBillingUtils.getInstance()?.buySubscription(
                            this@PlusActivity, subscriptionGood!!
                        )
                    }

                    "a7778d05" -> {
                        val getVipRes: User.Get_vip_res = data as User.Get_vip_res
                        val grade = getVipRes.grade
                        // Saves the plan grade for other screens; 0 means no plan, and any other
                        // value shows the expiry date and the subscribed view.
                        SPUserUtils.getInstance().plusStep = grade
                        LogUtil.d(TAG, "CRC_RES_GET_VIP grade:$grade")
                        // For example, grade 3 with an expiry time shows the formatted date in
                        // vip_time_tv and the subscribed layout, while grade 0 leaves the date
                        // untouched and shows the offer layout.
                        if (grade != 0) {
                            LogUtil.d(
                                TAG, "CRC_RES_GET_VIP expiredAt:" +
                                        getVipRes.expiredAt
                            )
                            findViewById<TextView>(R.id.vip_time_tv).text =
                                String.format(
                                    resources.getString(R.string.final_time),
                                    DateTime.getInstens().formaTimeYMD(getVipRes.expiredAt)
                                )
                            setBuyView(true)
                        } else {
                            setBuyView(false)
                        }
                    }
                    "a7778d15" -> {
                        // The receipt-check reply, sent after checkPlusOrder; it updates the
                        // stored grade and avatar frame.
                        val checkGoogleVipOrderRes = data as User.Check_google_vip_order_res
                        val grade = checkGoogleVipOrderRes.grade
                        SPUserUtils.getInstance().plusStep = grade
                        // The expiry text here is written before the grade is checked, so it is
                        // also set when the grade is 0.
                        SPUserUtils.getInstance().plusCircle = checkGoogleVipOrderRes.avatarFrame
                        LogUtil.d(TAG, "CRC_RES_CHECK_VIP_ORDER grade:$grade")
                        findViewById<TextView>(R.id.vip_time_tv).text =
                            String.format(
                                resources.getString(R.string.final_time),
                                DateTime.getInstens().formaTimeYMD(checkGoogleVipOrderRes.expiredAt)
                            )

                        // Unlike the plan-info reply, only the visible layout depends on the grade
                        // here.
                        if (grade != 0) {
                            setBuyView(true)
                        } else {
                            setBuyView(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Responses without data need no handling on this screen.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}

    /**
     * Any server error only closes the loading dialog; no message is shown.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
        }
    }

    /**
     * Called by the billing helper after handleSubPurchase. It shows the loading dialog and sends
     * the stored signature, receipt JSON and order id to the server for checking. The reply
     * carries Check_google_vip_order_res.
     */
    override fun handleSuccess() {
        LogUtil.d(TAG, "handleSuccess")
        DialogUtils.getInstance().showDialog(this, "")
        // signature and originalJson were set in checkSubscribeOrder, which runs before
        // handleSubPurchase can lead here.
        TcpRequestHelper.getInstance().checkPlusOrder(signature, originalJson, plusOrderId)
    }

    override fun handleError(error: String) {
        LogUtil.d(TAG, "handleError")
    }

    /**
     * Stores the receipt fields for the later server check, then passes the purchase on with its
     * order id.
     */
    private fun checkSubscribeOrder(purchase: Purchase) {
        originalJson = purchase.originalJson
        signature = purchase.signature
        LogUtil.d(
            TAG,
            "checkSubscribeOrder originalJson:$originalJson signature:$signature plusOrderId:" +
                    plusOrderId
        )
        // An empty order id means no create-order reply was received, so the purchase is not
        // passed on and an order-failure message is shown.
        if (!TextUtils.isEmpty(plusOrderId)) {
            GoogleBillingUtils.getInstance()?.handleSubPurchase(purchase, plusOrderId, true)
        } else {
            ToastShow(resources.getString(R.string.create_order_fail))
        }
    }

    /**
     * Play purchase-result callback; it starts the receipt-handling chain.
     */
    override fun success(purchase: Purchase) {
        LogUtil.d(TAG, "success")
        checkSubscribeOrder(purchase)
    }

    /**
     * Purchase errors and cancellations are not handled here.
     */
    override fun error(error: Int) {}

    /**
     * Closes the loading dialog when DialogUtils reports a timeout, for example if the receipt
     * check gets no reply.
     */
    override fun dialogTimeOut() {
        DialogUtils.getInstance().dismiss()
    }

    /**
     * Highlights the tapped tier with the purple rounded background, black titles, white price and
     * a hidden divider, and resets the other two tiers to white with grey text and visible
     * dividers. It then makes that tier's product the current choice. Values other than 1, 3 or 6
     * change nothing.
     */
    private fun selectGoodView(type: Int) {
        selectedType = type
        when (type) {
            1 -> {
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.one_month_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.one_line).visibility = View.INVISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.three_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.six_line).visibility = View.VISIBLE

                // May set null if tier 1 was not returned by the billing query; the buy button
                // then shows the connection error.
                subscriptionGood = subscriptionGood1
            }
            3 -> {
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.one_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<View>(R.id.three_line).visibility = View.INVISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.six_line).visibility = View.VISIBLE

                // Before the product query returns, this sets null; the billing callback fills it
                // later.
                subscriptionGood = subscriptionGood3
            }
            6 -> {
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.one_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this, R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.halo_color_797979))
                findViewById<View>(R.id.three_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<View>(R.id.six_line).visibility = View.INVISIBLE

                subscriptionGood = subscriptionGood6
            }
        }
    }

    /**
     * TAG serves both as the log tag and as the key used to register with, filter and remove from
     * MainService.
     */
    companion object {
        const val TAG = "PlusActivity"
    }
}
