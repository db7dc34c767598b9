package com.code.camsky.billing.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import batprotobuf.Charge
import batprotobuf.User
import batprotobuf.UsersMid
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.code.camsky.R
import com.code.camsky.activity.ChatActivity
import com.code.camsky.base.MvpActivity
import com.code.camsky.billing.utils.BillingBean
import com.code.camsky.billing.utils.BillingHolder
import com.code.camsky.billing.utils.GoodsBean
import com.code.camsky.billing.utils.GoogleBillingUtils
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.Utils
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder
import com.code.camsky.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.code.data.sql.sqlbean.UserFriendsInfoBean
import com.code.data.sql.sqlhelper.UserFriendsHelper
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.LogUtil
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_google_billing.*

class GoogleBillingActivity : MvpActivity(), GoogleBillingUtils.PayListener, GoogleBillingUtils.HandleListener,
    MainService.ResDataListener, DialogUtils.IDialogTimeOut {

    // Set from GoogleBillingUtils once the billing client connects; in this class it is only
    // logged.
    private var checkIsSubscription = false
    // Server product the user tapped or that was auto-selected. getGoogleSelected reads it with
    // !!, so it must be set before any method that looks up the matching SKU.
    var selectedData: Charge.product? = null
    // Last purchase passed to checkOrder. This class only writes it.
    private var mPurchase: Purchase? = null
    // Server order id from the create-charge-order reply. success() stores it in the saved
    // BillingBean, and checkOrder sends it unless isNeedBuy or saved order info overrides it.
    private var mOrderId: Long = 0
    // Read from the launching intent. When true, the first product with cate 4 is bought
    // automatically once the product list has loaded.
    var isFirst = false
    // True when a purchase comes back through checkPurchases and false when it comes from a fresh
    // PayListener.success. It decides the order id used in checkOrder and whether handleSuccess
    // calls gotoBuy.
    var isNeedBuy = false
    var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    // SkuDetails returned by checkBilling for the server's thirdIds. It is replaced on each
    // product reply and searched by getGoogleSelected.
    var googleDataList: List<SkuDetails> = ArrayList()
    // Server products wrapped as GoodsBean in reply order. It is appended to and never cleared
    // here; item clicks read the adapter's list, from which a verified cate 4 item is removed.
    var dataListFromServer = mutableListOf<GoodsBean>()
    private var mSku = ""
    // Holds the order id from the VIP order reply; it is only stored.
    private var plusOrderId = ""
    // Set from checkSubBilling; when several SKUs come back, the loop leaves the last one.
    // buySubscription reads it with !!.
    var subscriptionGood: SkuDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_billing)
        // Runs after setContentView and before init, because init touches the synthetic views from
        // this layout.
        immersive()
        init()
    }

    fun init() {
        // Registers under TAG before any request goes out, so the replies reach
        // ResWithData/ResNoData. onDestroy removes the listener by the same key.
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        GoogleBillingUtils.getInstance()?.setPayListener(this)
        GoogleBillingUtils.getInstance()?.setHandleListener(this)
        isFirst = intent.getBooleanExtra("isFirst", false)
        initView()
        initData()
    }

    fun initData() {
        // Asks the server for the balance, then connects the billing client. The product list is
        // requested only from the connect success callback, so checkBilling always runs against a
        // connected client.
        TcpRequestHelper.getInstance().getBalance()
        GoogleBillingUtils.getInstance()?.initBillingClient(this, object : GoogleBillingUtils.InitListener {

            override fun success() {
                LogUtil.d(TAG, "initBillingClient Success")
                // The !! throws if GoogleBillingUtils.getInstance() is null at this point.
                checkIsSubscription = GoogleBillingUtils.getInstance()?.checkIsSubscription()!!
                LogUtil.d(TAG, "initBillingClient Success checkIsSubscription:$checkIsSubscription")
                GoogleBillingUtils.getInstance()?.checkSubBilling(object :
                    GoogleBillingUtils.GoodsListener {
                    override fun success(mutableList: MutableList<SkuDetails>) {
                        for (goodsList in mutableList) {
                            subscriptionGood = goodsList
                        }
                    }
                })
                GoogleBillingUtils.getInstance()?.checkFailOrder()
                // Asks the server for products only after Google has connected. The reply arrives
                // in ResWithData under the product-list state.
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

    fun initView() {
        // Two-column grid; each cell is a BillingHolder.
        val layoutManager = GridLayoutManager(this, 2)
        recycler_view.layoutManager = layoutManager
        adapter = object : RecyclerArrayAdapter<GoodsBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                return BillingHolder(parent)
            }
        }
        recycler_view.adapter = this.adapter

        adapter?.setOnItemClickListener { position ->
            selectedData = adapter?.getItem(position)?.data
            toBuyByGoogle()
        }

        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        llRechargeServer.setOnClickListener {
            // Shows the waiting dialog with an empty message. ResWithData dismisses it when the
            // support-user reply arrives, and dialogTimeOut dismisses it if no reply comes.
            DialogUtils.getInstance().showDialog(this@GoogleBillingActivity, "")
            TcpRequestHelper.getInstance().getSupportUser()
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the shown balance from preferences every time the screen becomes visible.
        money_tv.text = SPUserUtils.getInstance().coin
    }

    /**
     * 获取商品列表
     */
    private fun getGoodsList() {
        // Passes 1 to getProducts. The reply is handled in ResWithData.
        TcpRequestHelper.getInstance().getProducts(1)
    }

    /**
     * 去购买
     */
    fun toBuyByGoogle() {
        // Two paths depend on saved order info for the SKU. With none, a server order is created
        // first, and its reply starts checkPurchases. With saved info, it goes straight to
        // checkPurchases with isNeedBuy set, so checkOrder reuses the stored order id.
        selectedData?.let {
            val skuDetails: SkuDetails? = getGoogleSelected()

            if (skuDetails != null) {
                mSku = skuDetails.sku
                if (TextUtils.isEmpty(SPCommonUtils.getInstance().getOrderInfo(mSku))) {
                    // Looks up the server id whose thirdId equals mSku. For example, SKU "coin_a"
                    // matching the product with id 7 sends 7.
                    TcpRequestHelper.getInstance().createChargeOrder(getGoodIdByGoogleId(mSku))
                } else {
                    GoogleBillingUtils.getInstance()?.checkPurchases(this, skuDetails, object : GoogleBillingUtils.CheckListener {
                        override fun success(isSuccess: Boolean, purchase: Purchase) {
                            isNeedBuy = true
                            checkOrder(purchase)
                        }

                        override fun error(resultCode: Int) {
                            LogUtil.d(TAG, "checkPurchases resultCode:$resultCode")
                        }
                    })
                }
            } else {
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        }
    }

    private fun getGoodIdByGoogleId(mSku: String): Int {
        // Linear search over the server products. If no product matches, it returns 0, and that 0
        // is then sent to createChargeOrder.
        for (goodsBean in dataListFromServer) {
            if (goodsBean.data?.thirdId == mSku) {
                return goodsBean.data!!.id
            }
        }
        return 0
    }

    /**
     * handleSuccess 回调中仍需购买时调用
     */
    private fun gotoBuy() {
        // Called from handleSuccess while isNeedBuy is set. It runs checkPurchases when no order
        // info is saved or when the saved bean's sku equals the selected SKU. When the saved sku
        // differs, it does nothing.
        selectedData?.let {
            val skuDetails: SkuDetails? = getGoogleSelected()

            if (skuDetails != null) {
                val sku = skuDetails.sku
                val gson = Gson()
                val orderInfo = SPCommonUtils.getInstance().getOrderInfo(sku)
                if (TextUtils.isEmpty(orderInfo)) {
                    GoogleBillingUtils.getInstance()?.checkPurchases(this, skuDetails,
                        object : GoogleBillingUtils.CheckListener {
                            override fun success(isSuccess: Boolean, purchase: Purchase) {
                                isNeedBuy = true
                                checkOrder(purchase)
                            }
                            override fun error(resultCode: Int) {
                                LogUtil.d(TAG, "checkPurchases resultCode:$resultCode")
                            }
                        })
                } else {
                    val bean = gson.fromJson(
                        orderInfo,
                        BillingBean::class.java
                    )
                    if (sku == bean.sku) {
                        GoogleBillingUtils.getInstance()?.checkPurchases(this, skuDetails,
                            object : GoogleBillingUtils.CheckListener {
                                override fun success(isSuccess: Boolean, purchase: Purchase) {
                                    isNeedBuy = true
                                    checkOrder(purchase)
                                }

                                override fun error(resultCode: Int) {
                                    LogUtil.d(TAG, "checkPurchases resultCode:$resultCode")
                                }
                            })
                    }
                }
            }
        }
    }

    private fun getGoogleSelected(): SkuDetails? {
        // Matches the selected product's thirdId against the Google SKU list. It returns null when
        // Google did not return that SKU or before checkBilling has answered.
        val mTargetSku = selectedData!!.thirdId
        for (details in googleDataList) {
            if (details.sku == mTargetSku) {
                return details
            }
        }
        return null
    }

    fun checkOrder(purchase: Purchase) {
        // Picks the order id to verify. It starts from mOrderId, uses 0 when isNeedBuy is set, and
        // a saved BillingBean for purchase.sku overrides both. For example, mOrderId=55 with
        // isNeedBuy=true gives 0, or 42 if the saved bean holds orderId 42. Nothing is sent when
        // getGoogleSelected is null.
        mPurchase = purchase
        val originalJson = purchase.originalJson
        val signature = purchase.signature

        //获取到购买成功后，传递的校验信息，然后进行校验
        if (getGoogleSelected() != null) {
            var currentOrderId = mOrderId
            if (isNeedBuy)
                currentOrderId = 0

            var json = SPCommonUtils.getInstance().getOrderInfo(purchase.sku)
            if (!TextUtils.isEmpty(json)) {
                val bean = Gson().fromJson(json, BillingBean::class.java)
                currentOrderId = bean.orderId
            }

            // Here title is the Activity's title.
            LogUtil.d(TAG, "checkOrder originalJson:$originalJson signature:$signature title:$title")
            TcpRequestHelper.getInstance().checkChargeOrder(
                signature, originalJson, currentOrderId
            )
        }

    }

    companion object {
        const val TAG = "GoogleBillingActivity"
    }

    override fun error(error: Int) {

    }

    override fun handleError(error: String) {

    }

    override fun success(purchase: Purchase) {
        // The order info is saved under the SKU before the server check. If the check never
        // completes, the next toBuyByGoogle finds it and verifies again through checkPurchases
        // instead of creating a new order.
        LogUtil.d(TAG, "buy success")

        val json: String = Gson().toJson(
            BillingBean(
                mOrderId,
                purchase.sku,
                purchase.originalJson,
                purchase.signature

            )
        )
        // templeGoodSku lets the verify reply know which SKU's saved order info to clear.
        SPCommonUtils.getInstance().templeGoodSku = purchase.sku
        SPCommonUtils.getInstance().setOrderInfo(json, purchase.sku)
        // Cleared so that handleSuccess does not start gotoBuy for this purchase.
        isNeedBuy = false
        checkOrder(purchase)
    }

    override fun handleSuccess() {
        LogUtil.d(TAG, "handleSuccess isNeedBug:$isNeedBuy")
        if (isNeedBuy)
            gotoBuy()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")

        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            // Only replies whose target's string contains TAG are handled. Other screens share the
            // same service callbacks.
            if (targetImpl.toString().contains(TAG)) {
                if (state == 0xdf) {//清除本地订单信息后重新购买
                    // The refused check was for the tapped product, or, with none tapped, for the
                    // saved purchase that checkFailOrder sent on opening. Clearing the saved info
                    // makes toBuyByGoogle take the create-order path again.
                    val mTargetSku = selectedData?.thirdId ?: SPCommonUtils.getInstance().templeGoodSku
                    SPCommonUtils.getInstance().setOrderInfo("", mTargetSku)
                    toBuyByGoogle()
                }
            }
        }
    }

    private fun immersive() {
        // On API 21 and later, the layout extends behind a transparent status bar while keeping
        // stable insets. Older versions only get the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var option = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            option = option or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Views are updated, so the work runs on the UI thread. The waiting dialog is dismissed
        // for every reply before any filtering on target or state.
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    // 商品列表
                    "a7778c40" -> {
                        val get_products_ack = data as Charge.get_products_ack
                        val goods = get_products_ack.listList
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:$goods")
                        // Collects every server thirdId so that Google is asked about all of them
                        // in one query.
                        val skuItemList = ArrayList<String>()
                        for (goodsInfo in goods) {
                            LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goodsInfo:${goodsInfo.thirdId}")
                            skuItemList.add(goodsInfo.thirdId)
                        }
                        GoogleBillingUtils.getInstance()?.checkBilling(skuItemList, object : GoogleBillingUtils.GoodsListener {
                            override fun success(mutableList: MutableList<SkuDetails>) {
                                googleDataList = mutableList
                                LogUtil.d(TAG, "goods size:${goods.size} googleDataList size:${googleDataList.size}")
                                // Every server product is shown, including ones Google did not
                                // return. Tapping such an item gets a null SkuDetails and shows
                                // the connect error toast.
                                for (goodsInfo in goods) {
                                    val gbean = GoodsBean()
                                    gbean.data = goodsInfo
                                    LogUtil.d(TAG, "sku:${goodsInfo.thirdId}")
                                    gbean.cate = goodsInfo.cate
                                    dataListFromServer.add(gbean)
                                }
                                LogUtil.d(TAG, "dataListFromServer:$dataListFromServer")
                                adapter?.addAll(dataListFromServer)
                                adapter?.notifyDataSetChanged()
                                LogUtil.d(TAG, "notifyDataSetChanged end")
                                // With isFirst, it auto-selects the first cate 4 product and
                                // starts buying it.
                                if (isFirst) {
                                    for (dataInfo in dataListFromServer) {
                                        if (dataInfo.cate == 4) {
                                            selectedData = dataInfo.data
                                            toBuyByGoogle()
                                            break
                                        }
                                    }
                                }
                            }
                        })
                    }
                    // 创建充值订单
                    "a7778c3c" -> {
                        val create_charge_order_ack = data as Charge.create_charge_order_ack
                        // Kept so that success() can save it in the BillingBean once Google
                        // reports the purchase.
                        mOrderId = create_charge_order_ack.orderId
                        val mTargetSku = getGoogleSelected()
                        // Looks for an existing purchase of the selected SKU. The !! requires that
                        // the selection still matches a Google SKU.
                        GoogleBillingUtils.getInstance()?.checkPurchases(this@GoogleBillingActivity, mTargetSku!!, object : GoogleBillingUtils.CheckListener {
                            override fun error(resultCode: Int) {
                                LogUtil.d(TAG, "checkPurchases resultCode:$resultCode")
                            }

                            override fun success(isSuccess: Boolean, purchase: Purchase) {
                                isNeedBuy = true
                                checkOrder(purchase)
                            }
                        })
                    }

                    // 校验充值订单
                    "a7778c3e" -> {
                        LogUtil.d(TAG, "checkChargeOrder success start")
                        val check_charge_order_ack = data as Charge.check_charge_order_ack
                        val coins = check_charge_order_ack.coins
                        // The new balance is the shown text parsed as a double plus the granted
                        // coins. For example, "12.50" plus 100 gives 112.5, which is stored in
                        // preferences and shown through doubleToString(d, 2).
                        val balance = money_tv.text.toString()
                        LogUtil.d(TAG, "checkChargeOrder success coins:$coins text:$balance")
                        val d = balance.toDouble() + coins
                        SPUserUtils.getInstance().setCoin(d)
                        money_tv.text = Utils.getInstance().doubleToString(d, 2)
                        // Clears the saved order info for the SKU just verified, so the next
                        // purchase of it creates a new server order.
                        val sku = SPCommonUtils.getInstance().templeGoodSku
                        if (!TextUtils.isEmpty(sku)) {
                            SPCommonUtils.getInstance().setOrderInfo("", sku)
                            SPCommonUtils.getInstance().templeGoodSku = ""
                        }

                        // After any successful verification, removes the first cate 4 item from
                        // the adapter. dataListFromServer is left unchanged.
                        for (goodsBean in adapter?.allData!!) {
                            if (goodsBean.cate == 4) {
                                adapter?.remove(goodsBean)
                                break
                            }
                        }
                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    // VIP 等级
                    "a7778d05" -> {
                        val res = data as User.Get_vip_res
                        // Stores the grade in preferences; nothing on this screen changes.
                        val grade = res.grade
                        SPUserUtils.getInstance().setPlusStep(grade)
                        LogUtil.d(TAG, "CRC_RES_GET_VIP grade:$grade")
                    }
                    // 创建 VIP 订单
                    "a7778d07" -> {
                        val res = data as User.Create_vip_order_res
                        val orderId = res.orderId
                        // The !! requires that checkSubBilling has already supplied a subscription
                        // SKU.
                        plusOrderId = orderId
                        GoogleBillingUtils.getInstance()?.buySubscription(this@GoogleBillingActivity, subscriptionGood!!)
                    }
                    // 校验 VIP 订单
                    "a7778d15" -> {
                        val res = data as User.Check_google_vip_order_res
                        val grade = res.grade
                        SPUserUtils.getInstance().setPlusStep(grade)
                        SPUserUtils.getInstance().setPlusCircle(res.avatarFrame)
                        // Logged under another tag, not TAG.
                        LogUtil.d("PlusActivity", "CRC_RES_CHECK_VIP_ORDER grade:$grade")
                    }
                    // 客服用户
                    "a8000015" -> {
                        val resSupportUser = data as UsersMid.ResSupportUser
                        LogUtil.d(TAG, "---UsersMid.ResSupportUser---: $resSupportUser")
                        // A uid of 0 means no support user was returned, so only the error toast
                        // is shown.
                        if (resSupportUser.uc.uid != 0) {
                            UserFriendsHelper.getSingleton().InsertData(UserFriendsInfoBean(resSupportUser.uc, 1))
                            // The support user is saved as a friend, and any open ChatActivity is
                            // closed before a new one is started for them.
                            AppManager.getAppManager().finishActivity(ChatActivity::class.java)
                            val intent = Intent(this@GoogleBillingActivity, ChatActivity::class.java)
                            intent.putExtra("QueryId", resSupportUser.uc.uid)
                            intent.putExtra("avatar", resSupportUser.uc.avatar)
                            intent.putExtra("nickName", resSupportUser.uc.nickName)
                            intent.putExtra("isSupport", true)
                            AppManager.getAppManager().simpleStartActivity(this@GoogleBillingActivity, intent)
                        } else {
                            toastShow(resources.getString(R.string.network_error_info))
                        }
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    // 余额
                    "a7778c6e" -> {
                        // The balance reply only re-reads the coin value from preferences.
                        money_tv.text = SPUserUtils.getInstance().coin
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in init under the same TAG.
        MainService.closeListener(TAG)
        DialogUtils.getInstance().removeDialogTimeOutListener()
    }

    override fun dialogTimeOut() {
        // Called when the waiting dialog times out; it only dismisses the dialog.
        DialogUtils.getInstance().dismiss()
    }
}
