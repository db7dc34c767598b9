/*
 * Collects a nickname during first setup, sends it to the server over TCP, then moves the user on.
 * Each keystroke updates nickName and isHaveNickName, and checkInfo enables or disables the next
 * button to match. A click shows a dialog and sends updateUserInfo once, guarded by isClick. The
 * reply comes through ResNoData, filtered by TAG: it saves the nickname locally and opens age
 * registration when no age is stored. Otherwise it opens the main screen when from is 0, or just
 * finishes. The back key is swallowed, so this flow is the only way to leave.
 */
package com.code.camsky.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.service.MainService
import com.code.camsky.utils.OssUpdateSuccessUtils
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.S3OSSHelper
import com.code.library.utils.SPUserUtils

class FirstAddCoverActivity : MvpActivity(), MainService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Tracks whether the current text is non-empty; checkInfo reads it to style and enable the
     * next button.
     */
    private var isHaveNickName = false
    private var nickName: String = ""

    /*
     *用户来自哪个界面
     */
    private var from = 0
    /**
     * Set on a click so repeated taps send only one update request; a reply, an error or the
     * dialog's time-out clears it.
     */
    private var isClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_add_cover)
        // Defaults to 0 when absent. It is forwarded to AgeRegisterActivity and decides between
        // opening the main screen and just finishing.
        from = intent.getIntExtra("from", 0)
        immersive()
        initListener()
        initView()
    }

    /**
     * 初始化侦听器
     */
    private fun initListener() {
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
    }

    /**
     * 初始化View
     */
    private fun initView() {
        findViewById<EditText>(R.id.nick_name_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                    // Runs on every keystroke. A single space counts as a nickname, because
                    // isEmpty only checks length.
                    nickName = charSequence.toString()
                    isHaveNickName = !TextUtils.isEmpty(nickName)
                    checkInfo()
                }

                override fun afterTextChanged(editable: Editable?) {}
            })
    }

    private fun immersive() { //透明状态栏，沉浸式
        // On API 21 and later, content is drawn under a transparent status bar; older versions
        // fall back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun ResWithData(
        state: String?,
        data: Any?,
        targetImpl: Any?
    ) {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {

                // Dismissed for any state addressed to this screen, before the state is checked;
                // next can send again.
                DialogUtils.getInstance().dismiss()
                isClick = false

                // Only this state leads to navigation, and the nickname is stored locally only
                // after the server answers.
                if (state == "a7778b17") {
                    SPUserUtils.getInstance().putNickName(nickName)

                    // A stored age of 0 is treated as not yet set, so the age screen comes next.
                    if (SPUserUtils.getInstance().age == 0L) {
                        val intent = Intent(this, AgeRegisterActivity::class.java)
                        intent.putExtra("from", from)
                        AppManager.getAppManager().simpleStartActivity(this, intent)
                        AppManager.getAppManager().finishActivity()
                    } else {
                        if (from == 0) {
                            // 已经设置过年龄了，可以直接进入主页
                            val intent = Intent(this, HaloMainActivity::class.java)
                            intent.putExtra("from", 0)
                            intent.putExtra("check_pass_code", true)
                            AppManager.getAppManager().simpleStartActivity(this, intent)
                            AppManager.getAppManager().finishActivity(this)
                        } else {
                            AppManager.getAppManager().finishActivity()
                        }
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // A refused nickname closes the dialog and lets next send again.
            DialogUtils.getInstance().dismiss()
            isClick = false
            ToastShow(error)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallowing the back key keeps the user here until the nickname has been sent.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this screen from the shared singletons so their callbacks no longer reach a
        // destroyed activity.
        DialogUtils.getInstance().removeDialogTimeOutListener()
        OssUpdateSuccessUtils.closeOssListener(FirstAddCoverActivity::class.java)
        MainService.closeListener(TAG)
        S3OSSHelper.getInstance().removeLisener()
    }

    /**
     * 检查信息
     */
    private fun checkInfo() {
        if (isHaveNickName) {
            findViewById<TextView>(R.id.bt_next).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.bt_next).setBackgroundResource(R.drawable.tume_bg_corner_60_yellow)
            // The listener is replaced on every text change, and nickName is read when the click
            // happens, so the latest text is always the one sent.
            findViewById<TextView>(R.id.bt_next).setOnClickListener {
                if (!isClick) {
                    DialogUtils.getInstance().setmDelayTime(200000)
                    // The dialog stays up until ResNoData or Error dismisses it or the 200 s
                    // delay runs out.
                    DialogUtils.getInstance().showDialog(this, "")
                    isClick = true
                    TcpRequestHelper.getInstance()
                        .updateUserInfo(TcpRequestHelper.getInstance().NICKNAME, nickName, 0)
                }
            }
        } else {
            findViewById<TextView>(R.id.bt_next).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.bt_next).setBackgroundResource(R.drawable.bg_full_corner_25_gray)
            // Removing the listener turns off sending while the field is empty.
            findViewById<TextView>(R.id.bt_next).setOnClickListener(null)
        }
    }

    override fun dialogTimeOut() {
        isClick = false
    }

    companion object {
        const val TAG = "FirstAddCoverActivity"
    }
}
