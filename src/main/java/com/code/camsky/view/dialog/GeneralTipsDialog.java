/*
 * A configurable tips dialog. Callers use setters for the title, message, optional top image,
 * whether the cancel button shows, the confirm text and the message alignment, and onCreate
 * applies them all once when the dialog is first created. The window is stretched to fill the
 * screen with no decor padding. Cancel dismisses; confirm only calls OnChoosesSurClickListener.
 */
package com.code.camsky.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.code.camsky.R;

public class GeneralTipsDialog extends Dialog {
    public static final String TAG = "GeneralTipsDialog";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.sure_ok_tv)
    TextView sure;
    @BindView(R.id.rlDialog)
    RelativeLayout rlDialog;
    @BindView(R.id.top_iv)
    ImageView topIv;
    private Context context;

    private OnChoosesSurClickListener onChoosesSurClickListener;

    private String tipsTitle;
    private String tipsContent;
    /**
     * A drawable resource id; 0 keeps the layout's own image.
     */
    private int topImageRes = 0;
    private boolean isTopIvShow = false;
    private boolean isCancel = false;
    private String submitContent;

    /**
     * Alignment values for setMsgStyle; any other value is treated like CENTER.
     */
    public static int START = 1;
    public static int CENTER = 0;
    private int  style = CENTER;

    public GeneralTipsDialog(Context context) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pony_gender_tips_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        Window window = getWindow();
        // With no decor padding and MATCH_PARENT in both directions, the window covers the whole
        // screen and the layout positions its own content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // With no title the title view is set to GONE. The message is handled differently: when
        // unset it keeps the layout's text.
        if(tipsTitle != null && !tipsTitle.isEmpty()){
            title.setText(tipsTitle);
        }else {
            title.setVisibility(View.GONE);
        }

        if(tipsContent != null && !tipsContent.isEmpty()){
            tips.setText(tipsContent);
        }

        if(isCancel){
            cancel.setVisibility(View.VISIBLE);
        }else {
            cancel.setVisibility(View.GONE);
        }

        // Visibility and image are set separately. setTopImage alone does not show the image
        // unless showTopIv(true) was also called.
        if(isTopIvShow){
            topIv.setVisibility(View.VISIBLE);
        }else {
            topIv.setVisibility(View.GONE);
        }

        if(topImageRes != 0){
            topIv.setImageResource(topImageRes);
        }

        // A null or empty value keeps the layout's button text.
        if(!TextUtils.isEmpty(submitContent)){
            sure.setText(submitContent);
        }

        // For example, setMsgStyle(START) left-aligns the message, while setMsgStyle(5) falls to
        // the else branch and centres it.
        if(style == START){
            tips.setGravity(Gravity.START);
        }else if(style == CENTER){
            tips. setGravity(Gravity.CENTER);
        }else {
            tips. setGravity(Gravity.CENTER);
        }
    }


    @OnClick({R.id.cancel,R.id.sure_ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;

            // Confirm does not dismiss; the listener must call dismiss if the dialog should close.
            case R.id.sure_ok_tv:
                if (onChoosesSurClickListener != null) {
                    onChoosesSurClickListener.choosesSure();
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setChoosesListener(OnChoosesSurClickListener onChoosesSurClickListener) {
        this.onChoosesSurClickListener = onChoosesSurClickListener;
    }

    /**
     * Only stored; onCreate applies it.
     */
    public void isCancelShow(boolean b){
        isCancel = b;
    }

    public void setTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public void setContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void showTopIv(boolean b) {
        this.isTopIvShow = b;
    }

    public void setTopImage(int resId) {
        this.topImageRes = resId;
    }

    public void setSubmitText(String content) {
        this.submitContent = content;
    }

    /**
     * Read once in onCreate; START left-aligns the message and every other value centres it.
     */
    public void setMsgStyle(int style) {
        this.style = style;
    }

    public interface OnChoosesSurClickListener {
        void choosesSure();
    }
}
