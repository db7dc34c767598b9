/*
 * Drives the match home screen: it shows an online user count, match prices, free-match counts and
 * the search-gender choice, and for user type 3 an online switch. The start button sends the user
 * to matching, cover upload or a top-up dialog, depending on gender, call state and stored
 * balances. The fragment registers with MainService as a data listener and with
 * UiChangeControlUtils for several callbacks, and handles server replies on the UI thread, opening
 * MatchActivity when a peer arrives. Two java.util.Timer loops tick every second: one changes the
 * displayed user count each minute, and the other counts down 60 seconds before asking the server
 * for an automatic match, until a stored count reaches 2. onHiddenChanged adds or drops the
 * service listener and starts or stops that countdown, while onStop and onDestroy cancel the
 * timers.
 */
package com.code.camsky.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import batprotobuf.StrangerFinder
import com.airbnb.lottie.LottieAnimationView
import com.code.camsky.MatchGoonListener
import com.code.camsky.MoChooseListener
import com.code.camsky.PassTooMuchListener
import com.code.camsky.R
import com.code.camsky.UpdateMoListener
import com.code.camsky.activity.MatchActivity
import com.code.camsky.activity.MoDialogActivity
import com.code.camsky.activity.ModelMatchVideoChatActivity
import com.code.camsky.activity.PlusActivity
import com.code.camsky.activity.setting.GenderSelectActivity
import com.code.camsky.activity.setting.LivePhotoActivity
import com.code.camsky.activity.setting.UploadCoverSuccessActivity
import com.code.camsky.billing.ui.GetMoRewardActivity
import com.code.camsky.billing.ui.GoogleBillingDialogActivity
import com.code.camsky.service.MainService
import com.code.camsky.service.RtcEngineManager
import com.code.camsky.utils.MatchUtils
import com.code.camsky.utils.MoUtils
import com.code.camsky.utils.SoundUtils
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.ToastUtil
import com.code.camsky.utils.UiChangeControlUtils
import com.code.camsky.utils.msgutils.TranslateUtils
import com.code.camsky.view.dialog.GeneralTipsDialog
import com.code.camsky.view.dialog.ModelTipsDialog
import com.code.camsky.widget.SearchGenderChangeListener
import com.code.library.utils.AppManager
import com.code.library.utils.LogUtil
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils
import com.code.library.utils.ServerMessageUtils
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the listener interfaces so that MainService and UiChangeControlUtils can call back
 * into it; registration happens in initView, onActivityCreated and initListener.
 */
