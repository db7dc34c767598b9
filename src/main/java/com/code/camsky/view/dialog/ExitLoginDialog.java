/*
 * Wraps a plain Dialog that has cancel and confirm buttons, centred at full width, and reports the
 * choice through OnDialogListener before dismissing. AutoSize adaptation is cancelled for the
 * activity when the wrapper is built and restored when the dialog is dismissed. The expected call
 * order is: construct, optionally call setCancel and setOnDialogListener, then showDialog.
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

import me.jessyan.autosize.AutoSize;

public class ExitLoginDialog {

    /**
     * It starts non-cancelable, so the back key cannot close it until setCancel(true) is called.
     */
    private boolean isCancel = false;
    private Dialog dialog = null;
    private Activity activity;

    private TextView tv_cancel;
    private TextView tv_ok;
    private OnDialogListener listener = null;

    public ExitLoginDialog(Activity activity) {
        // Adaptation is cancelled before inflation so the views are measured with the system
        // density.
        AutoSize.cancelAdapt(activity);
        this.activity = activity;
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_login_dialog_layout, null);
        dialog.setContentView(view);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        // This applies the default; setCancel can change it later.
        dialog.setCancelable(isCancel);

        // If the window is null the size and gravity stay as the style sets them.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 是否点击dialog外消失
     *
     * @param b
     */
    public void setCancel(boolean b) {
        isCancel = b;
        if (dialog != null) {
            dialog.setCancelable(isCancel);
        }
    }


    public boolean isShow() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public void showDialog() {
        if (!isShow()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        // Checking isShow first keeps the density restore to one call per shown dialog. The
        // dialog is kept, so showDialog can show it again.
        if (isShow()) {
            dialog.dismiss();
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    /**
     * 取消/确定按钮点击
     */
    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_cancel:     //取消
                // The callbacks run first, while the dialog is still showing.
                if (listener != null) {
                    listener.onCancel();
                }
                dismissDialog();
                break;

            case R.id.tv_ok:     //确定
                if (listener != null) {
                    listener.onEnsure();
                }
                dismissDialog();
                break;
        }
    };

    public interface OnDialogListener {

        void onCancel();
        void onEnsure();

    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

}
