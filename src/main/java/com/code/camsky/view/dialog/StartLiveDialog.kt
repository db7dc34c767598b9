/*
 * Builds a centered, full-width Dialog from the start-live layout that shows a title with a
 * highlighted amount and an OK button. The close icon and the close layout both dismiss and report
 * onCancel, while the OK text dismisses and reports onEnsure, each to the optional listener.
 * setTitle and setOkTxt change the texts after construction, before or while the dialog shows.
 */
package com.code.camsky.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.code.camsky.R
import com.code.camsky.utils.SizeUtils
import me.jessyan.autosize.AutoSize

class StartLiveDialog(activity: Activity, isCancel:Boolean) {
    private var activity: Activity = activity
    private var closeIv: ImageView? = null
    private val dialog: Dialog
    private val view: View
    private var diamondTv: TextView? = null
    private var closeLL: LinearLayout? = null
    private var tvOk: TextView? = null
    val isShow: Boolean
        get() = dialog.isShowing
    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    init {
        this.dialog = Dialog(this.activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(this.activity)
        view = inflater.inflate(R.layout.activity_start_live, null)
        // AutoSize adaptation is cancelled for the activity here and restored by dismiss if the
        // dialog was showing.
        AutoSize.cancelAdapt(this.activity)
        this.dialog.setContentView(view)
        diamondTv = view.findViewById(R.id.diamond_tv)
        tvOk = view.findViewById(R.id.tv_ok)
        closeLL = view.findViewById(R.id.closeLL)
        closeIv = view.findViewById(R.id.closeIv)
        this.dialog.setCancelable(isCancel)
        // A back press or outside tap on a cancellable dialog restores the density and reports
        // onCancel, as the close views do.
        this.dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(activity)
            onGeneralDialogListener?.onCancel()
        }
        // Views missing from the layout stay null, and the safe calls simply attach no listener to
        // them.
        closeIv?.setOnClickListener {
            this.dismiss()
            onGeneralDialogListener?.onCancel()
        }
        closeLL?.setOnClickListener {
            this.dismiss()
            onGeneralDialogListener?.onCancel()
        }
        tvOk?.setOnClickListener {
            this.dismiss()
            onGeneralDialogListener?.onEnsure()
        }
        // The window is centered both ways, stretched to the full width and sized to its content
        // height.
        val dialogWindow = dialog.window
        val tempLayoutParams = dialogWindow?.attributes
        tempLayoutParams?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        tempLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        tempLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = tempLayoutParams
    }

    fun show() {
        if (!isShow) {
            this.dialog.show()
        }
    }

    fun dismiss() {
        if (isShow) {
            this.dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    interface OnGeneralDialogListener {
        /**
         * 点击确定按钮
         */
        fun onEnsure()

        /**
         * 点击取消按钮
         */
        fun onCancel()
    }

    fun setTitle(title: String,coin:String){
        // Both strings must be non-empty, otherwise the current title text is left unchanged.
        if(TextUtils.isEmpty(title)||TextUtils.isEmpty(coin)){
            return
        }
        diamondTv?.text = title
        // The plain title is set first. SizeUtils.dyeing then receives the view, title, coin and
        // color_FFCC00 to restyle that text. When no SizeUtils instance exists, only the plain
        // title remains.
        SizeUtils.instance?.dyeing(diamondTv!!,title,coin,R.color.color_FFCC00)
    }

    fun setOkTxt(content:String){
        // An empty string keeps the layout's default button text.
        if(TextUtils.isEmpty(content)){
            return
        }
        tvOk?.text = content
    }

    companion object {
        const val TAG = "GoLiveDialog"

    }
}
