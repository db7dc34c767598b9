/*
 * Withdraws beans, opened by PayPasswordActivity once the withdraw password is confirmed (extra
 * "password"). Shows the stored bean balance, the withdraw rate (getWithdrawRate, reply a7778c68)
 * and the default payout account (getAccountList, reply a7778c5e); the account row opens
 * ChooseAccountActivity, whose choice comes back as the result. The amount is sent with
 * withdrawBeans (reply a7778c50), after which the balance is asked for again and the screen closes;
 * a refusal shows the server's reason.
 */
package com.code.camsky.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import batprotobuf.Game;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPUserUtils;

public class WithdrawActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "WithdrawActivity";
    /**
     * Request code for ChooseAccountActivity, matched in onActivityResult.
     */
    private static final int CHOOSE_ACCOUNT = 1;

    private TextView rateTv;
    private TextView accountTv;
    private EditText amountEt;
    /**
     * Withdraw rate from reply a7778c68. It is 0 until that reply arrives and is sent back
     * unchanged with the withdrawal.
     */
    private int rate;
    /**
     * Payout account. It is 0 until the default account arrives or the user picks one, and it is
     * passed to ChooseAccountActivity as the extra "accountId".
     */
    private long accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        MainService.setDataListener(this, TAG);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView beanTv = findViewById(R.id.bean_balance_tv);
        beanTv.setText(SPUserUtils.getInstance().getBean());
        rateTv = findViewById(R.id.withdraw_rate_tv);
        accountTv = findViewById(R.id.withdraw_account_tv);
        accountTv.setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChooseAccountActivity.class).putExtra("accountId", accountId), CHOOSE_ACCOUNT));
        amountEt = findViewById(R.id.withdraw_amount_et);
        findViewById(R.id.withdraw_btn).setOnClickListener(v -> withdraw());
        // Both requests go out together. ResWithData tells their replies apart by state.
        TcpRequestHelper.getInstance().getWithdrawRate();
        TcpRequestHelper.getInstance().getAccountList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    /**
     * The choice is taken only when the request code matches, the result is OK and data is
     * present, so a cancelled choice keeps the current account. A missing accountId extra reads as
     * 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            accountId = data.getLongExtra("accountId", 0);
            accountTv.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Only an empty amount is refused here. Otherwise the trimmed text is parsed as a double and
     * sent with the password from the opening intent, the current accountId and the rate, which
     * are still 0 until their replies or a choice arrive.
     */
    private void withdraw() {
        String amount = amountEt.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastShow(getString(R.string.withdraw_amount_empty));
            return;
        }
        TcpRequestHelper.getInstance().withdrawBeans(getIntent().getStringExtra("password"),
                Double.parseDouble(amount), accountId, rate);
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if (targetImpl == null || !targetImpl.toString().contains(TAG)) {
                return;
            }
            if ("a7778c68".equals(state)) {
                rate = ((Game.get_withdraw_rate_ack) data).getRate();
                // The integer rate is formatted into the withdraw_rate string.
                rateTv.setText(getString(R.string.withdraw_rate, rate));
            } else if ("a7778c5e".equals(state)) {
                // Each account flagged as default overwrites the one before it, so the last
                // flagged account in list order wins. With none flagged, accountId and the row
                // keep their values.
                for (Game.withdraw_account account : ((Game.get_withdraw_account_list_ack) data).getListList()) {
                    if (account.getIsDefault()) {
                        accountId = account.getAccountId();
                        accountTv.setText(account.getAccount());
                    }
                }
            } else if ("a7778c50".equals(state)) {
                // On success the toast joins two strings, the balance is asked for again and the
                // screen closes.
                ToastShow(getString(R.string.withdraw_title) + getString(R.string.withdraw_review));
                TcpRequestHelper.getInstance().getBalance();
                finish();
            }
        });
    }

    /**
     * This screen handles no reply that comes without data.
     */
    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    /**
     * Shows the text of every error, whether or not it was addressed to this screen.
     */
    @Override
    public void Error(int code, String desc, Object targetImpl) {
        runOnUiThread(() -> ToastShow(desc));
    }
}
