/*
 * A centred notice about the free matches left: the title is the number, and both buttons close the
 * dialog before telling the optional listener which one was tapped.
 */
package com.code.camsky.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.code.camsky.R

class ModelTipsDialog(activity: Activity, isCancel: Boolean) {
    /**
     * Created when the object is built; show and dismiss only act on this one instance, so it can
     * be shown again after closing.
     */
    private val dialog: Dialog = Dialog(activity, R.style.BackList_Dialog)
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_model_tips_layout, null)
    private val titleTv: TextView = view.findViewById(R.id.title)
    /**
     * Optional; without it the buttons still close the dialog.
     */
    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    val isShow: Boolean
        get() = dialog.isShowing

    init {
        dialog.setContentView(view)
        // Only back is controlled here; whether a tap outside closes it is left to the dialog
        // style's default.
        dialog.setCancelable(isCancel)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The dialog is closed before the listener runs, so the listener sees isShow as false
            // and can call show() again if it needs to.
            dismiss()
            onGeneralDialogListener?.onCancel()
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            onGeneralDialogListener?.onEnsure()
        }
        // With no window the attributes are null, every change is skipped, and the final
        // assignment does not run.
        val lp = dialog.window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
    }

    fun show() {
        if (!isShow) {
            dialog.show()
        }
    }

    fun dismiss() {
        if (isShow) {
            dialog.dismiss()
        }
    }

    /** The number of free matches, shown as the title. */
    fun setTitle(title: String) {
        // The text is shown as given; the caller formats the number.
        titleTv.text = title
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    interface OnGeneralDialogListener {
        fun onEnsure()

        fun onCancel()
    }
}
