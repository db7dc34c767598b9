package com.code.camsky.tempchat.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import batprotobuf.StrangerFinder

import com.code.camsky.FeedChangeListener
import com.code.camsky.R
import com.code.camsky.activity.MatchActivity
import com.code.camsky.activity.PlusActivity
import com.code.camsky.adapter.FeedsVpAdapter
import com.code.camsky.base.BaseFragment
import com.code.camsky.dagger.component.AppComponent
import com.code.camsky.fragment.CardHostFragment
import com.code.camsky.fragment.NewUserFragment
import com.code.camsky.fragment.OnlineFragment
import com.code.camsky.service.MainService
import com.code.camsky.utils.MatchUtils
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.UiChangeControlUtils
import com.code.library.utils.AppManager
import com.code.library.utils.LogUtil
import com.code.library.utils.SPUserUtils
import com.code.library.utils.ServerMessageUtils

import kotlinx.android.synthetic.main.fragment_pony_live_main.*

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Hosts three feed tabs in a ViewPager with a tab header, listens to MainService responses under
 * TAG, and runs a once-per-second countdown that starts an automatic match when it reaches zero.
 */
class LiveMainFragment : BaseFragment(), MainService.ResDataListener, FeedChangeListener {

    /**
     * Child pages in ViewPager order: index 0 is onlineFragment, 1 is cardHostFragment, 2 is
     * newUserFragment; the tab listeners and changeTop rely on this order.
     */
    private var fragments: MutableList<Fragment>? = null

    private var cardHostFragment: CardHostFragment? = null

    private var onlineFragment: OnlineFragment? = null

    private var newUserFragment: NewUserFragment? = null


    /**
     * The task and timer are created together by initAutoMatchTime and cancelled and nulled
     * together by destroyAutoMatchTimer.
     */
    private var autoMatchTask: TimerTask? = null
    private var autoMatchTimer: Timer? = null
    /**
     * Seconds left in the countdown; each tick subtracts one, and destroyAutoMatchTimer puts it
     * back to 60.
     */
    var autoMatchTime = 60
    /**
     * True from initAutoMatchTime until destroyAutoMatchTimer, so onResume does not restart a
     * countdown that is already running.
     */
    private var isStart = false
    /**
     * Cleared while the fragment is hidden so onResume does not restart the countdown; set again
     * when it is shown.
     */
    private var autoMatchRunning = true

