/*
 * Lets the user pick a gender during registration, shows the choice on screen, sends it to the
 * server, and moves on once the server replies. Taps on the male and female rows go through
 * selectGender. It stores the numeric value, restyles both options and, through checkInfo, enables
 * the next button. Tapping next shows a wait dialog and calls uploadUserInfo. The reply reaches
 * ResNoData through the listener registered under TAG, where the gender is saved locally and the
 * next screen is chosen.
 */
package com.code.camsky.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.camsky.utils.Utils
import com.code.camsky.view.dialog.GenderTipsDialog
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.SPUserUtils

class GenderRegisterActivity : MvpActivity(), MainService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Numeric gender sent to the server: 1 for male, 2 for female, and 0 until a row is tapped.
     */
    private var mGender = 0
    /**
     * Turned on by the first tap, so the tips dialog is shown only once per activity instance.
     */
    private var isChooseGender = false
    private var isHaveGender = false
    /**
     * Guards the next button so that taps while a request waits do not send another one; a reply,
     * an error or the dialog's time-out clears it.
     */
    private var isClick = false
    /**
     * Launch origin, forwarded to the next registration screens; 0 means that finishing here opens
     * the main screen.
     */
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_register)
        from = intent.getIntExtra("from", 0)

        immersive()
        // Registers this activity as the data listener under TAG and as the dialog timeout
        // listener; onDestroy removes both.
        initListener()

        findViewById<RelativeLayout>(R.id.male_ll).setOnClickListener { selectGender(MALE) }

        findViewById<RelativeLayout>(R.id.female_ll).setOnClickListener { selectGender(FEMALE) }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // A refused update closes the wait dialog and lets next send again.
            DialogUtils.getInstance().dismiss()
            isClick = false
            ToastShow(error)
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // Replies may belong to other listeners, so only those whose targetImpl text contains
            // TAG are handled. runOnUiThread keeps the dialog and navigation work on the main
            // thread whatever thread delivers the reply.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstance().dismiss()
                isClick = false
                // Only this state saves the gender and navigates; any other state just closes the
                // dialog and leaves the user here, free to tap next again.
                if (state == "a7778b17") {
                    SPUserUtils.getInstance().gender = mGender
                    // The next screen is the first missing profile step: an empty nickname leads
                    // to cover setup, otherwise an age of 0 leads to age entry, otherwise
                    // registration ends. Example: nickname set and age 0 opens
                    // AgeRegisterActivity.
                    if (TextUtils.isEmpty(SPUserUtils.getInstance().nickName)) {
                        AppManager.getAppManager().simpleStartActivity(this,
                            Intent(this, FirstAddCoverActivity::class.java).putExtra("from", from))
                        AppManager.getAppManager().finishActivity()
                    } else if (SPUserUtils.getInstance().age == 0L) {
                        AppManager.getAppManager().simpleStartActivity(this,
                            Intent(this, AgeRegisterActivity::class.java).putExtra("from", from))
                        AppManager.getAppManager().finishActivity()
                    } else {
                        // With from 0 the main screen opens with check_pass_code true; any other
                        // value just finishes, returning to the caller.
                        if (from == 0) {
                            AppManager.getAppManager().simpleStartActivity(this,
                                Intent(this, HaloMainActivity::class.java).putExtra("from", 0).putExtra("check_pass_code", true))
                            AppManager.getAppManager().finishActivity(this)
                        } else {
                            AppManager.getAppManager().finishActivity()
                        }
                    }
                }
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed so the user cannot leave this step.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }


    override fun dialogTimeOut() {
        isClick = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listeners here stops later replies from reaching a destroyed activity.
        DialogUtils.getInstance().removeDialogTimeOutListener()
        MainService.closeListener(TAG)
    }

    private fun uploadUserInfo() {
        // The gender goes out as text, so mGender 2 is sent as "2".
        TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().GENDER, mGender.toString(), 0)
    }

    /**
     * 调整view隐藏在状态栏
     */
    private fun immersive() {
        // On API 21 and above the status bar becomes transparent and the layout draws beneath it,
        // with LAYOUT_STABLE keeping insets fixed; older versions use a translucent status bar
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun initListener() {
        MainService.setDataListener(this, TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)
    }

    private fun selectGender(gender: Int) {
        Utils.getInstance().closeJp(this)
        if (!isChooseGender) {
            isChooseGender = !isChooseGender
            val genderTipsDialog = GenderTipsDialog(this)
            genderTipsDialog.show()
            // The dialog callback only dismisses it; the tapped gender is applied below whatever
            // the dialog does.
            genderTipsDialog.setChoosesListener {
                genderTipsDialog.dismiss()
            }
        }
        // The chosen label turns white and the other takes its accent color, while the select and
        // unselect backgrounds swap.
        if (gender == MALE) {
            mGender = MALE
            findViewById<TextView>(R.id.male_text).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.female_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_FF008C
                )
            )
            findViewById<RelativeLayout>(R.id.male_select_view).setBackgroundResource(R.drawable.male_select_bg)
            findViewById<RelativeLayout>(R.id.female_select_view).setBackgroundResource(R.drawable.female_unselect_bg)
            isHaveGender = true
        } else {
            mGender = FEMALE
            findViewById<TextView>(R.id.male_text).setTextColor(ContextCompat.getColor(this, R.color.color_0081FF))
            findViewById<TextView>(R.id.female_text).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<RelativeLayout>(R.id.male_select_view).setBackgroundResource(R.drawable.male_unselect_bg)
            findViewById<RelativeLayout>(R.id.female_select_view).setBackgroundResource(R.drawable.female_select_bg)
            isHaveGender = true
        }
        checkInfo()
    }

    private fun checkInfo() {
        // isHaveGender is true after any tap, so from the first selection on the button is yellow
        // and clickable.
        if (isHaveGender) {
            findViewById<TextView>(R.id.next_btn).setBackgroundResource(R.drawable.tume_bg_corner_60_yellow)
            findViewById<TextView>(R.id.next_btn).setOnClickListener {
                if (!isClick) {
                    // The delay of 200000 is set before showDialog so that this wait dialog uses
                    // it.
                    DialogUtils.getInstance().setmDelayTime(200000)
                    DialogUtils.getInstance().showDialog(this, "")
                    isClick = true
                    uploadUserInfo()
                }
            }
        } else {
            findViewById<TextView>(R.id.next_btn).setBackgroundResource(R.drawable.bg_full_corner_25_gray)
            findViewById<TextView>(R.id.next_btn).setOnClickListener(null)
        }
    }

    companion object {
        /**
         * TAG is both the listener key and the text matched against targetImpl in ResNoData.
         */
        const val TAG = "GenderRegisterActivity"
        /**
         * MALE and FEMALE name the tapped row; selectGender maps them to the mGender values 1 and
         * 2.
         */
        const val MALE = 1
        const val FEMALE = 2
    }
}
