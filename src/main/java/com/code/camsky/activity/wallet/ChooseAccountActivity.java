/*
 * The payout accounts (getAccountList, reply a7778c5e), asked for each time the screen shows, so an
 * account added in AddPayAccountActivity appears on return. Extra "accountId" is the account the
 * withdraw screen holds (shown selected). Tapping a row returns it ("accountId", "address") with
 * RESULT_OK; a row can be made the default (setDefaultAccount, reply a7778c5c) or deleted
 * (deleteWithdrawAccount, reply a7778c5a), after which the list is asked for again.
 */
package com.code.camsky.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import batprotobuf.Game;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.bean.ChooseAccountBean;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;

public class ChooseAccountActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "ChooseAccountActivity";

    private LinearLayout accountsLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);
        MainService.setDataListener(this, TAG);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        accountsLl = findViewById(R.id.account_list_ll);
        // The add screen is started without waiting for a result; onResume fetches the list again
        // on return.
        findViewById(R.id.add_account_btn).setOnClickListener(v ->
                startActivity(new Intent(this, AddPayAccountActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TcpRequestHelper.getInstance().getAccountList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    private void showAccounts(Game.get_withdraw_account_list_ack ack) {
        // Old rows are removed first so that each reply replaces the list instead of adding to it.
        accountsLl.removeAllViews();
        // With no "accountId" extra this is 0, so no row is marked unless an account has id 0.
        long selectedId = getIntent().getLongExtra("accountId", 0);
        for (Game.withdraw_account account : ack.getListList()) {
            ChooseAccountBean bean = new ChooseAccountBean();
            bean.setAccountId(account.getAccountId());
            bean.setAddress(account.getAccount());
            bean.setDefault(account.getIsDefault());
            bean.setSelect(account.getAccountId() == selectedId);
            accountsLl.addView(row(bean));
        }
    }

    private View row(ChooseAccountBean bean) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_choose_account, accountsLl, false);
        TextView addressTv = row.findViewById(R.id.account_address_tv);
        addressTv.setText(bean.getAddress());
        // The selected account's address is drawn in a different color from the others.
        addressTv.setTextColor(ContextCompat.getColor(this, bean.isSelect() ? R.color.pony_color_7F66A3 : R.color.halo_color_08020E));
        row.setOnClickListener(v -> {
            // The chosen id and address go back to the caller with RESULT_OK, and the screen
            // closes.
            setResult(RESULT_OK, new Intent().putExtra("accountId", bean.getAccountId()).putExtra("address", bean.getAddress()));
            finish();
        });
        TextView defaultTv = row.findViewById(R.id.account_default_tv);
        defaultTv.setText(bean.isDefault() ? R.string.pay_account_default : R.string.pay_account_set_default);
        // Only accounts that are not already the default get a click handler on the label.
        if (!bean.isDefault()) {
            defaultTv.setOnClickListener(v -> TcpRequestHelper.getInstance().setDefaultAccount(bean.getAccountId()));
        }
        row.findViewById(R.id.account_delete_tv).setOnClickListener(v ->
                TcpRequestHelper.getInstance().deleteWithdrawAccount(bean.getAccountId()));
        return row;
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            // Only the account list meant for this screen is drawn.
            if (targetImpl != null && targetImpl.toString().contains(TAG) && "a7778c5e".equals(state)) {
                showAccounts((Game.get_withdraw_account_list_ack) data);
            }
        });
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
        runOnUiThread(() -> {
            // Setting a default or deleting an account changes the list, so either reply fetches
            // it again.
            if (targetImpl != null && targetImpl.toString().contains(TAG)
                    && ("a7778c5c".equals(state) || "a7778c5a".equals(state))) {
                TcpRequestHelper.getInstance().getAccountList();
            }
        });
    }

    @Override
    public void Error(int code, String desc, Object targetImpl) {
        // Errors from any request show as a toast and the list stays as it was.
        runOnUiThread(() -> ToastShow(desc));
    }
}
