/*
 * Wraps a centered, full-width Dialog that confirms a report was sent. The dialog is built once in
 * the constructor, then shown or closed through show and dismiss. Both the close layout and the OK
 * text dismiss the dialog first and then notify the optional listener. That listener is set
 * afterwards with setOnGeneralDialogListener.
 */
package com.code.camsky.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.code.camsky.R
import me.jessyan.autosize.AutoSize

//举报成功
class ReportSuccessDialog(activity: Activity, isCancel: Boolean) {
    private var activity: Activity = activity
    private val dialog: Dialog
    private val view: View
    private var closeLL: RelativeLayout? = null
    private var tvOk: TextView? = null
    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    val isShow: Boolean
        get() = dialog.isShowing

    init {
        this.dialog = Dialog(this.activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(this.activity)
        view = inflater.inflate(R.layout.report_success_dialog_layout, null)
        // AutoSize density adaptation is cancelled for the activity while the dialog is built, and
        // dismiss reapplies the global density.
        AutoSize.cancelAdapt(this.activity)
        this.dialog.setContentView(view)
        tvOk = view.findViewById(R.id.tv_ok)
        closeLL = view.findViewById(R.id.closeLL)
        this.dialog.setCancelable(isCancel)
        // A back press or outside tap on a cancellable dialog restores the density and reports
        // onCancel, as the close layout does.
        this.dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(activity)
            onGeneralDialogListener?.onCancel()
        }
        // The listener field is read at click time, so a listener set after construction still
        // gets the callbacks. Without one, a click only dismisses.
        closeLL?.setOnClickListener {
            this.dismiss()
            onGeneralDialogListener?.onCancel()
        }
        tvOk?.setOnClickListener {
            this.dismiss()
            onGeneralDialogListener?.onEnsure()
        }
        val dialogWindow = dialog.window
        val tempLayoutParams = dialogWindow?.attributes
        tempLayoutParams?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        tempLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        tempLayoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = tempLayoutParams
    }

    fun show() {
        // The isShow guard means repeated calls never show the dialog twice.
        if (!isShow) {
            this.dialog.show()
        }
    }

    fun dismiss() {
        // Density is restored only when the dialog was actually showing, so a second dismiss does
        // nothing.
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

    companion object {
        const val TAG = "ReportSuccessDialog"

    }
}
