/*
 * Presents a full-width, title-less screen for picking a gender filter from three fixed rows: all,
 * male and female. The starting highlight comes from the intent's selectPos extra. Tapping a row
 * sends its position through onEnsure to the SearchGenderChangeListener held by
 * UiChangeControlUtils and closes the screen. The OK button instead sends the configured gender
 * price to onBuy. The listener is fetched at click time, so whichever one is registered then
 * receives the result, and nothing is sent when none is registered. The user's coin balance is
 * shown alongside.
 */
package com.code.camsky.activity.setting

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.utils.UiChangeControlUtils
import com.code.camsky.widget.SearchGenderChangeListener
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils
import kotlinx.android.synthetic.main.gender_select_dialog_layout.*

class GenderSelectActivity : MvpActivity() {

    // Refreshed from UiChangeControlUtils on every click rather than kept from creation.
    private var genderChangeListener: SearchGenderChangeListener? = null
    private lateinit var mAdapter: Adapter
    private var mRecycler: RecyclerView? = null
    private var mTvTitle: TextView? = null
    private var mTvOk: TextView? = null
    // Last chosen position, which starts at the selectPos extra.
    private var mSelectedPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // Translucent status and navigation bars let the layout draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.gender_select_dialog_layout)

        // The window is first stretched to match its parent, then its width is pinned to the
        // display width reported by getSize.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val screenSize = Point()
        display.getSize(screenSize)
        lp.width = screenSize.x
        window.attributes = lp
        initView()
    }

    fun initView() {
        // Defaults to 0, the all row, when the caller passes no position.
        var selectPos = intent.getIntExtra("selectPos", 0)
        mSelectedPos = selectPos
        mTvTitle = findViewById<TextView>(R.id.tv_title)
        mTvOk = findViewById<TextView>(R.id.tv_ok)
        mRecycler = findViewById<RecyclerView>(R.id.recycler)

        // A row tap reports 0 for all, 1 for male or 2 for female, then finishes the screen at
        // once.
        mAdapter = Adapter(this, selectPos, object : OnItemClickListener {
            override fun onItemClick(data: Int) {
                mSelectedPos = data
                genderChangeListener = UiChangeControlUtils.getSearchGenderChangeListener()
                if(genderChangeListener!=null){
                    genderChangeListener?.onEnsure(mSelectedPos)
                }
                finish()
            }
        })
        mRecycler?.layoutManager = LinearLayoutManager(this)
        mRecycler?.adapter = mAdapter
        // The price is read fresh from SPCommonUtils and passed as a string. The selected position
        // is not sent on this path.
        mTvOk?.setOnClickListener {
            genderChangeListener = UiChangeControlUtils.getSearchGenderChangeListener()
            var chooseGenderPrice = SPCommonUtils.getInstance().chooseGenderPrice
            genderChangeListener?.onBuy(chooseGenderPrice.toString())
            finish()
        }

        close_ll.setOnClickListener { finish() }
        close_dialog_iv.setOnClickListener { finish() }
        my_coin_tv.text = SPUserUtils.getInstance().coin
    }

    private interface OnItemClickListener {
        fun onItemClick(data: Int)
    }

    // Three-row list in which mSelectPos decides which row is shown as selected.
    private class Adapter constructor(context: Context, selectPos: Int, l: OnItemClickListener) :
        RecyclerView.Adapter<Adapter.Holder>() {

        private var mContext: Context
        private var mSelectPos: Int?
        private var mOnItemClickListener: OnItemClickListener?
        private var mShowIcon = true

        init {
            mContext = context
            mOnItemClickListener = l
            mSelectPos = selectPos
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_gender_select_dialog, parent, false)
            return Holder(view)
        }

        /**
         * Fixed at three rows to match the position cases in onBindViewHolder.
         */
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * Row 0 is free: its free label shows and its price and coin box are hidden. Rows 1 and 2
         * show the gender price from SPCommonUtils. Any position above 1 falls into the female
         * branch.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val context = holder.itemView.context
            holder.tvDiamond.text = SPCommonUtils.getInstance().chooseGenderPrice.toString()
            when (position) {
                0 -> {
                    holder.ivFree.visibility = View.VISIBLE
                    holder.tvDiamond.visibility=View.GONE
                }
                else -> {
                    holder.ivFree.visibility = View.GONE
                    holder.tvDiamond.visibility=View.VISIBLE
                }
            }
            when (position) {
                0 -> {
                    holder.llCoin.visibility=View.GONE
                    holder.tvGender.text = context.resources.getString(R.string.all)
                    holder.ivGender.setImageResource(R.mipmap.pop_matching_gender_all)
                }

                1 -> {
                    holder.llCoin.visibility=View.VISIBLE
                    holder.tvGender.text = context.resources.getString(R.string.male)
                    holder.ivGender.setImageResource(R.mipmap.pop_matching_gender_male)
                }

                else -> {
                    holder.llCoin.visibility=View.VISIBLE
                    holder.tvGender.text = context.resources.getString(R.string.female)
                    holder.ivGender.setImageResource(R.mipmap.pop_matching_gender_female)
                }
            }
            // The bound position is compared with mSelectPos, so at most one row is highlighted at
            // a time.
            holder.itemView.isSelected = mSelectPos != null && mSelectPos == position
            // The listener runs before the new position is stored. notifyDataSetChanged then
            // rebinds every row, which moves the highlight to the tapped one.
            holder.itemView.setOnClickListener {
                mOnItemClickListener?.onItemClick(position)
                mSelectPos = position
                notifyDataSetChanged()
            }
        }

        /**
         * Looks up the row's views once per inflated item so that binding does not search the view
         * tree again.
         */
        class Holder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvGender: TextView = itemView.findViewById(R.id.tv_gender)
            var ivState: ImageView = itemView.findViewById(R.id.iv_selected_state)
            var ivGender: ImageView = itemView.findViewById(R.id.iv_gender)
            var ivFree:TextView=itemView.findViewById(R.id.tv_free)
            var tvDiamond: TextView = itemView.findViewById(R.id.diamond_tv)
            val llCoin: LinearLayout = itemView.findViewById(R.id.ll_coin)
        }
    }

    companion object {
        const val TAG = "GenderSelectActivity"
    }
}
