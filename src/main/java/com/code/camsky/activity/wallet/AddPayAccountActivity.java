/*
 * A payout account for withdrawals, and the state of one withdrawal when a history row opens it
 * (extra "from": 1 under review, 2 failed with "failResult", 3 paid with the transfer "waterId";
 * "orderId" is the record's order). The user adds an account (addWithdrawAccount, reply a7778c58),
 * which closes the screen.
 */
package com.code.camsky.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;

public class AddPayAccountActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "AddPayAccountActivity";

    private EditText accountEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay_account);
        // Registered before any request can be sent, so the add reply is not missed.
        MainService.setDataListener(this, TAG);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        accountEt = findViewById(R.id.account_et);
        Button addBtn = findViewById(R.id.add_account_btn);
        addBtn.setOnClickListener(v -> {
            // Trimmed first, so an entry of only spaces counts as empty and nothing is sent.
            String account = accountEt.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastShow(getString(R.string.pay_account_empty));
                return;
            }
            TcpRequestHelper.getInstance().addWithdrawAccount(account);
        });
        // The state line depends only on the extras and is shown once, when the screen opens.
        showWithdrawState();
    }

    private void showWithdrawState() {
        // A missing "from" means a plain add screen: the state line is hidden.
        int from = getIntent().getIntExtra("from", 0);
        long orderId = getIntent().getLongExtra("orderId", 0);
        TextView stateTv = findViewById(R.id.withdraw_state_tv);
        String state;
        if (from == 1) {
            state = getString(R.string.withdraw_title) + getString(R.string.withdraw_review);
        } else if (from == 2) {
            String failResult = getIntent().getStringExtra("failResult");
            // The failure reason, when given, goes on its own line under the state.
            state = getString(R.string.withdraw_title) + getString(R.string.withdraw_review_fail)
                    + (TextUtils.isEmpty(failResult) ? "" : "\n" + failResult);
        } else if (from == 3) {
            String waterId = getIntent().getStringExtra("waterId");
            state = getString(R.string.withdraw_title) + getString(R.string.withdraw_success)
                    + (TextUtils.isEmpty(waterId) ? "" : "\n" + getString(R.string.withdraw_water_id, waterId));
        } else {
            stateTv.setVisibility(View.GONE);
            return;
        }
        stateTv.setVisibility(View.VISIBLE);
        // Example: from 1 with orderId 123 shows the title and the review text, then a line with
        // the order id text filled with "123"; a missing orderId shows 0.
        stateTv.setText(state + "\n" + String.format(getString(R.string.order_id), String.valueOf(orderId)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Only the add reply meant for this screen closes it; the null check guards
            // toString().
            if (targetImpl != null && targetImpl.toString().contains(TAG) && "a7778c58".equals(state)) {
                ToastShow(getString(R.string.pay_account_added));
                finish();
            }
        });
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    @Override
    public void Error(int code, String desc, Object targetImpl) {
        // Every error shows as a toast and the screen stays open, so the user can edit and retry.
        runOnUiThread(() -> ToastShow(desc));
    }
}