    /**
     * Ends any pull-to-refresh or load-more animation on all three pages; pages not yet created
     * are skipped by the safe calls.
     */
    fun closeLoad() {
        cardHostFragment?.completeRefreshOrLoadMore()
        onlineFragment?.completeRefreshOrLoadMore()
        newUserFragment?.completeRefreshOrLoadMore()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pony_live_main, null)
    }

    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    override fun initViewWithTheme() {
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    /**
     * The order matters: initViews and initListener use the synthetic view references, so the view
     * must exist, and the page-change listener is attached before mInitData installs the adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initListener()
        mInitData()
    }

    /**
     * Registers for service responses and feed changes on every resume, so callbacks resume after
     * onHiddenChanged or onDestroy removed them.
     */
    override fun onResume() {
        super.onResume()
        MainService.setDataListener(this, TAG)
        UiChangeControlUtils.setFeedListener(this)
        // onStop always destroys the timer, so after a stop and resume isStart is false and the
        // countdown starts again from 60, unless the fragment is hidden.
        if (!isStart && autoMatchRunning) {
            startAutoMatchTimer()
        }
        setUserAvatarView()
    }

    private fun initViews() {
        rg.weightSum = 3f
    }

    private fun initListener() {
        llHot.setOnClickListener(onClickListener)
        llAll.setOnClickListener(onClickListener)
        llNew.setOnClickListener(onClickListener)
        rg.setOnCheckedChangeListener(onCheckedChangeListener)
        vp.addOnPageChangeListener(onPageChangeListener)
    }

    /**
     * Handles a tap on a tab container and maps All, Hot and New to pages 0, 1 and 2.
     */
    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.llAll -> {
                vp!!.currentItem = 0
            }
            R.id.llHot -> {
                vp!!.currentItem = 1
            }
            R.id.llNew -> {
                vp!!.currentItem = 2
            }
        }
    }

    /**
     * Does the same mapping when the RadioGroup reports a checked id, so both input paths switch
     * pages the same way.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.llAll -> {
                    vp.currentItem = 0
                }
                R.id.llHot -> {
                    vp.currentItem = 1
                }
                R.id.llNew -> {
                    vp.currentItem = 2
                }
            }
        }

    /**
     * Builds a new list each call but reuses existing child instances, so calling it again keeps
     * the same page fragments.
     */
    private fun mInitData() {
        fragments = ArrayList()
        if (null == cardHostFragment) {
            cardHostFragment = CardHostFragment()
        }

        if (null == onlineFragment) {
            onlineFragment = OnlineFragment()
        }

        if (null == newUserFragment) {
            newUserFragment = NewUserFragment()
        }

        // The insertion order sets the page indexes: onlineFragment goes first even though
        // cardHostFragment is created first.
        fragments?.add(onlineFragment!!)
        fragments?.add(cardHostFragment!!)
        fragments?.add(newUserFragment!!)

        setAdapter()
    }

    /**
     * The adapter uses childFragmentManager, so the pages belong to this fragment and not to the
     * hosting activity.
     */
    private fun setAdapter() {
        val adapter =
            FeedsVpAdapter(
                childFragmentManager,
                fragments!!
            )
        vp!!.adapter = adapter
        vp!!.currentItem = 0
    }

    /**
     * Restyles the three tab labels so only the selected one gets the pony_general_8 background
     * and the darker color_323232 text; the others get the ececec background and color_646464. All
     * three stay bold. Positions other than 0 to 2 change nothing.
     */
    private fun changeTop(position: Int) {
        when (position) {
            0 -> {
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvAll.setBackgroundResource(R.drawable.pony_general_8)
                tvAll.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_323232
                    )
                )
                tvHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvHot.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvHot.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
                tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvNew.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvNew.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
            }
            1 -> {
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvAll.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvAll.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
                tvHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvHot.setBackgroundResource(R.drawable.pony_general_8)
                tvHot.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_323232
                    )
                )
                tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvNew.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvNew.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
            }
            2 -> {
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvAll.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvAll.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
                tvHot.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvHot.setBackgroundResource(R.drawable.pony_general_8_ececec)
                tvHot.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_646464
                    )
                )
                tvNew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvNew.setBackgroundResource(R.drawable.pony_general_8)
                tvNew.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_323232
                    )
                )
            }
        }
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // This is the only place the header is restyled, so tab taps and swipes both reach
        // changeTop through the page change.
        override fun onPageSelected(position: Int) {
            changeTop(position)
        }
    }

    /**
     * Refreshed on each resume so the join label and coin text follow the values SPUserUtils holds
     * at that moment.
     */
    private fun setUserAvatarView() {
        // The join label shows only while plusStep is 0; any other value hides it.
        if (SPUserUtils.getInstance().plusStep == 0) {
            join_vip_tv.visibility = View.VISIBLE
        } else {
            join_vip_tv.visibility = View.GONE
        }
        plus_icon_iv.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(
                    context,
                    Intent(context, PlusActivity::class.java)
            )
        }
        // Reads the coin value again on every resume instead of caching it.
        my_coin_text.text = SPUserUtils.getInstance().coin
    }

    /**
     * Removes this fragment's service listener by TAG once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MainService.closeListener(TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult::requestCode is: $requestCode")
    }

    companion object {
        const val TAG = "LiveMainFragment"
    }

    /**
     * Service callbacks are moved onto the UI thread through the activity; if the fragment is
     * detached, activity is null and the event is dropped.
     */
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any) {
        // Only the state code matched here is handled: it restarts loading on all three pages.
        // Other states are ignored.
        activity?.runOnUiThread {
            when (state) {
                "a800002f" -> {
                    LogUtil.d("CardHostFragment", "LiveMainFragment CRC_BLACK_USER_FOR_BOARD_ACK")
                    cardHostFragment?.startRefresh()
                    onlineFragment?.startRefresh()
                    newUserFragment?.startRefresh()
                }
            }
        }
    }

    /**
     * Hiding unregisters from the service, blocks restarts from onResume and stops the countdown.
     * Showing again reverses all three, and the countdown restarts at 60.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(TAG, "PonyLiveFragment hidden: $hidden")
        if (hidden) {
            MainService.closeListener(TAG)
            autoMatchRunning = false
            destroyAutoMatchTimer()
        } else {
            MainService.setDataListener(this, TAG)
            autoMatchRunning = true
            startAutoMatchTimer()
        }
    }

    /**
     * Acts on the state code matched below only when the response is aimed at this fragment and
     * auto mode is on; in that case it saves the matched peer and opens MatchActivity.
     */
    override fun ResWithData(state: String, data: Any, targetImpl: Any) {
        activity?.runOnUiThread {
            when (state) {
                "a7778c86" -> {
                    // The listener registers with TAG, so the TAG text in targetImpl marks
                    // responses meant for this fragment.
                    if (targetImpl.toString().contains(TAG)) {
                        if (ServerMessageUtils.isIsAuto()) {
                            // The cast assumes this state always carries a
                            // StrangerFinder.matched_peer payload; any other type throws
                            // ClassCastException on the UI thread.
                            val matchPeer = data as StrangerFinder.matched_peer
                            MatchUtils.getInstance().setMatchSuccessInfo(matchPeer)
                            val intent = Intent(activity, MatchActivity::class.java)
                            // The extra tells MatchActivity the match has already happened, since
                            // the peer info was saved through MatchUtils just before.
                            intent.putExtra("isMatchSuccess", true)
                            startActivity(intent)
                        }

                    }


                }
            }
        }

    }

    /**
     * Every request error is logged and shown as a toast, with no filter on state or target.
     */
    override fun Error(state: Int, error: String, targetImpl: Any) {
        activity?.runOnUiThread {
            LogUtil.d(TAG, "request error: $error")
            toastShow(error)
        }
    }


    /**
     * 初始化自动配对时间
     */
    private fun initAutoMatchTime() {
        // Marked as started before the timer is scheduled, so a resume in between does not start a
        // second countdown.
        isStart = true
        LogUtil.d(TAG, "initAutoMatchTime")
        autoMatchTask = object : TimerTask() {
            override fun run() {
                // The timer thread only posts to the UI thread, so autoMatchTime is read and
                // changed only there; if the fragment is detached, the tick does nothing.
                activity?.runOnUiThread {
                    LogUtil.d(TAG, "auto match time out time:$autoMatchTime")
                    // Starting from 60, ticks 1 to 60 count down to 0, and tick 61, about 60
                    // seconds after the start, stops the timer and requests an auto match.
                    if (autoMatchTime == 0) {
                        destroyAutoMatchTimer()
                        // autoMatchCount is checked again when the countdown ends, because it may
                        // have reached 2 after the timer started.
                        if (SPUserUtils.getInstance().autoMatchCount != 2) {
                            SPUserUtils.getInstance().setAutoMatchCount(SPUserUtils.getInstance().autoMatchCount + 1)
                            TcpRequestHelper.getInstance().beginMatch(-1, "", "auto")
                        }

                    } else {
                        autoMatchTime--
                    }
                }
            }
        }
        // The Timer is created here, but it is scheduled only in startAutoMatchTimer.
        autoMatchTimer = Timer()
    }

    /**
     * 销毁自动配对
     */
    fun destroyAutoMatchTimer() {
        // Clearing the flag and resetting the count happen before cancelling, so the next start
        // always begins at 60 even when no timer exists.
        isStart = false
        LogUtil.d(TAG, "destroyAutoMatchTimer")
        autoMatchTime = 60
        if (autoMatchTimer != null) {
            autoMatchTimer!!.cancel()
            autoMatchTimer = null
        }
        // The task is cancelled as well, so a tick already posted to the UI thread is the most
        // that can still run.
        if (autoMatchTask != null) {
            autoMatchTask!!.cancel()
            autoMatchTask = null
        }
    }

    /**
     * 启动自动配对
     */
    private fun startAutoMatchTimer() {
        // Used by onResume, onHiddenChanged and feed-change callbacks. Every call throws away the
        // current countdown and starts a new one, so each call resets the wait to 60 seconds.
        LogUtil.d(TAG, "startAutoMatchTimer")
        // When autoMatchCount is 2, nothing is destroyed or created, so a countdown that is
        // already running keeps going.
        if (SPUserUtils.getInstance().autoMatchCount != 2) {
            destroyAutoMatchTimer()
            initAutoMatchTime()
            if (autoMatchTimer != null) {
                // Period 1000 with delay 0 means the first tick runs at once and only decrements,
                // from 60 to 59.
                autoMatchTimer!!.schedule(autoMatchTask, 0, 1000)
            }
        }
    }

    /**
     * A feed change restarts the countdown whatever the result is, but only while the fragment is
     * resumed and shown; onResume and onHiddenChanged start it otherwise.
     */
    override fun change(result: Boolean) {
        if (isResumed && autoMatchRunning) {
            startAutoMatchTimer()
        }
    }

    /**
     * Stopping always ends the countdown; onResume can start it again because isStart is now
     * false.
     */
    override fun onStop() {
        super.onStop()
        destroyAutoMatchTimer()
    }
}
