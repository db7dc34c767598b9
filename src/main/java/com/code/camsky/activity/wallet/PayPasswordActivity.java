/*
 * The withdraw password. Extra "from" says who opens it: 1 the settings row, which sets a first
 * password (createWithdrawPassword, reply a7778c52) or, once one is set, changes it
 * (changeWithdrawPassword, reply a7778c64); 2 the wallet, which checks it before a withdrawal
 * (verifyWithdrawPassword, reply a7778c62) and lets the user switch to setting or changing it.
 * A confirmed step records that a password exists and closes the screen, the check with RESULT_OK
 * after opening WithdrawActivity with the password, which the withdrawal sends again.
 */
package com.code.camsky.activity.wallet;

import android.content.Intent;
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
import com.code.library.utils.SPUserUtils;

public class PayPasswordActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "PayPasswordActivity";
    /**
     * The mode decides which fields show and which request confirm() sends. The mode field is only
     * ever changed through setMode.
     */
    private static final int MODE_CREATE = 1;
    private static final int MODE_VERIFY = 2;
    private static final int MODE_CHANGE = 3;

    private int mode;
    private TextView titleTv;
    private EditText oldPasswordEt;
    private EditText passwordEt;
    /**
     * Holds the set and change switches and is shown only while verifying.
     */
    private View modeLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        MainService.setDataListener(this, TAG);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        titleTv = findViewById(R.id.tv_title);
        oldPasswordEt = findViewById(R.id.old_password_et);
        passwordEt = findViewById(R.id.pay_password_et);
        modeLl = findViewById(R.id.password_mode_ll);
        findViewById(R.id.set_password_tv).setOnClickListener(v -> setMode(MODE_CREATE));
        findViewById(R.id.change_password_tv).setOnClickListener(v -> setMode(MODE_CHANGE));
        Button confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(v -> confirm());
        // A missing "from" extra reads as 2, so any opener other than the settings row gets the
        // check. From settings, the stored flag picks change when a password is already set and
        // create otherwise.
        if (getIntent().getIntExtra("from", 2) == 1) {
            setMode(SPUserUtils.getInstance().isSetPayPassword() ? MODE_CHANGE : MODE_CREATE);
        } else {
            setMode(MODE_VERIFY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    /**
     * A mode switch clears both fields, so text typed for one request never carries over to
     * another. The old-password field shows only for change and the switch row only for verify.
     * The title and the new-password hint follow the mode.
     */
    private void setMode(int mode) {
        this.mode = mode;
        oldPasswordEt.setText("");
        passwordEt.setText("");
        oldPasswordEt.setVisibility(mode == MODE_CHANGE ? View.VISIBLE : View.GONE);
        modeLl.setVisibility(mode == MODE_VERIFY ? View.VISIBLE : View.GONE);
        if (mode == MODE_CREATE) {
            titleTv.setText(R.string.pay_password_set);
            passwordEt.setHint(R.string.pay_password_new_hint);
        } else if (mode == MODE_CHANGE) {
            titleTv.setText(R.string.pay_password_change);
            passwordEt.setHint(R.string.pay_password_new_hint);
        } else {
            titleTv.setText(R.string.pay_password_title);
            passwordEt.setHint(R.string.pay_password_hint);
        }
    }

    /**
     * Each mode sends exactly one request. Create sends the new password. Change needs both fields
     * non-empty, with the new one checked first and both checks using the same message. Verify
     * sends the typed password.
     */
    private void confirm() {
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastShow(getString(R.string.pay_password_empty));
            return;
        }
        if (mode == MODE_CREATE) {
            TcpRequestHelper.getInstance().createWithdrawPassword(password);
        } else if (mode == MODE_CHANGE) {
            String oldPassword = oldPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(oldPassword)) {
                ToastShow(getString(R.string.pay_password_empty));
                return;
            }
            TcpRequestHelper.getInstance().changeWithdrawPassword(oldPassword, password);
        } else {
            TcpRequestHelper.getInstance().verifyWithdrawPassword(password);
        }
    }

    /**
     * Replies not addressed to this screen are ignored. Any of the three success replies sets the
     * local flag that a password exists, so a later open from settings starts in change mode.
     */
    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
        runOnUiThread(() -> {
            if (targetImpl == null || !targetImpl.toString().contains(TAG)) {
                return;
            }
            if ("a7778c52".equals(state) || "a7778c64".equals(state) || "a7778c62".equals(state)) {
                SPUserUtils.getInstance().setPayPassword(true);
            }
            if ("a7778c52".equals(state)) {
                ToastShow(getString(R.string.pay_password_set_success));
                finish();
            } else if ("a7778c64".equals(state)) {
                ToastShow(getString(R.string.pay_password_change_success));
                finish();
            } else if ("a7778c62".equals(state)) {
                ToastShow(getString(R.string.pay_password_verified));
                // The field still holds the checked password, because no mode change runs between
                // confirm() and this reply. WithdrawActivity reads it from the "password" extra
                // and sends it with the withdrawal.
                Intent intent = new Intent(this, WithdrawActivity.class);
                intent.putExtra("password", passwordEt.getText().toString().trim());
                startActivity(intent);
                // RESULT_OK tells the opener that the check passed; WithdrawActivity has already
                // been started by this point.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * This screen handles no reply that comes with data.
     */
    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
    }

    /**
     * Shows the text of every error, whether or not it was addressed to this screen.
     */
    @Override
    public void Error(int code, String desc, Object targetImpl) {
        runOnUiThread(() -> ToastShow(desc));
    }
}
