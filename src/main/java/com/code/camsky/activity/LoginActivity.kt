/*
 * Handles sign-in with Google. The login button hands off to GoogleLoginUtils, and the token read
 * in onActivityResult starts a chain that makes sure the TCP connection and the stored keys are
 * ready before thirdLogin is sent. The connection and key setup finish asynchronously, so
 * needRequestNext marks a login that is waiting, and ResNoData resumes it when a matching state
 * arrives through MainService, where this screen listens under TAG. ConnectRunnable is posted to
 * the application's delay handler every 6 seconds and retries the connection while it is down. The
 * final state sends the user to registration or to the main screen and finishes this activity.
 */
package com.code.camsky.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.code.camsky.R
import com.code.camsky.applicatioin.Iapplication
import com.code.camsky.base.MvpActivity
import com.code.camsky.dagger.component.AppComponent
import com.code.camsky.netty.ServiceHandler
import com.code.camsky.service.MainService
import com.code.camsky.utils.AppsFlyerUtils
import com.code.camsky.utils.GoogleLoginUtils
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.LogUtil
import com.code.library.utils.SPCommonUtils
import com.code.library.utils.SPUserUtils

import java.lang.ref.SoftReference

import kotlinx.android.synthetic.main.activity_halo_login.*

import org.json.JSONObject

