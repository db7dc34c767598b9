/*
 * Shows the user's avatar and coin balance with a tip text and a get-coins button. onCreate copies
 * portrait, nickname, tip and button text into the views once, through setData. Callers must
 * therefore use the setters before the first show; later calls do not refresh a dialog that
 * already exists. A tap on the root layout dismisses; a tap on the button notifies
 * OnGetCoinClickListener and then dismisses.
 */
package com.code.camsky.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.code.camsky.R;
import com.code.camsky.utils.UserNameUtils;
import com.code.library.utils.SPUserUtils;

public class CoinTipsDialog extends Dialog {
    public static final String TAG = "CoinTipsDialog";
    @BindView(R.id.ivPortrait)
    ImageView ivPortrait;
    @BindView(R.id.tvCoinNum)
    TextView tvCoinNum;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvGetCoin)
    TextView tvGetCoin;
    @BindView(R.id.rlDialog)
    LinearLayout rlDialog;

    /**
     * With empty-string defaults, any text that is never set shows as blank instead of null.
     */
    private String getCoinContent = "";
    private String portrait = "";
    private String tipsContent = "";
    private String nickName = "";
    private Context context;
    /**
     * The activity is passed on to the avatar loader; the context is used for inflation.
     */
    private Activity activity;
    private OnGetCoinClickListener onGetCoinClickListener;

    public CoinTipsDialog(Context context, Activity activity) {
        super(context, R.style.Choice_Country_Dialog);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coin_tips_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // setData must come after binding because it writes into the bound views.
        setData();
    }

    private void setData() {
        // Gender and the coin count come from the stored user preferences, not from the setters.
        UserNameUtils.getInstance().showAvatar(ivPortrait, portrait, nickName, SPUserUtils.getInstance().getGender(), activity);
        tvCoinNum.setText(SPUserUtils.getInstance().getCoin());
        tvTips.setText(tipsContent);
        tvGetCoin.setText(getCoinContent);
    }


    @OnClick({R.id.rlDialog, R.id.tvGetCoin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlDialog:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.tvGetCoin:
                // The listener fires before dismissal, and the dialog closes even when no listener
                // is set.
                if (onGetCoinClickListener != null) {
                    onGetCoinClickListener.getCoin();
                }
                dismiss();
                break;
        }

    }

    /**
     * The value is only stored and takes effect at the first onCreate.
     */
    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGetCoinContent(String getCoinContent) {
        this.getCoinContent = getCoinContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnGetCoinClickListener onGetCoinClickListener) {
        this.onGetCoinClickListener = onGetCoinClickListener;
    }

    public interface OnGetCoinClickListener {
        void getCoin();
    }
}
