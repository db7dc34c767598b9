/*
 * Shows a tips dialog with an upload action. onCreate inflates the layout and binds it, and clicks
 * go through onViewClicked, which either dismisses or calls the upload listener and then
 * dismisses. The listener is read only at click time, so it can be set before or after show.
 */
package com.code.camsky.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.code.camsky.R;

public class AddPhotoTipsDialog extends Dialog {
    public static final String TAG = "AddPhotoTipsDialog";
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvUpload)
    TextView tvUpload;
    @BindView(R.id.rlDialog)
    LinearLayout rlDialog;

    private Context context;
    private OnUploadClickListener onUploadClickListener;

    public AddPhotoTipsDialog(Context context) {
        // The context is kept because onCreate inflates from it.
        super(context, R.style.share_activity_styles);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_photo_tips_layout, null);
        setContentView(view);
        // Binding fills tvTips, tvUpload and rlDialog and wires the three click targets; until it
        // runs those fields are null.
        ButterKnife.bind(this, view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @OnClick({R.id.rlDialog, R.id.tvUpload, R.id.ivClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A tap on the root layout or on the close icon only dismisses. The isShowing check
            // makes a repeat tap do nothing.
            case R.id.rlDialog:
            case R.id.ivClose:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tvUpload:
                if (onUploadClickListener != null) {
                    onUploadClickListener.toUpload();
                }
                // The dialog dismisses after the callback whether or not a listener is set.
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Passing null clears the listener; an upload tap then only dismisses.
     */
    public void setListener(OnUploadClickListener onUploadClickListener) {
        this.onUploadClickListener = onUploadClickListener;
    }

    public interface OnUploadClickListener {
        void toUpload();
    }
}
