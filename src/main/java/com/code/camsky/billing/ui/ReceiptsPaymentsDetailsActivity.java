/*
 * The wallet history: the coin orders (getGoldHistory, reply a7778c42) and the bean records,
 * withdrawals among them (getBeanList, reply a7778c4e), newest first, one ReceiptsAndPaymentsHolder
 * row each. A withdrawal row opens AddPayAccountActivity with its state.
 */
package com.code.camsky.billing.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import batprotobuf.Charge;

import com.code.camsky.R;
import com.code.camsky.base.BaseActivity;
import com.code.camsky.billing.utils.ReceiptsAndPayments;
import com.code.camsky.billing.utils.ReceiptsAndPaymentsHolder;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.widget.easyrecyclerview.EasyRecyclerView;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.code.camsky.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiptsPaymentsDetailsActivity extends BaseActivity implements MainService.ResDataListener {
    public static final String TAG = "ReceiptsPaymentsDetailsActivity";

    /**
     * Holds the merged rows of both histories; show refills it whole on each reply.
     */
    private RecyclerArrayAdapter<ReceiptsAndPayments> adapter;
    /**
     * Collects the rows of both replies, so a later reply adds to the earlier one instead of
     * replacing it.
     */
    private final List<ReceiptsAndPayments> records = new ArrayList<>();
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts_payments_details);
        // Registers under TAG so the replies reach this screen; onDestroy removes the listener
        // under the same tag.
        MainService.setDataListener(this, TAG);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        emptyTv = findViewById(R.id.history_empty_tv);
        EasyRecyclerView list = findViewById(R.id.history_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerArrayAdapter<ReceiptsAndPayments>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ReceiptsAndPaymentsHolder(parent, ReceiptsPaymentsDetailsActivity.this);
            }
        };
        list.setAdapter(adapter);
        // Both first pages (0) are asked for at once; their replies may arrive in either order,
        // and show merges them.
        TcpRequestHelper.getInstance().getGoldHistory(0);
        TcpRequestHelper.getInstance().getBeanList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
    }

    /**
     * Adds the new rows, sorts all of them and redraws. For example, coin orders at times 100 and
     * 300 and then a bean record at 200 show as 300, 200, 100.
     */
    private void show(List<ReceiptsAndPayments> more) {
        records.addAll(more);
        // Compares b with a, so the larger time comes first.
        Collections.sort(records, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        adapter.clear();
        adapter.addAll(records);
        // After only the first reply, an empty list shows the empty text; the second reply hides
        // it again if it brings rows.
        emptyTv.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        // Moves to the main thread because the reply changes the list and its views.
        runOnUiThread(() -> {
            // Drops replies meant for other screens: only a target whose text contains this
            // screen's TAG is handled, and a null target is ignored.
            if (targetImpl == null || !targetImpl.toString().contains(TAG)) {
                return;
            }
            List<ReceiptsAndPayments> rows = new ArrayList<>();
            if ("a7778c42".equals(state)) {
                // The unchecked cast expects a list of Charge.order for this code; any other data
                // type throws ClassCastException.
                for (Charge.order order : (List<Charge.order>) data) {
                    ReceiptsAndPayments row = new ReceiptsAndPayments();
                    // Type 1 marks a coin row, whose amount goes in gold.
                    row.setType(1);
                    row.setLongOrderId(order.getOrderId());
                    row.setGold(order.getGold());
                    row.setAdd(order.getAdd());
                    row.setGoldCate(order.getGoldCate());
                    row.setStatus(order.getStatus());
                    row.setDescription(order.getDescription());
                    row.setTime(order.getTime());
                    row.setGameId(order.getGameId());
                    row.setGameName(order.getGameName());
                    row.setWaterId(order.getWaterId());
                    rows.add(row);
                }
                show(rows);
            } else if ("a7778c4e".equals(state)) {
                for (Charge.beans_order order : (List<Charge.beans_order>) data) {
                    ReceiptsAndPayments row = new ReceiptsAndPayments();
                    // Type 2 marks a bean row; its amount goes in bean instead of gold.
                    row.setType(2);
                    row.setLongOrderId(order.getOrderId());
                    row.setBean(order.getBeans());
                    row.setAdd(order.getAdd());
                    row.setGoldCate(order.getGoldCate());
                    row.setStatus(order.getStatus());
                    row.setDescription(order.getDescription());
                    row.setTime(order.getTime());
                    row.setGameId(order.getGameId());
                    row.setGameName(order.getGameName());
                    row.setWaterId(order.getWaterId());
                    rows.add(row);
                }
                show(rows);
            }
        });
    }

    /**
     * No-data replies do not change the history.
     */
    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    @Override
    public void Error(int code, String desc, Object targetImpl) {
        // Any error is only shown as a short toast; rows already listed stay.
        runOnUiThread(() -> ToastShow(desc));
    }
}
