/*
 * Wraps a plain Dialog that has cancel and confirm buttons, centred at full width, and reports the
 * choice through OnDialogListener. Building the wrapper switches off AutoSize adaptation for the
 * activity, and dismissDialog switches it back on. Each button calls its listener method first and
 * then dismisses. The inner dialog is kept after dismissal, so showDialog can show it again.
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

public class BackListDialog {

    /**
     * The default is false, so the back key does not close the dialog until setCancel(true) is
     * called.
     */
    private boolean isCancel = false;
    private Dialog dialog = null;
    private Activity activity;

    private TextView tv_cancel;
    private TextView tv_ok;
    private OnDialogListener listener = null;

    public BackListDialog(Activity activity) {
        this.activity = activity;
        // AutoSize adaptation is cancelled before inflation, so the layout uses the system
        // density; dismissDialog restores it.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.backlist_dialog_layout, null);
        dialog.setContentView(view);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok = view.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        dialog.setCancelable(isCancel);

        // If the window is null the layout params stay as the style sets them. Otherwise the
        // dialog spans the screen width, wraps its height and sits centred.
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

    /**
     * Only a showing dialog is dismissed, and a second call does nothing because isShow is then
     * false. This keeps the AutoSize restore to one call.
     */
    public void dismissDialog() {
        if (isShow()) {
            dialog.dismiss();
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    /**
     * 取消/确定按钮点击
     */
    private View.OnClickListener onClickListener = view -> {
        // The listener runs before dismissal, so it sees the dialog still showing.
        switch (view.getId()) {
            case R.id.tv_cancel:     //取消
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
