/*
 * Exchanges beans for coins (diamonds): the server's exchange options (getBeanToDiamond, reply
 * a7778c6c) are kept as ExChangeBean options and listed; the user picks one, enters the withdraw
 * password and confirms (beanToDiamond, reply a7778c6a), after which the balance is asked for again
 * and the screen closes.
 */
package com.code.camsky.activity.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import batprotobuf.Game;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.bean.ExChangeBean;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.SPUserUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExchangeBeanActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "ExchangeBeanActivity";

    private LinearLayout optionsLl;
    private EditText passwordEt;
    /**
     * Exchange options from the latest options reply, in server order. Index i here matches index
     * i in optionViews, because showOptions fills both lists in the same loop.
     */
    private final List<ExChangeBean> options = new ArrayList<>();
    private final List<TextView> optionViews = new ArrayList<>();
    /**
     * Index into options of the picked option, or -1 while none is picked. exchange() refuses to
     * send while it is -1.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bean);
        // Registration under TAG lets replies addressed to this screen reach ResWithData and
        // ResNoData. It comes before the options request below is sent, and onDestroy removes it
        // with the same TAG.
        MainService.setDataListener(this, TAG);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        TextView beanTv = findViewById(R.id.bean_balance_tv);
        // Shows the bean balance as stored locally; this screen does not refresh it.
        beanTv.setText(SPUserUtils.getInstance().getBean());
        optionsLl = findViewById(R.id.exchange_options_ll);
        passwordEt = findViewById(R.id.pay_password_et);
        Button exchangeBtn = findViewById(R.id.exchange_btn);
        exchangeBtn.setOnClickListener(v -> exchange());
        TcpRequestHelper.getInstance().getBeanToDiamond();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    /**
     * The checks run in order, so with nothing picked the password message never shows. A valid
     * request sends the picked option's bean and diamond amounts with the trimmed password, and
     * success arrives later as reply a7778c6a in ResNoData.
     */
    private void exchange() {
        if (selected < 0) {
            ToastShow(getString(R.string.exchange_choose_option));
            return;
        }
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastShow(getString(R.string.pay_password_empty));
            return;
        }
        ExChangeBean option = options.get(selected);
        TcpRequestHelper.getInstance().beanToDiamond(option.getBeans(), option.getDiamond(), password);
    }

    /**
     * Repaints every option row. The row at index gets the purple background and white text, and
     * every other row gets the plain style. Passing -1 matches no row, so all rows show as
     * unpicked.
     */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < optionViews.size(); i++) {
            TextView view = optionViews.get(i);
            boolean on = i == index;
            view.setBackgroundResource(on ? R.drawable.bg_round_corner_25_purple : R.drawable.bg_wallet_option);
            view.setTextColor(ContextCompat.getColor(this, on ? R.color.white : R.color.halo_color_08020E));
        }
    }

    /**
     * Rebuilds from scratch on each options reply. It clears both lists, the views and the
     * selection first, so an old index cannot point into the new list. Each row's click captures
     * its own loop index through a final copy for the lambda.
     */
    private void showOptions(List<Game.beans2Diamond> list) {
        options.clear();
        optionViews.clear();
        optionsLl.removeAllViews();
        selected = -1;
        for (int i = 0; i < list.size(); i++) {
            ExChangeBean option = new ExChangeBean();
            option.setBeans(list.get(i).getBeans());
            option.setDiamond(list.get(i).getDiamond());
            options.add(option);
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_exchange_option, optionsLl, false);
            view.setText(getString(R.string.exchange_option,
                    plain(option.getBeans()), plain(option.getDiamond())));
            final int index = i;
            view.setOnClickListener(v -> select(index));
            optionsLl.addView(view);
            optionViews.add(view);
        }
        // Paints every new row in the unpicked style.
        select(-1);
    }

    /** 12.0 as "12", 2.5 as "2.5". */
    private static String plain(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.5 stays 2.5.
        // For 100.0, stripTrailingZeros gives 1E+2, which toPlainString turns back into "100".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * The work is posted to the UI thread before any view is touched. Only the options reply
     * (a7778c6c) addressed to this screen, where targetImpl's text contains TAG, is taken, and its
     * data is cast unchecked to a list of beans2Diamond.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if (targetImpl != null && targetImpl.toString().contains(TAG) && "a7778c6c".equals(state)) {
                showOptions((List<Game.beans2Diamond>) data);
            }
        });
    }

    /**
     * On the exchange confirmation for this screen, this shows a toast, asks the server for the
     * balance again and closes the screen.
     */
    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
        runOnUiThread(() -> {
            if (targetImpl != null && targetImpl.toString().contains(TAG) && "a7778c6a".equals(state)) {
                ToastShow(getString(R.string.exchange_success));
                TcpRequestHelper.getInstance().getBalance();
                finish();
            }
        });
    }

    /**
     * Shows the text of every error, whether or not it was addressed to this screen.
     */
    @Override
    public void Error(int code, String desc, Object targetImpl) {
        runOnUiThread(() -> ToastShow(desc));
    }
}