class MatchFragment : Fragment(), View.OnClickListener,
    MainService.ResDataListener, SearchGenderChangeListener,
    PassTooMuchListener, MoChooseListener, UpdateMoListener,
    MatchGoonListener {
    /**
     * View references stay null until initView runs from onCreateView, and most later code uses
     * them with !!, so that code must only run once the view exists.
     */
    private var match_switch_ll: LinearLayout? = null
    private var start_match: TextView? = null
    private var search_ll: LinearLayout? = null
    private var search_iv: ImageView? = null
    private var search_tv: TextView? = null
    private var match_lv: LottieAnimationView? = null
    private var match_online_state: TextView? = null
    /**
     * Local state of the online switch; it starts from the stored pingState, and changeMatchState
     * stores it as pingState and sends it to the server.
     */
    private var matchState = SPCommonUtils.getInstance().pingState == 1
    /**
     * Set only by onHiddenChanged, true when shown and false when hidden; onResume restarts the
     * countdown only while this is true.
     */
    private var autoMatchRunning = false
    private var match_user_num: TextView? = null
    private var normal_match_price: TextView? = null
    private var vip_match_price: TextView? = null
    private var explain_iv: ImageView? = null
    private var free_num_tv: TextView? = null
    /**
     * True from initAutoMatchTime until destroyAutoMatchTimer, so onResume does not schedule a
     * second countdown over a live one.
     */
    private var isStart = false
    private var bottom_tips_ll: LinearLayout? = null
    private var free_right_top: LinearLayout? = null
    private var plus_icon_iv: ImageView? = null
    private var my_coin_text: TextView? = null
    private var randomTimer: Timer? = null
    private var randomTask: TimerTask? = null
    /**
     * Base user count from TranslateUtils; showPeopleNum shows it with a random offset of up to
     * ten.
     */
    private var rootNum = 0
    private var autoMatchTimer: Timer? = null
    private var autoMatchTask: TimerTask? = null
    /**
     * Seconds left on the auto-match countdown; destroyAutoMatchTimer resets it to AUTO_TIME and
     * each tick lowers it by one.
     */
    var autoMatchTime = AUTO_TIME
    /**
     * Seconds until the next random change of the user count; startRandomTimer resets it to 60.
     */
    private var randomTime = 60

    private fun animationClick() {
        // Loads the Lottie animation from the match.zip asset; initView calls this after match_lv
        // is bound.
        match_lv!!.setAnimation("match.zip")
    }

    /**
     * Runs after onCreateView, so the bound views and requireView are available here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UiChangeControlUtils.setMoChooseListener(this)
        UiChangeControlUtils.setUpdateMoListener(this)
        UiChangeControlUtils.setMatchGoonListener(this)
        // Only user type 3 sees the online switch; its label, colour and icon mirror matchState,
        // the same way onResume and changeMatchState set them.
        if (SPUserUtils.getInstance().userType == 3) {
            match_switch_ll!!.visibility = View.VISIBLE
            if (matchState) {
                match_online_state!!.text = resources.getString(R.string.card_host_online)
                match_online_state!!.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_0CC678
                    )
                )
                requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_on)
            } else {
                match_online_state!!.text = resources.getString(R.string.card_host_offline)
                match_online_state!!.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_B4B4B4
                    )
                )
                requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_off)
            }
        } else {
            match_switch_ll!!.visibility = View.GONE
        }
        // The base count arrives through a callback; a count that is not a plain integer is
        // ignored.
        TranslateUtils.getPeopleNum(context, object : TranslateUtils.PeopleNumberListener {
            override fun showPeopleNumber(peopleNumber: String?) {
                rootNum = peopleNumber?.toIntOrNull() ?: return
                showPeopleNum()
            }
        })
        // Starts the minute cycle that refreshes the displayed count; it runs until onDestroy
        // cancels it.
        startRandomTimer()
    }

    private fun showPeopleNum() {
        // 1 + random*10 lies in [1, 11), so num is 1 to 10; type is 1 or 2 with even odds and
        // picks add or subtract.
        val num = (1 + Math.random() * 10).toInt()
        val type = (1 + Math.random() * 2).toInt()
        if (type == 1) {
            match_user_num?.text = (rootNum + num).toString()
        } else {
            // Subtraction is skipped when the result would be zero or less, and the old text
            // stays: with rootNum 5 and num 7 nothing changes, while with rootNum 500 and num 7
            // the label shows 493.
            if (rootNum - num > 0) {
                match_user_num?.text = (rootNum - num).toString()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        // initView must run before initListener and before any click handler, because both use the
        // fields it binds.
        val view = inflater.inflate(R.layout.fragment_match, container, false)
        initView(view)
        initListener()
        // immersive works on the host activity's window, which requireActivity returns once the
        // fragment is attached.
        immersive()
        return view
    }

    private fun initView(view: View) {
        match_switch_ll = view.findViewById(R.id.match_switch_ll)
        start_match = view.findViewById(R.id.start_match)
        search_ll = view.findViewById(R.id.search_ll)
        search_iv = view.findViewById(R.id.search_iv)
        search_tv = view.findViewById(R.id.search_tv)
        match_online_state = view.findViewById(R.id.match_online_state)
        match_lv = view.findViewById(R.id.match_lv)
        plus_icon_iv = view.findViewById(R.id.plus_icon_iv)
        my_coin_text = view.findViewById(R.id.my_coin_text)
        explain_iv = view.findViewById(R.id.explain_iv)
        free_num_tv = view.findViewById(R.id.free_num_tv)
        match_user_num = view.findViewById(R.id.match_user_num)
        normal_match_price = view.findViewById(R.id.normal_match_price)
        vip_match_price = view.findViewById(R.id.vip_match_price)
        bottom_tips_ll = view.findViewById(R.id.bottom_tips_ll)
        free_right_top = view.findViewById(R.id.free_right_top)
        start_match!!.setOnClickListener(this)
        search_ll!!.setOnClickListener(this)
        match_switch_ll!!.setOnClickListener(this)
        explain_iv!!.setOnClickListener(this)
        UiChangeControlUtils.setSearchGenderChangeListener(this)
        UiChangeControlUtils.setPassTooMuchListener(this)
        animationClick()
    }

    override fun onResume() {
        super.onResume()
        // For gender 2 the search selector, bottom tips and free-match badge are hidden; every
        // other gender sees them.
        if (SPUserUtils.getInstance().gender == 2) {
            search_ll!!.visibility = View.INVISIBLE
            bottom_tips_ll?.visibility = View.INVISIBLE
            free_right_top?.visibility = View.GONE
        } else {
            search_ll!!.visibility = View.VISIBLE
            bottom_tips_ll?.visibility = View.VISIBLE
            free_right_top?.visibility = View.VISIBLE
        }
        setUserAvatarView()
        showSearchGender()
        SoundUtils.getInstance().stopSound()
        LogUtil.d(TAG, "onResume")
        // Schedules a countdown only if none is live and the fragment has been shown through
        // onHiddenChanged; onStop cancels the countdown, so this restarts it when the user comes
        // back.
        if (!isStart) {
            if (autoMatchRunning) {
                startAutoMatchTimer()
            }
        }
        if (SPUserUtils.getInstance().userType == 3) {
            match_switch_ll!!.visibility = View.VISIBLE
            if (matchState) {
                match_online_state!!.text = resources.getString(R.string.card_host_online)
                match_online_state!!.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_0CC678
                    )
                )
                requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_on)
            } else {
                match_online_state!!.text = resources.getString(R.string.card_host_offline)
                match_online_state!!.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_B4B4B4
                    )
                )
                requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_off)
            }
        } else {
            match_switch_ll!!.visibility = View.GONE
        }
        // Prices come from values stored in SPCommonUtils, so they show whatever was last saved.
        normal_match_price?.text = SPCommonUtils.getInstance().normalMatchPrice.toString()
        vip_match_price?.text = SPCommonUtils.getInstance().vipMatchPrice.toString()
        // The freeMatch getter is called for its effect on TcpRequestHelper; nothing is read from
        // it here.
        TcpRequestHelper.getInstance().freeMatch
    }

    private fun setUserAvatarView() {
        // join_vip_tv shows only while plusStep is 0; each call also sets the plus icon's click
        // listener again and refreshes the coin label from the stored value.
        if (SPUserUtils.getInstance().plusStep == 0) {
            requireView().findViewById<TextView>(R.id.join_vip_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.join_vip_tv).visibility = View.GONE
        }
        plus_icon_iv!!.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(
                context, Intent(context, PlusActivity::class.java)
            )
        }
        my_coin_text!!.text = SPUserUtils.getInstance().coin
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.d(TAG, "MatchFragment hidden: $hidden")
        // Hiding drops the MainService listener under TAG and stops the countdown, so no auto
        // match can fire while another tab is in front.
        if (hidden) {
            MainService.closeListener(TAG)
            autoMatchRunning = false
            destroyAutoMatchTimer()
        } else {
            MainService.setDataListener(this, TAG)
            // Showing registers the listener again, marks auto matching as allowed and restarts
            // the countdown from AUTO_TIME.
            autoMatchRunning = true
            startAutoMatchTimer()

            // The balance and freeMatch getters are called for their effect on TcpRequestHelper,
            // and the coin label is refreshed right after.
            TcpRequestHelper.getInstance().balance
            TcpRequestHelper.getInstance().freeMatch
            setUserAvatarView()
        }
    }

    /**
     * The auto-match countdown is cancelled in onStop, so only the random-count timer and the
     * listeners are cleared here; matchInfo is reset to an empty string.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyRandomTimer()
        MainService.closeListener(TAG)
        UiChangeControlUtils.closeCallSuccessListener()
        if (UiChangeControlUtils.getMoChooseListener() === this) UiChangeControlUtils.setMoChooseListener(null)
        if (UiChangeControlUtils.getUpdateMoListener() === this) UiChangeControlUtils.setUpdateMoListener(null)
        if (UiChangeControlUtils.getMatchGoonListener() === this) UiChangeControlUtils.setMatchGoonListener(null)
        if (UiChangeControlUtils.getSearchGenderChangeListener() === this) UiChangeControlUtils.setSearchGenderChangeListener(null)
        if (UiChangeControlUtils.getPassTooMuchListener() === this) UiChangeControlUtils.setPassTooMuchListener(null)
        SPCommonUtils.getInstance().matchInfo = ""
    }

    private fun initListener() {
        // Registers under TAG; onHiddenChanged and onDestroy remove it by the same key.
        MainService.setDataListener(this, TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1569 opens the billing dialog, whatever resultCode or data came back.
        if (requestCode == 1569) {
            AppManager.getAppManager().simpleStartActivity(
                context, Intent(
                    context,
                    GoogleBillingDialogActivity::class.java
                )
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_match -> {
                // On first use the tap only shows the tips dialog; isFirstUse is cleared when it
                // is confirmed, so the next tap goes on to matching.
                if (SPUserUtils.getInstance().isFirstUse) {
                    showFirstMatchTips()
                } else {
                    val isCall = RtcEngineManager.getRtcEngineManager().isCallVideo
                    LogUtil.d(TAG, "to Match callVideo:$isCall")
                    // Cancels the pending auto match before opening another screen, so the
                    // countdown cannot send a server match during a manual one.
                    if (!isCall) destroyAutoMatchTimer()
                    if (!isCall) {
                        LogUtil.d(TAG, "gender:${SPUserUtils.getInstance().gender}")
                        if (SPUserUtils.getInstance().gender == 2) {
                            // Gender 2 needs a stored cover before matching; without one the user
                            // is sent to LivePhotoActivity instead.
                            if (SPUserUtils.getInstance().hasCover()) {
                                SPCommonUtils.getInstance().passNum = 0
                                val intent = Intent(
                                    activity, MatchActivity::class.java
                                )
                                intent.putExtra("isNeedMatch", true)
                                startActivity(intent)
                            } else {
                                val intent = Intent(
                                    activity, LivePhotoActivity::class.java
                                )
                                AppManager.getAppManager().simpleStartActivity(activity, intent)
                            }
                        } else {
                            // passNum is reset before every match path for other genders,
                            // including the MoDialogActivity branch.
                            SPCommonUtils.getInstance().passNum = 0
                            // Checked in order: reward matches first, then the getMoNum count,
                            // then a plain match. For example, rewardMatchNum 0 and getMoNum 3
                            // opens MoDialogActivity, and both at 0 still opens MatchActivity.
                            if (SPUserUtils.getInstance().rewardMatchNum > 0) {
                                val intent = Intent(
                                    activity, MatchActivity::class.java
                                )
                                intent.putExtra("isNeedMatch", true)
                                startActivity(intent)
                            } else {
                                if (SPUserUtils.getInstance().getMoNum() > 0) {
                                    AppManager.getAppManager().simpleStartActivity(
                                        context, Intent(
                                            context, MoDialogActivity::class.java
                                        )
                                    )
                                } else {
                                    val intent = Intent(
                                        activity, MatchActivity::class.java
                                    )
                                    intent.putExtra("isNeedMatch", true)
                                    startActivity(intent)
                                }
                            }

                        }

                    } else {
                        // A running video call blocks every match path and only shows a toast.
                        ToastUtil.showShort(resources.getString(R.string.you_are_in_call))
                    }

                }
            }
            R.id.search_ll -> doShowSex()
            R.id.match_switch_ll -> changeMatchState()
            R.id.explain_iv -> showRulesTips()
        }
    }

    /**
     * Toggles the online switch, updates label, colour and icon to match, then saves and sends the
     * new state.
     */
    private fun changeMatchState() {
        if (matchState) {
            matchState = false
            match_online_state!!.text = resources.getString(R.string.card_host_offline)
            match_online_state!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_B4B4B4
                )
            )
            requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_off)
        } else {
            matchState = true
            match_online_state!!.text = resources.getString(R.string.card_host_online)
            match_online_state!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_0CC678
                )
            )
            requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_on)
        }
        // Saved as 1 or 0 in pingState and sent to the server through matchSwitch, so both follow
        // each tap.
        SPCommonUtils.getInstance().pingState = if (matchState) 1 else 0
        TcpRequestHelper.getInstance().matchSwitch(matchState)
    }

    override fun ResWithData(resType: String, data: Any, targetImpl: Any) {
        // Replies are handled on the UI thread before any view is touched; requireActivity throws
        // if the fragment is detached when a reply arrives.
        requireActivity().runOnUiThread {
            if (resType == "a7778c86") {
                // A peer reply is acted on only when ServerMessageUtils reports auto mode; the
                // countdown stops, the peer is stored in MatchUtils and MatchActivity opens with
                // isMatchSuccess instead of isNeedMatch.
                if (ServerMessageUtils.isIsAuto()) {
                    destroyAutoMatchTimer()
                    val matchPeer = data as StrangerFinder.matched_peer
                    MatchUtils.getInstance().setMatchSuccessInfo(matchPeer)
                    SPCommonUtils.getInstance().passNum = 0
                    val intent = Intent(
                        activity, MatchActivity::class.java
                    )
                    intent.putExtra("isMatchSuccess", true)
                    startActivity(intent)
                }
            } else if (resType == "a800004d") {
                // The remaining count goes into the free_num_msg format string; the total is used
                // only for the one-time dialog.
                val restFreeMatchQuantity = data as StrangerFinder.restFreeMatchQuantity
                val total = restFreeMatchQuantity.quantity
                val remain = restFreeMatchQuantity.restQuantity
                if (free_num_tv != null) {
                    free_num_tv!!.text =
                        String.format(resources.getString(R.string.free_num_msg), "$remain")
                }
                // The flag is cleared before the dialog opens, so only the first such reply shows
                // it.
                if (SPCommonUtils.getInstance().isShowFreeMatch) {
                    SPCommonUtils.getInstance().setIsShowFreeMatch(false)
                    showTip(total)
                }

            }

        }
    }

    /**
     * The title is set after show to the total free matches; both buttons only dismiss the dialog.
     */
    private fun showTip(total: Int) {
        val dialog = ModelTipsDialog(requireActivity(), false)
        dialog.show()
        dialog.setTitle(total.toString())
        dialog.setOnGeneralDialogListener(object :
            ModelTipsDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    private fun immersive() {
        // From API 21 the status bar is made transparent and the layout flags let content draw
        // under it; older versions only get the translucent-status flag.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = requireActivity().window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //设置状态栏为全透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var flag: Int = window.decorView.systemUiVisibility
            flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = flag
        } else {
            requireActivity().window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * Builds the task and a fresh Timer but does not schedule them; startAutoMatchTimer does that
     * right after.
     */
    private fun initAutoMatchTime() {
        isStart = true
        LogUtil.d("MatchUtils", "initAutoMatchTime")
        autoMatchTask = object : TimerTask() {
            // TimerTask runs on the Timer's own thread, so the work is posted to the UI thread,
            // and it is skipped once the fragment has no activity.
            override fun run() {
                val activity = activity
                if (null != activity) {
                    activity.runOnUiThread {
                        LogUtil.d(TAG, "auto match time out time:$autoMatchTime")
                        // Trace with 0 ms delay and 1000 ms period from 60: the tick at 0 s leaves
                        // 59, the one at 59 s leaves 0, and the one at 60 s finds 0 and fires.
                        if (autoMatchTime == 0) {
                            destroyAutoMatchTimer()
                            // Each firing raises the stored autoMatchCount, and no further request
                            // is sent once it equals 2; the timer is destroyed either way.
                            if (SPUserUtils.getInstance().autoMatchCount != 2) {
                                SPUserUtils.getInstance().setAutoMatchCount(
                                    SPUserUtils.getInstance()
                                        .autoMatchCount + 1
                                )
                                TcpRequestHelper.getInstance().beginMatch(-1, "", "auto")
                            }
                        } else {
                            autoMatchTime--
                        }
                    }
                }
            }
        }
        autoMatchTimer = Timer()
    }

    /**
     * Public so other code can stop the countdown; it resets autoMatchTime and clears isStart, so
     * the next start counts a full AUTO_TIME again.
     */
    fun destroyAutoMatchTimer() {
        isStart = false
        LogUtil.d(TAG, "destroyAutoMatchTimer")
        autoMatchTime = AUTO_TIME
        if (null != autoMatchTimer) {
            autoMatchTimer?.cancel()
            autoMatchTimer = null
        }
        if (null != autoMatchTask) {
            autoMatchTask?.cancel()
            autoMatchTask = null
        }
    }

    private fun startAutoMatchTimer() {
        LogUtil.d(TAG, "startAutoMatchTimer")
        // Once the stored count reaches 2 no countdown starts, which caps automatic requests
        // across sessions as well.
        if (SPUserUtils.getInstance().autoMatchCount == 2) {
            return
        }
        // Destroying first makes sure that at most one timer and task exist before new ones are
        // built.
        destroyAutoMatchTimer()
        initAutoMatchTime()
        if (null != autoMatchTimer) {
            autoMatchTimer?.schedule(autoMatchTask, 0, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtil.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d(TAG, "onStop")
        // Stopping the countdown here means a backgrounded screen never starts an auto match;
        // onResume restarts it.
        destroyAutoMatchTimer()
    }

    /**
     * Responses without data and errors are ignored by this screen.
     */
    override fun ResNoData(resType: String, flag: Boolean, targetImpl: Any) {}

    override fun Error(errorCode: Int, msg: String, targetImpl: Any) {}

    private fun showSearchGender() {
        // Values other than 1 and 2 fall back to the "all" icon and text.
        when (SPCommonUtils.getInstance().searchGender) {
            0 -> {
                search_iv!!.setImageResource(R.mipmap.search_all)
                search_tv!!.setText(R.string.all)
            }
            1 -> {
                search_iv!!.setImageResource(R.mipmap.search_male)
                search_tv!!.setText(R.string.male)
            }
            2 -> {
                search_iv!!.setImageResource(R.mipmap.search_female)
                search_tv!!.setText(R.string.female)
            }
            else -> {
                search_iv!!.setImageResource(R.mipmap.search_all)
                search_tv!!.setText(R.string.all)
            }
        }
    }

    private fun doShowSex() {
        val intent = Intent(
            context, GenderSelectActivity::class.java
        )
        // Passes the current choice as selectPos so the picker opens on it.
        intent.putExtra(
            "selectPos",
            SPCommonUtils.getInstance().searchGender
        )
        AppManager.getAppManager().simpleStartActivity(context, intent)
    }

    /**
     * Saves the chosen gender, sends it to the server and updates the selector; unlike
     * showSearchGender, values outside 0 to 2 leave the views as they were.
     */
    override fun onEnsure(position: Int) {
        SPCommonUtils.getInstance().searchGender = position
        TcpRequestHelper.getInstance().setSearchGender(position)
        when (position) {
            0 -> {
                search_iv!!.setImageResource(R.mipmap.search_all)
                search_tv!!.setText(R.string.all)
            }
            1 -> {
                search_iv!!.setImageResource(R.mipmap.search_male)
                search_tv!!.setText(R.string.male)
            }
            2 -> {
                search_iv!!.setImageResource(R.mipmap.search_female)
                search_tv!!.setText(R.string.female)
            }
        }
    }

    override fun onBuy(price: String) {
        // Opens GoogleBillingDialogActivity from the host activity.
        val intent =
            Intent(activity, GoogleBillingDialogActivity::class.java)
        AppManager.getAppManager().simpleStartActivity(activity, intent)
    }

    fun closeMatchState() {
        // The state is cleared first, so even when the views are not updated the next
        // changeMatchState toggles from off.
        matchState = false
        // Returns when there is no activity, or when it is finishing and already destroyed; a
        // finishing but still living activity still gets the view update.
        if (activity == null || activity!!.isFinishing) {
            if (activity == null || activity!!.isDestroyed) return
        }
        if (null != match_online_state) {
            match_online_state!!.text = requireContext().resources.getString(R.string.card_host_offline)
            match_online_state!!.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_B4B4B4
                )
            )
            requireView().findViewById<ImageView>(R.id.match_switch).setImageResource(R.mipmap.match_switch_off)
        }

    }

    private fun showFirstMatchTips() {
        // Shows the one-time first-match notice with a top image and no cancel button.
        val dialog = GeneralTipsDialog(
            context
        )
        dialog.isCancelShow(false)
        dialog.setContent(resources.getString(R.string.first_match_msg))
        dialog.showTopIv(true)
        dialog.setTopImage(R.mipmap.top_tips_ic)
        dialog.setSubmitText(resources.getString(R.string.ok_understand))
        dialog.show()
        dialog.setChoosesListener {
            SPUserUtils.getInstance().isFirstUse = false
            dialog.dismiss()
        }
    }

    private fun showRulesTips() {
        // Shows the match rules with the message aligned to START and no top image.
        val dialog = GeneralTipsDialog(
            context
        )
        dialog.isCancelShow(false)
        dialog.setMsgStyle(GeneralTipsDialog.START)
        dialog.setTitle(resources.getString(R.string.match_rule_title))
        dialog.setContent(resources.getString(R.string.match_rule_msg))
        dialog.showTopIv(false)
        dialog.setSubmitText(resources.getString(R.string.confirm))
        dialog.show()
        dialog.setChoosesListener {
            dialog.dismiss()
        }
    }

    private fun initRandomTime() {
        // Same pattern as the auto-match task: it ticks on the Timer thread and posts the work to
        // the UI thread only while an activity is attached.
        randomTask = object : TimerTask() {
            override fun run() {
                val activity = activity
                if (null != activity) {
                    activity.runOnUiThread {
                        // At zero it changes the count and restarts itself, which cancels this
                        // timer, builds a new one and resets randomTime, so the count changes
                        // about once a minute.
                        if (randomTime == 0) {
                            showPeopleNum()
                            startRandomTimer()
                        } else randomTime--
                    }
                }
            }
        }
        randomTimer = Timer()
    }

    private fun destroyRandomTimer() {
        if (null != randomTimer) {
            randomTimer?.cancel()
            randomTimer = null
        }
        if (null != randomTask) {
            randomTask?.cancel()
            randomTask = null
        }
    }

    private fun startRandomTimer() {
        // Resets the counter before building a new timer; the first tick fires right away.
        randomTime = 60
        destroyRandomTimer()
        initRandomTime()
        if (null != randomTimer) {
            randomTimer?.schedule(randomTask, 0, 1000)
        }
    }

    /**
     * Resets passNum and opens UploadCoverSuccessActivity with type 8.
     */
    override fun passTooMuch() {
        SPCommonUtils.getInstance().passNum = 0
        val intent = Intent(
            context, UploadCoverSuccessActivity::class.java
        )
        intent.putExtra("type", 8)
        AppManager.getAppManager().simpleStartActivity(context, intent)
    }

    fun updateAvatar() {}
    override fun toMo(rewardedAd: RewardedAd) {
        // Passes the rewarded ad and the host activity to MoUtils, and does nothing when detached.
        if (activity != null) {
            MoUtils.getInstance().reviewAdMob(activity as Activity, rewardedAd)
        }
    }

    override fun onBuy() {
        // The slide-in transition is applied after the start, only when an activity is attached.
        AppManager.getAppManager().simpleStartActivity(context, Intent(context, GoogleBillingDialogActivity::class.java))
        if (activity != null) {
            activity!!.overridePendingTransition(R.anim.bottom_dialog_in, 0)
        }
    }

    override fun updateMoState(isComplete: Boolean) {
        // Only a completed state opens GetMoRewardActivity, with request code 4336.
        if (isComplete) {
            val intent = Intent(context, GetMoRewardActivity::class.java)
            AppManager.getAppManager().simpleStartActivityForResult(activity, intent, 4336)
            if (activity != null) {
                activity!!.overridePendingTransition(R.anim.bottom_dialog_in, 0)
            }
        }
    }

    override fun cancel() {
    }

    /**
     * Shares the call check with the start button, but for gender 2 with a cover it opens
     * ModelMatchVideoChatActivity, and it skips the first-use, passNum, reward and Mo checks.
     */
    override fun startMatch() {
        val isCall = RtcEngineManager.getRtcEngineManager().isCallVideo
        LogUtil.d(TAG, "to Match callVideo:$isCall")
        if (!isCall) destroyAutoMatchTimer()
        if (!isCall) {
            LogUtil.d(TAG, "gender:${SPUserUtils.getInstance().gender}")
            if (SPUserUtils.getInstance().gender == 2) {
                if (SPUserUtils.getInstance().hasCover()) {
                    val intent = Intent(
                        activity, ModelMatchVideoChatActivity::class.java
                    )
                    startActivity(intent)
                } else {
                    val intent = Intent(
                        activity, LivePhotoActivity::class.java
                    )
                    AppManager.getAppManager().simpleStartActivity(activity, intent)
                }
            } else {
                val intent = Intent(
                    activity, MatchActivity::class.java
                )
                intent.putExtra("isNeedMatch", true)
                startActivity(intent)
            }

        } else {
            ToastUtil.showShort(resources.getString(R.string.you_are_in_call))
        }
    }

    companion object {
        private const val AUTO_TIME = 60
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        const val TAG = "MatchFragment"
        /**
         * Puts the two strings into the arguments bundle, which Fragment keeps when it is
         * re-created.
         */
        fun newInstance(param1: String, param2: String): MatchFragment {
            val fragment = MatchFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
