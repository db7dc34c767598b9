/*
 * Lets the user pick one gift from a list fetched from the server and hands the choice back to the
 * calling screen. onCreate registers with MainService under TAG, sizes the window, and initView
 * sends a TCP request for the gift list. The reply arrives through ResWithData, which is filtered
 * by TAG and fills giftList, selecting the first entry in advance. Tapping a grid cell moves that
 * single selection. The send button checks the coin balance and either opens billing or puts the
 * gift as JSON into the result intent.
 */
package com.code.camsky.activity

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Gift

import com.code.camsky.R
import com.code.camsky.adapter.GiftAdapter
import com.code.camsky.base.MvpActivity
import com.code.camsky.bean.ChooseGiftBean
import com.code.camsky.billing.ui.GoogleBillingActivity
import com.code.camsky.rv.OnItemClickListener
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.ToastUtil
import com.code.camsky.widget.CustomProgressBarTwo
import com.code.library.bean.chatbean.GiftBean
import com.code.library.utils.AppManager
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils
import com.google.gson.Gson

class ChooseGiftActivity : MvpActivity(), MainService.ResDataListener {
    // 礼物列表
    private val giftList = ArrayList<ChooseGiftBean>()
    /**
     * Created only when a gift list arrives, so it is null until the first response is handled.
     */
    private var giftAdapter: GiftAdapter? = null
    /**
     * The one selected gift. It is null until a list with at least one entry is loaded, and the
     * send button's else branch covers that case.
     */
    private var chooseGift: ChooseGiftBean? = null

    companion object {
        const val TAG = "ChooseGiftActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering under TAG is what lets ResWithData recognise replies meant for this screen;
        // onDestroy undoes it.
        MainService.setDataListener(this, TAG)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // requestWindowFeature must run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_gift)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Sets the window width to the display's pixel width from getSize, for example 1080 on a
        // 1080x2340 screen.
        val display = windowManager.defaultDisplay
        val layoutParams: WindowManager.LayoutParams = window.attributes
        val point = Point()
        display.getSize(point)
        layoutParams.width = point.x
        window.attributes = layoutParams
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.send_gift_btn).setOnClickListener {
            if (chooseGift != null) {
                val gift = chooseGift!!.gift!!
                val price = gift.price

                // The stored balance is parsed as a number (it may have a fraction). A gift priced
                // 50 with a balance of "30" fails this check, shows a toast and opens billing
                // instead of returning a result.
                if (price > SPUserUtils.getInstance().coin.toDouble()) {
                    ToastUtil.showShort(mActivity.resources.getString(R.string.diamond_not_enough))
                    AppManager.getAppManager().simpleStartActivity(
                        mActivity,
                        Intent(mActivity, GoogleBillingActivity::class.java)
                    )
                    return@setOnClickListener
                }
                // Copies only the gift fields into a GiftBean so the choice can travel as a JSON
                // string extra under "giftInfo".
                val giftBean = GiftBean()
                giftBean.id = gift.id
                giftBean.url = gift.url
                giftBean.name = gift.name
                giftBean.price = gift.price
                giftBean.desc = gift.desc

                val giftInfo = Gson().toJson(giftBean)

                val intent = Intent()
                intent.putExtra("giftInfo", giftInfo)
                // The caller tells this outcome apart by result code 211, and finishing closes the
                // picker right after a successful pick.
                setResult(211, intent)
                finish()
            } else {
                ToastUtil.showShort(resources.getString(R.string.choose_gift))
            }
        }

        // Shows the balance as SPUserUtils holds it at the moment the view is built.
        findViewById<TextView>(R.id.tvCoinNum).text = SPUserUtils.getInstance().coin

        findViewById<LinearLayout>(R.id.recharge_now).setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(
                mActivity,
                Intent(mActivity, GoogleBillingActivity::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.share_close_ll).setOnClickListener {
            finish()
        }

        showGiftData()

    }

    private fun showGiftData() {
        LogUtil.d(TAG, "showGiftData start")
        // The loading view stays visible until updateGiftList hides it when the reply arrives.
        findViewById<View>(R.id.gift_loading).visibility = View.VISIBLE
        // The request is asynchronous; the list comes back through ResWithData, not as a return
        // value.
        TcpRequestHelper.getInstance().getGiftList(1)
    }

    private fun updateGiftList(giftListData: Gift.gift_list?) {
        LogUtil.d(TAG, "updateGiftList start")
        // Hidden before the null check, so any reply that reaches here removes the spinner.
        findViewById<View>(R.id.gift_loading).visibility = View.GONE
        if (giftListData != null) {
            val listCount = giftListData.listCount
            val listList = giftListData.listList
            // With entries A, B and C this builds three ChooseGiftBean wrappers and marks A as
            // selected and as chooseGift, so send works without any tap.
            if (listCount > 0) {
                for (i in 0 until listCount) {
                    val gift = listList[i]
                    val giftBean = ChooseGiftBean()
                    giftBean.gift = gift
                    //默认第一个被选中
                    if (i == 0) {
                        giftBean.isSelect = true
                        chooseGift = giftBean
                    } else {
                        giftBean.isSelect = false
                    }
                    giftList.add(giftBean)
                }
            }
            LogUtil.d("MvpActivity", "updateGiftList listCount:$listCount giftList:$giftList")
            setGiftListAdapter(findViewById(R.id.gift_list_rv))
        }
    }

    private fun setGiftListAdapter(rvList: RecyclerView) {
        // 礼物列表适配器初始化
        rvList.layoutManager = GridLayoutManager(mActivity, 4, GridLayoutManager.VERTICAL, false)
        giftAdapter = GiftAdapter(mActivity, giftList)
        rvList.adapter = giftAdapter
        giftAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }

    private val onGiftItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Looks up the tapped wrapper by adapter position, which matches giftList order
            // because the adapter is built on this same list.
            val giftBean = giftList[position]
            //恢复所有礼物item选中状态
            val size = giftList.size
            if (size > 0) {
                // Clears every selected flag and sets the tapped one, leaving exactly one selected
                // item before the grid is redrawn.
                for (i in 0 until size) {
                    val bean = giftList[i]
                    if (bean.isSelect) {
                        bean.isSelect = false
                    }
                    giftBean.isSelect = true
                }
            }
            // A full refresh, because both the old and the new selected cells change.
            giftAdapter?.notifyDataSetChanged()
            chooseGift = giftBean
            LogUtil.d("MvpActivity", "choose gift:${chooseGift}")
        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {
        }

    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // MainService callbacks are shared, and a target whose string form contains TAG is
            // what routes this reply here.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    //获取礼物列表
                    "a7778c75" -> {
                        // Only this state is handled. Its payload is cast to Gift.gift_list, so a
                        // payload of another type would throw.
                        updateGiftList(data as Gift.gift_list)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so replies no longer reach this destroyed activity.
        MainService.closeListener(TAG)
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }
}
