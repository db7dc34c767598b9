/*
 * Shows a full-width subscription picker with one-, three- and six-month plans and runs the
 * purchase through the billing helper and the TCP server. The screen registers itself with
 * MainService, DialogUtils and GoogleBillingUtils in onCreate and removes those listeners in
 * onDestroy. A purchase runs in a fixed order. The next button asks the server to create an order.
 * The reply stores the order id and starts the store flow. A successful payment hands the purchase
 * to handleSubPurchase with that id. Then handleSuccess sends the signature, original JSON and
 * order id back for the server check, whose reply saves the grade and closes the screen.
 */
package com.code.camsky.activity

import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import batprotobuf.User

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.billing.utils.GoogleBillingUtils
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.view.AdvPageView
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils

class PlusDialogActivity : MvpActivity(), GoogleBillingUtils.PayListener, MainService.ResDataListener
    ,GoogleBillingUtils.HandleListener,DialogUtils.IDialogTimeOut {

    // 用户是否已订阅商品
    private var checkIsSubscription = false
    // 订阅商品
    var subscriptionGood : SkuDetails? = null
    // Per-plan product details, filled only when the billing query returns them; selectGoodView
    // copies one of them into subscriptionGood, so each stays null until its product is loaded.
    var subscriptionGood1 : SkuDetails? = null
    var subscriptionGood3 : SkuDetails? = null
    var subscriptionGood6 : SkuDetails? = null
    // Plan last passed to selectGoodView (1, 3 or 6).
    private var selectedType = 3

    // Order id from the server's order-creation reply; it must be set before checkSubscribeOrder
    // runs, otherwise the purchase is not passed on and a create-order failure toast is shown.
    private var plusOrderId = ""
    // Purchase data kept between the store's payment callback and handleSuccess, which sends it
    // with plusOrderId to the server.
    private var originalJson = ""
    private var signature = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        // Translucent bars are set here; immersive() later clears the status-bar flag again on
        // Lollipop and newer.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The no-title feature must be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_bat_plus_dialog)
        // The layout is stretched to match the parent, then the width is pinned to the display
        // size read by getSize, so the window spans the whole screen width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = window.attributes
        val point = Point()
        defaultDisplay.getSize(point)
        attributes.width = point.x
        window.attributes = attributes
        // Registered under TAG; ResWithData only acts on replies whose target contains TAG, and
        // onDestroy closes the listener by the same key.
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        GoogleBillingUtils.getInstance()!!.setPayListener(this)
        // 消耗&更新订阅商品
        GoogleBillingUtils.getInstance()!!.setHandleListener(this)
        immersive()
        initView()
        initGooglePay()
        initAvatar()
        // Three months is preselected while the product details are not yet loaded, so
        // subscriptionGood stays null until the billing query applies the chosen plan again.
        selectGoodView(3)
    }


    /**
     * 初始化UI
     */
    private fun initView() {
        findViewById<AdvPageView>(R.id.apv).run { setStatus(AdvPageView.DIALOG); setData() }
        findViewById<LinearLayout>(R.id.close_page).setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(this)
        }
        findViewById<ImageView>(R.id.joy_plus_back_iv).setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(this)
        }
        findViewById<LinearLayout>(R.id.six_center_ll).setOnClickListener{
            selectGoodView(6)
        }
        findViewById<LinearLayout>(R.id.three_center_ll).setOnClickListener{
            selectGoodView(3)
        }
        findViewById<LinearLayout>(R.id.one_center_ll).setOnClickListener{
            selectGoodView(1)
        }
        findViewById<TextView>(R.id.bt_next).setOnClickListener{
            // Buying needs loaded product details and no active subscription; only then is the
            // order created on the server, and the store purchase starts later from the order
            // reply in ResWithData.
            if(null != subscriptionGood) {
                if(checkIsSubscription){
                    ToastShow(resources.getString(R.string.is_subscription_good_error))
                }else{
                    TcpRequestHelper.getInstance().createPlusOrder(subscriptionGood!!.sku)
                }
            }else{
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        }
    }

    private fun initAvatar(){
        // An empty avatar falls back to a fixed value; the avatar is only logged, with double
        // quotes stripped.
        var avatar = SPUserUtils.getInstance().avatar
        if(TextUtils.isEmpty(avatar)){
            avatar = 5.toString()
        }
        if(!TextUtils.isEmpty(avatar)){
            LogUtil.d(TAG,"the head is: ${Regex("\"").replace(avatar, "")}")
        }
    }

    private fun immersive() {
        // On Lollipop and newer the window draws the status bar itself in a transparent colour,
        // and the layout flags let the content extend under it; older versions keep the
        // translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = decorView.systemUiVisibility or option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 初始化Google pay
     */
    private fun initGooglePay(){
        // Billing setup is asynchronous: the subscription check and the product query run only
        // after the client reports success, and connection errors surface as toasts.
        GoogleBillingUtils.getInstance()?.initBillingClient(this,object : GoogleBillingUtils.InitListener{
            override fun success() {
                // 用户是否已订阅商品
                checkIsSubscription = GoogleBillingUtils.getInstance()?.checkIsSubscription()!!
                LogUtil.d(TAG,"initBillingClient Success checkIsSubscription:$checkIsSubscription")
                GoogleBillingUtils.getInstance()?.checkSubBilling(object : GoogleBillingUtils.GoodsListener {
                    override fun success(mutableList: MutableList<SkuDetails>) {
                        // Each returned product is matched to a plan by its sku, and its price
                        // string is written into that plan's price label; skus not listed here are
                        // ignored.
                        for(good in mutableList){
                            when(good.sku){
                                "google.camsky.vip1"->{
                                    subscriptionGood1 = good
                                    findViewById<TextView>(R.id.one_total_price_tv).setText(good.price)
                                }
                                "google.camsky.vip3"->{
                                    subscriptionGood3 = good
                                    findViewById<TextView>(R.id.three_total_price_tv).setText(good.price)
                                }
                                "google.camsky.vip6"->{
                                    subscriptionGood6 = good
                                    findViewById<TextView>(R.id.six_total_price_tv).setText(good.price)
                                }
                            }
                        }
                        // The plan on screen (three months unless the user tapped another) is the one bought.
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

    override fun onDestroy() {
        super.onDestroy()
        // The listeners set in onCreate are removed here, so the shared helpers stop calling back
        // into this destroyed screen.
        GoogleBillingUtils.getInstance()!!.closePayListener()
        DialogUtils.getInstance().removeDialogTimeOutListener()
        MainService.closeListener(TAG)
    }

    /**
     * 校验订阅订单
     * @param purchase
     */
    private fun checkSubscribeOrder(purchase: Purchase) {
        originalJson = purchase.originalJson
        signature = purchase.signature
        LogUtil.d("MvpActivity", "checkSubscribeOrder signature:$signature plusOrderId:$plusOrderId")
        // The purchase is passed on only with an order id; handleSubPurchase gets the purchase,
        // that id and true, and its success comes back through handleSuccess.
        if (!TextUtils.isEmpty(plusOrderId)) {
            GoogleBillingUtils.getInstance()?.handleSubPurchase(purchase,plusOrderId,true)
        } else {
            ToastShow(resources.getString(R.string.create_order_fail))
        }
    }

    /**
     * 支付成功
     */
    override fun success(purchase: Purchase) {
        LogUtil.d(TAG,"success")
        checkSubscribeOrder(purchase)
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // Server errors only close the waiting dialog; runOnUiThread makes the dismissal run on
        // the main thread whichever thread calls back.
        runOnUiThread { DialogUtils.getInstance().dismiss() }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            // Replies addressed to other screens are skipped by checking the target for TAG.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778d07" -> {
                        (data as User.Create_vip_order_res)
                        // The order-creation reply supplies the order id, then the store purchase
                        // starts for the currently selected product.
                        plusOrderId = data.orderId
                        GoogleBillingUtils.getInstance()?.buySubscription(this@PlusDialogActivity,subscriptionGood!!)
                    }
                    "a7778d15" -> {
                        val bean = data as User.Check_google_vip_order_res
                        // The order-check reply stores the returned grade and avatar frame in user
                        // preferences, then closes the top activity.
                        val grade = bean.grade
                        SPUserUtils.getInstance().setPlusStep(grade)
                        SPUserUtils.getInstance().setPlusCircle(bean.avatarFrame)
                        LogUtil.d(TAG,"CRC_RES_CHECK_VIP_ORDER grade:$grade")
                        AppManager.getAppManager().finishActivity()
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    /**
     * 消耗订单成功
     */
    override fun handleSuccess() {
        LogUtil.d(TAG,"handleSuccess")
        // A waiting dialog stays up until a server reply or error dismisses it, or DialogUtils
        // reports a timeout through dialogTimeOut.
        DialogUtils.getInstance().showDialog(this,"")
        // 服务器校验回调到的订单
        TcpRequestHelper.getInstance().checkPlusOrder(signature, originalJson, plusOrderId)
    }

    override fun handleError(error: String) {
        LogUtil.d(TAG,"handleError")
    }

    override fun error(error: Int) {
    }

    override fun dialogTimeOut() {
        DialogUtils.getInstance().dismiss()
    }

    // Highlights the chosen plan (1, 3 or 6) with the purple rounded background, black labels and
    // a white price, and hides its divider. It resets the other two plans to white with grey text
    // and visible dividers, and makes the chosen plan's details the purchase target; any other
    // value changes nothing. Example: selectGoodView(6) sets subscriptionGood to
    // subscriptionGood6, which is still null if the query has not returned.
    private fun selectGoodView(position:Int) {
        selectedType = position
        when(position){
            1->{
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<View>(R.id.one_line).visibility = View.INVISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.three_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.six_line).visibility = View.VISIBLE

                subscriptionGood = subscriptionGood1
            }
            3->{
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.one_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<View>(R.id.three_line).visibility = View.INVISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.six_line).visibility = View.VISIBLE

                subscriptionGood = subscriptionGood3
            }
            6->{
                findViewById<LinearLayout>(R.id.one_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.one_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.one_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.one_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.three_ll).setBackgroundResource(R.color.white)
                findViewById<TextView>(R.id.three_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_month_tv).setTextColor(ContextCompat.getColor(this,R.color.color_B4B9C2))
                findViewById<TextView>(R.id.three_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.halo_color_797979))
                findViewById<View>(R.id.three_line).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.six_ll).setBackgroundResource(R.drawable.bg_round_corner_25_purple)
                findViewById<TextView>(R.id.six_goods_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.six_month_tv).setTextColor(ContextCompat.getColor(this,R.color.black))
                findViewById<TextView>(R.id.six_total_price_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
                findViewById<View>(R.id.six_line).visibility = View.INVISIBLE

                subscriptionGood = subscriptionGood6
            }
        }
    }

    companion object {
        const val TAG = "PlusDialogActivity"
    }
}