class LoginActivity : MvpActivity(), View.OnClickListener, MainService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Set when a login must wait for the connection or key setup. doRequest clears it, so later
     * state callbacks do not send thirdLogin again until a new wait sets it.
     */
    private var needRequestNext = false
    /**
     * Holds the single ConnectRunnable made in initView, so every post and removeCallbacks uses
     * the same instance. onDestroy sets it to null, and ConnectRunnable then only logs and stops.
     */
    private var softConnectRunnable: SoftReference<ConnectRunnable>? = null
    /**
     * Counts ConnectRunnable runs since the last sign-in attempt that had to reconnect. Values 0 to
     * 4 each start a reconnect. From 5 on, the stored server index is set to 0 and no further
     * retry is posted.
     */
    private var connectTimeoutTime = 0
    /**
     * Token returned by GoogleLoginUtils.handleResult, sent as the token field by doRequest.
     */
    private var googleToken:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        setContentView(R.layout.activity_halo_login)
        // The same TAG key is used by the filter in ResNoData and by closeListener in onDestroy.
        MainService.setDataListener(this, TAG)
        immersive()
        initView()
    }

    /**
     * On API 21 and up, the layout extends behind a transparent status bar. Older versions fall
     * back to a translucent status bar.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // statusBarColor only takes effect when translucent status is off and the window draws
            // its own system bar backgrounds, so both flags are set before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // ORs the flags into the current value so visibility bits that are already set are
            // kept.
            val option = (window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun initView() {
        softConnectRunnable = SoftReference(ConnectRunnable())
        google_login.setOnClickListener(this)
        setTextClick()
    }

    /**
     * Terms link. It opens TermAgreementActivity with type 0, and the privacy span below passes
     * type 1.
     */
    private val clickableSpanServer: ClickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            val intent = Intent(mActivity, TermAgreementActivity::class.java)
            intent.putExtra("type", 0)
            AppManager.getAppManager().simpleStartActivity(mActivity, intent)
        }

        // Draws the link in its accent color without the default underline.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF3008")
            ds.isUnderlineText = false
        }
    }
    private val clickableSpanPrivate: ClickableSpan = object : ClickableSpan() {
        override fun onClick(view: View) {
            val intent = Intent(mActivity, TermAgreementActivity::class.java)
            intent.putExtra("type", 1)
            AppManager.getAppManager().simpleStartActivity(mActivity, intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF3008")
            ds.isUnderlineText = false
        }
    }

    private fun setTextClick() {
        val fullTxt = getString(R.string.app_use_protocol)
        val serverStr = getString(R.string.Terms_Conditions_1)
        val priStr = getString(R.string.Terms_Conditions_2)
        val serverStart = fullTxt.indexOf(serverStr)
        val priStart = fullTxt.indexOf(priStr)
        val priEnd = priStart + priStr.length
        val builder = SpannableStringBuilder(fullTxt)
        val whiteColor = ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.white))
        // The end offset is exclusive, one past the last character of the link.
        val serverEnd = serverStart + serverStr.length
        builder.setSpan(
                clickableSpanServer,
                serverStart,
                serverEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tv_protocol!!.text = builder
        builder.setSpan(
                whiteColor,
                serverStart,
                serverEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        builder.setSpan(
                clickableSpanPrivate,
                priStart,
                priEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tv_protocol!!.text = builder
        builder.setSpan(
                whiteColor,
                priStart,
                priEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // LinkMovementMethod passes taps on to the ClickableSpan onClick methods. Without it the
        // spans are drawn but do nothing.
        tv_protocol!!.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the colored background that a tapped link would otherwise
        // show.
        tv_protocol!!.highlightColor = ContextCompat.getColor(mActivity, android.R.color.transparent)
        tv_protocol!!.text = builder
    }

    override fun injectIn(appComponent: AppComponent) {

    }

    /**
     * Only the Google button uses this listener. The sign-in result is read later in
     * onActivityResult.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.google_login -> {
                GoogleLoginUtils.getInstance().toLogin(this)
            }
        }
    }

    /**
     * Cancels a queued reconnect retry and drops both listeners, so no callback reaches this
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        softConnectRunnable?.also {
            if (softConnectRunnable!!.get() != null) {
                Iapplication.getInstance().delyHander.removeCallbacks(softConnectRunnable!!.get())
                softConnectRunnable=null
            }
        }
        DialogUtils.getInstance().removeDialogTimeOutListener()
        MainService.closeListener(TAG)
    }

    override fun ResWithData(state: String, data: Any, targetImpl: Any) {

    }

    /**
     * Handling moves to the UI thread because the branches dismiss dialogs and start activities.
     */
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any) {
        runOnUiThread {
            // targetImpl carries the tag of the request. contains also matches tags that start
            // with TAG, such as the one given to requestDC below.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "success" -> {
                        // The connection is up, so the queued retry is cancelled and a time sync
                        // is requested. Its later states continue a waiting login.
                        Iapplication.getInstance().delyHander.removeCallbacks(softConnectRunnable!!.get())
                        TcpRequestHelper.getInstance().syncTime()
                    }
                    "56789012" -> {
                        // Sends the login only when one is waiting.
                        if (needRequestNext) {
                            LogUtil.d(TAG, "do request regist by reset DC")
                            doRequest()
                        }
                    }
                    "66678a0f" -> {
                        // Before sending, checks that an auth key id and both keys are stored. If
                        // any is missing, the DC flag is reset and a DC request goes out first,
                        // tagged so that its reply comes back here.
                        if (needRequestNext) {
                            val authKeyId: Long = SPUserUtils.getInstance().authKeyId
                            val serverPubKey = SPUserUtils.getInstance().serverPubKey
                            val clientPriKey = SPCommonUtils.getInstance().clientPriKey
                            if (authKeyId != 0L && serverPubKey != null && clientPriKey != null) {
                                LogUtil.d(TAG, "do request register by reconnect tcp server")
                                doRequest()
                            } else {
                                LogUtil.d(TAG, "need request dc before do register")
                                SPCommonUtils.getInstance().putIsDC(false)
                                TcpRequestHelper.getInstance().requestDC("${TAG}_CRC_SYNC_TIME_ACK_needRequestRegist")
                            }
                        }
                    }
                    "98888c1e" -> {
                        // Closes the loading dialog shown by doRequestOne. When flag is true, the
                        // cps info is cleared and GenderRegisterActivity opens. When it is false,
                        // the user is marked registered and HaloMainActivity opens. In both cases
                        // this activity finishes.
                        DialogUtils.getInstance().dismiss()
                        if (flag) {
                            SPUserUtils.getInstance().setCpsInfo("")
                            AppsFlyerUtils.registerSuccessEven()
                            val intent = Intent(this, GenderRegisterActivity::class.java)
                            AppManager.getAppManager().simpleStartActivity(this, intent)
                            AppManager.getAppManager().simpleFinishActivity(this)
                        } else {
                            AppsFlyerUtils.loginEven()
                            SPCommonUtils.getInstance().putWhetherToGoOut(false)
                            SPCommonUtils.getInstance().putIsRegisted(true)
                            val intent = Intent(this, HaloMainActivity::class.java)
                            intent.putExtra("from", 1)
                            intent.putExtra("check_pass_code", true)
                            intent.putExtra("missNum", 0)
                            AppManager.getAppManager().simpleStartActivity(this, intent)
                            AppManager.getAppManager().simpleFinishActivity(this)
                        }
                    }
                }
            }
        }
    }

    override fun dialogTimeOut() {

    }

    /**
     * Any error closes the loading dialog and shows the message. needRequestNext keeps its value.
     */
    override fun Error(state: Int, error: String, targetImpl: Any) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            ToastShow(error)
        }
    }

    /**
     * Reposts itself, so the one queued instance keeps cycling until ResNoData's success branch
     * removes it, onDestroy removes it, or the count check ends it.
     */
    inner class ConnectRunnable : Runnable {
        override fun run() {
            if (softConnectRunnable != null) {
                // Retry the connection until the timeout count passes 4, then reset the server index
                if (connectTimeoutTime > 4) {
                    LogUtil.d(TAG, "ConnectRunnable::show proxy notify")
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(0)
                } else {
                    LogUtil.d(TAG, "ConnectRunnable::connect time out")
                    // The count is passed as the index argument, so the first five retries pass 0
                    // through 4.
                    ServiceHandler.getInstance().startNewApiService("${TAG}_reconnect", connectTimeoutTime)
                    // Removing before reposting keeps at most one copy of this Runnable queued.
                    Iapplication.getInstance().delyHander.removeCallbacks(softConnectRunnable!!.get())
                    Iapplication.getInstance().delyHander.postDelayed(softConnectRunnable!!.get(), 6000)
                }
                // Incremented on both branches, so the count keeps rising after the reset.
                ++connectTimeoutTime
            } else {
                LogUtil.d(TAG, "ConnectRunnable::no net work")
            }
        }
    }

    /**
     * Shows the loading dialog and sends the login at once only if the TCP server is up and the
     * keys and auth key id are all stored. Otherwise it reconnects or requests a time sync, and
     * sets needRequestNext so that ResNoData sends the login later.
     */
    private fun doRequestOne() {
        DialogUtils.getInstance().setDialogTimeOutListener(this)
        DialogUtils.getInstance().showDialog(this, null)
        if (!ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            LogUtil.d(TAG, "requestRegisterAccount::need reconnect tcp server")
            needRequestNext = true
            val currentConnectIPIndex: Int = SPCommonUtils.getInstance().currentConnectIPIndex
            ServiceHandler.getInstance().startNewApiService(TAG, currentConnectIPIndex)
            // The first retry check runs after 6 seconds. It is cancelled if the success state
            // arrives first. Each attempt gets its own five retries.
            connectTimeoutTime = 0
            Iapplication.getInstance().delyHander.postDelayed(softConnectRunnable!!.get(), 6000)
        } else {
            val serverPubKey = SPUserUtils.getInstance().serverPubKey
            val priKey = SPCommonUtils.getInstance().clientPriKey
            // An authKeyId of 0 counts as not set, the same test that ResNoData uses.
            if (serverPubKey == null || priKey == null || SPUserUtils.getInstance().authKeyId == 0L) {
                needRequestNext = true
                LogUtil.d(TAG, "need request sync before do register")
                TcpRequestHelper.getInstance().syncTime()
            } else {
                LogUtil.d(TAG, "requestRegisterAccount::do request register")
                doRequest()
            }
        }

    }
    /**
     * Builds the JSON body with the token and cate 1. needRequestNext is cleared first so that
     * repeated state callbacks do not resend it.
     */
    private fun doRequest() {
        LogUtil.d(TAG, "do request check")
        needRequestNext = false
        val body = JSONObject()
        body.put("token", googleToken)
        body.put("cate", 1)
        TcpRequestHelper.getInstance().thirdLogin(body.toString(), 0)
    }
    /**
     * Reads the result whatever the request code is. TextUtils.isEmpty covers both null and empty
     * tokens, and in those cases no dialog is shown and no request is sent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "requestCode:$requestCode" + "resultCode:" + resultCode)
        googleToken = GoogleLoginUtils.getInstance().handleResult(data)
        LogUtil.d(TAG, "loginSuccess data received")
        if (!TextUtils.isEmpty(googleToken)){
            doRequestOne()
        }
    }

    companion object {
        const val TAG = "LoginActivity"
    }
}
