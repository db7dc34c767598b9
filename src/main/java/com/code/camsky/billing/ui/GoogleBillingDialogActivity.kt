/*
 * Shows a full-width purchase dialog that lists server-defined products, matches them to Google
 * Play SKU details and charges through the game server. onCreate registers this screen as a
 * listener on MainService and GoogleBillingUtils, connects the billing client and then asks for
 * products; the product reply triggers a SKU details query that fills the grid. Tapping an item
 * either asks the server to create a charge order or, if an order record for that SKU is saved in
 * SPCommonUtils, rechecks existing purchases. A completed purchase is saved as JSON and sent to
 * the server for verification, after which the coin balance grows and the saved record is cleared.
 * Server replies arrive off the UI thread and are routed by state string and by whether
 * targetImpl's text contains TAG.
 */
package com.code.camsky.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Charge
import batprotobuf.Game

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.billing.utils.BillingBean
import com.code.camsky.billing.utils.BillingBottomHolder
import com.code.camsky.billing.utils.GoodsBean
import com.code.camsky.billing.utils.GoogleBillingUtils
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder
import com.code.camsky.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.code.library.utils.LogUtil
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils
import com.google.gson.Gson

class GoogleBillingDialogActivity : MvpActivity(),
    GoogleBillingUtils.PayListener,
    GoogleBillingUtils.HandleListener,
    MainService.ResDataListener {
    /**
     * Server order id from the create-order reply; stays 0 until that reply arrives, and is
     * written into each BillingBean that success saves.
     */
    private var mOrderId: Long = 0
    /**
     * Product from the last tapped item. getGoogleSelected dereferences it with !!, so it must be
     * set before checkOrder, Error or the create-order reply reach that call.
     */
    private var selectedData: Charge.product? = null

    /**
     * Replaced as a whole by the SKU details query result and searched by sku.
     */
    private var googleDataList = mutableListOf<SkuDetails>()
    /**
     * Positions must match adapter positions, because the click handler indexes this list with the
     * adapter position.
     */
    private var dataListFromServer = mutableListOf<GoodsBean>()
    private var mPurchase: Purchase? = null
    private var mSku: String = ""
    /**
     * True when a purchase was found through checkPurchases rather than the pay flow: checkOrder
     * then sends order id 0 unless a saved record supplies one, and handleSuccess calls gotoBuy
     * only while it is set; success resets it to false.
     */
    private var isNeedBug = false
    var adapter: RecyclerArrayAdapter<GoodsBean>? = null

    companion object {
        /**
         * Also the key for the MainService listener, and the filter: replies are handled only when
         * targetImpl's text contains it.
         */
        const val TAG = "GoogleBillingDialogActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init();
        // The balance reply is handled in ResWithData, which replaces the stored coins and the
        // label.
        TcpRequestHelper.getInstance().getBalance();
    }

    fun init(){
        // Registered before any request so replies to getBalance and getProducts reach
        // ResWithData; onDestroy removes it by the same TAG.
        MainService.setDataListener(this, TAG)
        GoogleBillingUtils.getInstance()?.setPayListener(this)
        GoogleBillingUtils.getInstance()?.setHandleListener(this)

        //开启硬件加速，状态栏和导航栏半透明
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        //取消dialog标题，否则上下会有一些留边距
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Must follow requestWindowFeature, since Android rejects window features requested after
        // content is set.
        setContentView(R.layout.activity_dialog_google_billing)

        //铺满窗口
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        //适配横向
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val size = Point()
        display.getSize(size)
        // Width taken from the display's current size, so the dialog spans the screen in landscape
        // as well.
        lp.width = size.x
        window.attributes = lp

        // Views are built before the billing connection starts, so the adapter exists when the
        // product list arrives.
        initView()
        initData();
    }

    fun initData() {
        GoogleBillingUtils.getInstance()
            ?.initBillingClient(this, object : GoogleBillingUtils.InitListener {
                override fun success() {
                    //点击购买后只有在连接成功情况下才可以进行购买
                    LogUtil.d(TAG, "initBillingClient Success")
                    // Pending orders are retried first; products are requested only after the
                    // billing client is connected, so the later SKU query has a ready client.
                    GoogleBillingUtils.getInstance()?.checkFailOrder()
                    getGoodsList()
                }

                override fun error(error: String) {
                    ToastShow(error)
                }

                override fun disconnect() {
                    ToastShow(resources.getString(R.string.connect_google_pay_error))
                }
            })
    }

    override fun finish() {
        // The exit animation is applied right after finishing, so the dialog slides out instead of
        // using the default transition.
        super.finish()
        //关闭动画效果
        overridePendingTransition(
            0,
            R.anim.bottom_dialog_out
        )
    }

    fun initView(){
        val layoutManager = GridLayoutManager(this,2)

        // Shows the cached coin value until the balance reply updates it.
        findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().getCoin()

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager

        adapter = object : RecyclerArrayAdapter<GoodsBean>(this) {

            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return BillingBottomHolder(parent)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Marks every item whose thirdId equals the tapped one as selected and clears the rest,
        // redraws, then starts the purchase.
        adapter?.setOnItemClickListener { position ->
            selectedData = dataListFromServer[position].data
            val selectedSku = selectedData?.thirdId
            dataListFromServer.forEach {
                val googleSku = it.data?.thirdId
                it.selected = selectedSku == googleSku
            }
            adapter?.notifyDataSetChanged()
            toBuyByGoogle()
        }

        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.id_3).setOnClickListener { finish() }
    }

    private fun getGoodsList() {
        TcpRequestHelper.getInstance().getProducts(1)
    }

    /**
     * Does nothing without a selection. With no saved record for the SKU it creates a server
     * order, whose reply continues in the create-order branch of ResWithData; with a saved record
     * it skips creating one and checks existing purchases, verifying any found purchase through
     * checkOrder with isNeedBug set. If Play returned no details for the SKU, it shows the
     * connection error toast.
     */
    private fun toBuyByGoogle() {
        if (selectedData != null) {
            val selectedSkuDetail = getGoogleSelected()
            if (selectedSkuDetail != null) {
                mSku = selectedSkuDetail.sku
                val orderInfo = SPCommonUtils.getInstance().getOrderInfo(mSku)
                if (TextUtils.isEmpty(orderInfo)) {
                    val productId = getGoodIdByGoogleId(mSku)
                    TcpRequestHelper.getInstance().createChargeOrder(productId)
                } else {
                    GoogleBillingUtils.getInstance()?.checkPurchases(
                        this, selectedSkuDetail,
                        object : GoogleBillingUtils.CheckListener {
                            override fun success(isHave: Boolean, purchase: Purchase) {
                                isNeedBug = true
                                checkOrder(purchase)
                            }

                            override fun error(resultCode: Int) {
                                LogUtil.d(
                                    TAG,
                                    "checkPurchases resultCode:" + resultCode
                                )
                            }
                        }
                    )
                }
            } else {
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        }
    }

    /**
     * Linear search returning the first matching product id, or 0 when no product has that
     * thirdId.
     */
    private fun getGoodIdByGoogleId(googleId: String): Int {
        dataListFromServer.forEach {
            val dataGoogleId = it.data?.thirdId
            if (dataGoogleId == googleId) {
                return it.data!!.id
            }
        }
        return 0
    }

    /**
     * Reached from handleSuccess while isNeedBug is set. With no saved record it checks purchases
     * directly; with one, only when the record's sku equals the selected sku. Each found purchase
     * re-enters checkOrder.
     */
    private fun gotoBuy() {
        if (selectedData != null) {
            val selectedSkuDetail = getGoogleSelected()
            selectedSkuDetail?.let {
                val sku = it.sku
                val gson = Gson()
                val orderInfo = SPCommonUtils.getInstance().getOrderInfo(sku)
                if (TextUtils.isEmpty(orderInfo)) {
                    GoogleBillingUtils.getInstance()?.checkPurchases(
                        this, it,
                        object : GoogleBillingUtils.CheckListener {
                            override fun success(isHave: Boolean, purchase: Purchase) {
                                isNeedBug = true
                                checkOrder(purchase)
                            }

                            override fun error(resultCode: Int) {
                                LogUtil.d(
                                    TAG,
                                    "checkPurchases resultCode:" + resultCode
                                )
                            }
                        }
                    )
                } else {
                    val billingBean = gson.fromJson(orderInfo, BillingBean::class.java)
                    if (sku == billingBean.sku) {
                        GoogleBillingUtils.getInstance()?.checkPurchases(
                            this, it,
                            object : GoogleBillingUtils.CheckListener {
                                override fun success(isHave: Boolean, purchase: Purchase) {
                                    isNeedBug = true
                                    checkOrder(purchase)
                                }

                                override fun error(resultCode: Int) {
                                    LogUtil.d(
                                        TAG,
                                        "checkPurchases resultCode:" + resultCode
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the first SkuDetails whose sku equals the selected thirdId, or null when Play
     * returned no details for it.
     */
    private fun getGoogleSelected(): SkuDetails? {
        val selectedSku = selectedData!!.thirdId
        googleDataList.forEach {
            if (it.sku == selectedSku) {
                return it
            }
        }
        return null
    }


    /**
     * Order id sent to the server: a saved record's orderId wins, otherwise 0 when isNeedBug is
     * set, otherwise mOrderId. Example: mOrderId 57 with isNeedBug true and no record sends 0;
     * with a record holding 57 it sends 57. Nothing is sent if the selected SKU has no details.
     */
    fun checkOrder(purchase: Purchase) {
        mPurchase = purchase
        val originalJson = purchase.originalJson //商品详细
        val signature = purchase.signature //商品签名

        val skuDetails = getGoogleSelected()
        skuDetails?.let {
            var orderId = mOrderId
            if (isNeedBug) {
                orderId = 0
            }

            // Looked up by the purchase's own sku, not by the selected SKU.
            val orderInfo = SPCommonUtils.getInstance().getOrderInfo(purchase.sku)
            if (!TextUtils.isEmpty(orderInfo)) {
                val gson = Gson()
                val billingBean = gson.fromJson(orderInfo, BillingBean::class.java)
                orderId = billingBean.orderId
            }
            LogUtil.d(
                TAG,
                "checkOrder originalJson:$originalJson signature:$signature title:$title"
            )
            TcpRequestHelper.getInstance().checkChargeOrder(signature, originalJson, orderId)
        }
    }

    /**
     * Saves the purchase as JSON under its sku before verification, so a later tap finds the
     * record and rechecks instead of creating a new order; the temporary sku lets the verification
     * reply clear that record.
     */
    override fun success(purchase: Purchase) {
        LogUtil.d(TAG, "buy success")
        val gson = Gson()
        val billingBean = BillingBean(mOrderId, purchase.sku, purchase.originalJson, purchase.signature)
        val orderInfo = gson.toJson(billingBean)

        SPCommonUtils.getInstance().setTempleGoodSku(purchase.sku)
        SPCommonUtils.getInstance().setOrderInfo(orderInfo, purchase.sku)
        isNeedBug = false
        checkOrder(purchase)
    }

    /**
     * Called when GoogleBillingUtils finishes handling a purchase; a further gotoBuy pass runs
     * only while isNeedBug is set.
     */
    override fun handleSuccess() {
        LogUtil.d(TAG, "handleSuccess isNeedBug:$isNeedBug")
        if (isNeedBug) {
            gotoBuy()
        }
    }

    override fun handleError(error: String) {

    }

    override fun error(error: Int) {

    }

    /**
     * Runs on the UI thread. For state 223 aimed at this screen it empties the saved record for
     * the selected SKU (or, with none selected, the saved purchase's SKU) and restarts
     * toBuyByGoogle, which then creates a fresh server order because the record is empty.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                if (state == 223) {
                    // With no product tapped, the refused check is the saved purchase that
                    // checkFailOrder sent on opening.
                    val orderInfo = selectedData?.thirdId ?: SPCommonUtils.getInstance().getTempleGoodSku()
                    SPCommonUtils.getInstance().setOrderInfo("", orderInfo)
                    toBuyByGoogle()
                }
            }
        }
    }

    /**
     * Switches to the UI thread because branches update views, and ignores replies whose target is
     * not this screen.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c3c" -> {
                        val createChargeOrderRes = data as Charge.create_charge_order_ack
                        // Stored before the purchase check so checkOrder and success can use this
                        // order id.
                        mOrderId = createChargeOrderRes.orderId
                        val skuDetails = getGoogleSelected()
                        GoogleBillingUtils.getInstance()?.checkPurchases(
                            this, skuDetails!!,
                            object : GoogleBillingUtils.CheckListener {
                                override fun success(isHave: Boolean, purchase: Purchase) {
                                    isNeedBug = true
                                    checkOrder(purchase)
                                }

                                override fun error(resultCode: Int) {
                                    LogUtil.d(
                                        TAG,
                                        "checkPurchases resultCode:" + resultCode
                                    )
                                }
                            }
                        )
                    }
                    "a7778c3e" -> {
                        LogUtil.d(TAG, "checkChargeOrder success start")
                        val checkChargeOrderRes = data as Charge.check_charge_order_ack
                        val coins = checkChargeOrderRes.coins
                        val oldCoins = SPUserUtils.getInstance().getCoin()
                        LogUtil.d(
                            TAG,
                            "checkChargeOrder success coins:$coins text:$oldCoins"
                        )
                        // Adds the granted coins to the cached value, e.g. a stored "120" plus 30
                        // coins stores 150.0.
                        val totalCoins = oldCoins.toDouble() + coins
                        SPUserUtils.getInstance().setCoin(totalCoins)
                        // Clears the record of the SKU last bought through the pay flow, so the
                        // next tap on it creates a new order.
                        val googleSku = SPCommonUtils.getInstance().getTempleGoodSku()
                        if (!TextUtils.isEmpty(googleSku)) {
                            SPCommonUtils.getInstance().setOrderInfo("", googleSku)
                            SPCommonUtils.getInstance().setTempleGoodSku("")
                        }
                        findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().getCoin()
                    }
                    "a7778c40" -> {
                        val res = data as Charge.get_products_ack
                        val goods = res.listList
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:$goods")
                        // SKU ids are collected in server order for the Play details query.
                        val skuList = ArrayList<String>()
                        for (goodsInfo in goods) {
                            LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goodsInfo:" + goodsInfo.thirdId)
                            skuList.add(goodsInfo.thirdId)
                        }

                        GoogleBillingUtils.getInstance()?.checkBilling(
                            skuList,
                            object : GoogleBillingUtils.GoodsListener {
                                override fun success(skuDetailsList: MutableList<SkuDetails>) {
                                    googleDataList = skuDetailsList
                                    LogUtil.d(
                                        TAG, "goods size:" + goods.size
                                            .toString() + " googleDataList size:" + googleDataList.size.toString()
                                    )
                                    // One GoodsBean is appended per server product, including
                                    // products whose SKU Play did not return; tapping those shows
                                    // the connection error.
                                    for (good in goods) {
                                        val billingBottomViewModel = GoodsBean()
                                        billingBottomViewModel.data = good
                                        LogUtil.d(TAG, "sku:" + good.thirdId)
                                        billingBottomViewModel.cate = good.cate
                                        dataListFromServer.add(billingBottomViewModel)
                                    }
                                    // addAll appends, and dataListFromServer grows the same way,
                                    // so adapter positions stay aligned with the list.
                                    adapter?.addAll(dataListFromServer)
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        )
                    }
                    "a7778c6e" -> {
                        val res = data as Game.get_balance_ack
                        // Replaces the cached coins with the server balance outright, unlike the
                        // charge branch, which adds to it.
                        SPUserUtils.getInstance().setCoin(res.diamond)
                        findViewById<TextView>(R.id.show_diamond_tv).text = SPUserUtils.getInstance().getCoin()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener by TAG so the service stops routing replies to this destroyed
        // screen, and the billing listeners set in init.
        MainService.closeListener(TAG)
        GoogleBillingUtils.getInstance()?.closePayListener()
        GoogleBillingUtils.getInstance()?.closeHandleListener()
    }

}
