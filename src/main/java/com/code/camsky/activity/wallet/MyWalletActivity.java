/*
 * Shows the wallet screen: the balance text is filled once from the stored user preferences. A
 * single click handler sends the back button, the history entry and the two exchange tiles either
 * to finish() or to other wallet screens. The annotated fields are filled by the ButterKnife
 * binding class.
 */
package com.code.camsky.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;

public class MyWalletActivity extends BaseActivity  {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bean_history_tv)
    TextView beanHistoryTv;
    @BindView(R.id.bean_balance_tv)
    TextView beanBalanceTv;
    @BindView(R.id.bean_bg_ll)
    LinearLayout beanBgLl;
    @BindView(R.id.ex_coin)
    LinearLayout exCoin;
    @BindView(R.id.ex_bean)
    LinearLayout exBean;
    @BindView(R.id.bean_mode)
    LinearLayout beanMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // This needs beanBalanceTv to be bound by the time setContentView returns. The balance is
        // read only here, so it is not refreshed when the screen is resumed.
        beanBalanceTv.setText(SPUserUtils.getInstance().getBean());
    }



    /**
     * Only these four ids reach this handler; beanBgLl, beanMode and tvTitle get no click
     * handling.
     */
    @OnClick({R.id.iv_back, R.id.bean_history_tv, R.id.ex_coin, R.id.ex_bean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bean_history_tv:
                Intent intent = new Intent(this, ReceiptsPaymentsDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.ex_coin:
                Intent coinIntent = new Intent(this, ExchangeBeanActivity.class);
                startActivity(coinIntent);
                break;
            case R.id.ex_bean:
                Intent beanIntent = new Intent(this, PayPasswordActivity.class);
                // The password screen receives from=2. Unlike the other two entries, it is
                // launched through AppManager rather than startActivity.
                beanIntent.putExtra("from", 2);
                AppManager.getAppManager().simpleStartActivity(this, beanIntent);
                break;
            default:
                break;
        }
    }
}
