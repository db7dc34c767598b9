package com.code.camsky.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.code.camsky.R
import com.code.camsky.base.MvpActivity
import com.code.camsky.service.MainService
import com.code.camsky.utils.TcpRequestHelper
import com.code.library.utils.AppManager
import com.code.library.utils.DialogUtils
import com.code.library.utils.SPUserUtils

class ModifyNameActivity : MvpActivity(), MainService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Holds the nickname read when Done is tapped; ResNoData stores this value once the server
     * confirms the update.
     */
    private var mName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_name)
        // Registers this screen for MainService replies under TAG; onDestroy removes it with the
        // same TAG, so the two keys must match.
        MainService.setDataListener(this,TAG)
        DialogUtils.getInstance().setDialogTimeOutListener(this)

        this.findViewById<TextView>(R.id.done_btn).setOnClickListener {
            mName = this.findViewById<EditText>(R.id.edit_nickname).text.toString()
            // Empty input sends no request and shows no dialog; whitespace-only text is not empty
            // and is sent as typed.
            if (!TextUtils.isEmpty(mName)){
                // The loading dialog stays up until ResNoData or Error dismisses it, or
                // DialogUtils reports a timeout.
                DialogUtils.getInstance().showDialog(this,"")
                TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().NICKNAME, mName, 0)
            }
        }
        this.findViewById<ImageView>(R.id.clear_edit_txt).setOnClickListener {
            this.findViewById<EditText>(R.id.edit_nickname).setText("")
            // Clearing the field also resets mName, so the next Done tap reads the field again.
            mName = ""
        }
        this.findViewById<ImageView>(R.id.back_iv).setOnClickListener { AppManager.getAppManager().finishActivity() }
    }

    companion object {
        const val TAG = "ModifyNameActivity"
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so that later replies do not reach this finished
        // screen.
        MainService.closeListener(TAG)
        DialogUtils.getInstance().removeDialogTimeOutListener()
        super.onDestroy()
    }

    // The nickname update succeeded: store it locally and close the screen
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any?) {
        // Dialog, storage and navigation work is posted with runOnUiThread so that it runs on the
        // main thread.
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            SPUserUtils.getInstance().putNickName(mName)
            AppManager.getAppManager().finishActivity()
        }

    }

    override fun ResWithData(state: String, data: Any?, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstance().dismiss()
            // On failure the nickname is not saved and the screen stays open, so the user can try
            // again.
            ToastShow(error)
        }

    }

    override fun dialogTimeOut() {
        ToastShow(resources.getString(R.string.no_network))
    }
}
