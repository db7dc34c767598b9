/*
 * Wraps a Dialog holding the delete-account layout, centred and as wide as the screen. The two
 * buttons only forward to the listener set by setOnGeneralDialogListener and leave the dialog
 * open, so the listener decides when dismiss runs; a tap before any listener is set does nothing.
 * show and dismiss check isShowing first, so repeated calls do nothing.
 */
package com.code.camsky.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.code.camsky.R;

/**
 * Asks the user to confirm deleting the account. cancelable says whether back or a tap outside
 * closes it. The choice goes to OnGeneralDialogListener; the caller dismisses it.
 */
public class DeleteAccountDialog {
    private final Dialog dialog;
    private OnGeneralDialogListener listener;

    public interface OnGeneralDialogListener {
        void onCancel();

        void onEnsure();
    }

    public DeleteAccountDialog(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity, R.style.OnboardingDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_account, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Closing by back or by a tap outside, when allowed, does not reach onCancel; only the
        // cancel button calls it.
        dialog.setCanceledOnTouchOutside(cancelable);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView ok = view.findViewById(R.id.tv_ok);
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEnsure();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // The window attributes are changed after setContentView, and window is checked
            // because getWindow can return null.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setOnGeneralDialogListener(OnGeneralDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
