/*
 * Binds one coin product, wrapped in a GoodsBean, into an item_bottom_billing list row. The
 * constructor looks up the row's views once. setData then fills in the coin count, bonus and price
 * from the Charge.product, and ends by choosing an icon from the product id. The bonus line is
 * shown or hidden on every bind, so a reused row never keeps the state of its previous item.
 */
package com.code.camsky.billing.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import batprotobuf.Charge;

import com.code.camsky.R;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.code.library.utils.LogUtil;

public class BillingBottomHolder extends BaseViewHolder<GoodsBean> {

    private final static String TAG = "BillingBottomHolder";
    LinearLayout cate1LL;
    TextView cate1_goods_name;
    TextView cate1_add_coin;
    TextView cate1_price_tv;

    ImageView imageView;

    public BillingBottomHolder(ViewGroup parent) {
        super(parent, R.layout.item_bottom_billing);
        cate1LL = $(R.id.cate_1);
        cate1_goods_name = $(R.id.cate1_goods_name);
        cate1_add_coin = $(R.id.cate1_add_coin);
        cate1_price_tv = $(R.id.cate1_price_tv);

        imageView= $(R.id.billing_iv);
    }

    @Override
    public void setData(GoodsBean data) {
        LogUtil.d(TAG,"GoodsBean data:"+data);
        super.setData(data);
        Charge.product product = data.getData();
        int coins = product.getCoins();
        cate1_goods_name.setText(String.valueOf(coins));
        // The bonus is checked as text. String.valueOf turns a bonus of 0 into "0", which hides
        // the line. A bonus of 20 shows the line with add_price formatted using "20".
        String presents = String.valueOf(product.getPresents());
        if (presents.equals("0")) {
            cate1_add_coin.setVisibility(View.GONE);
        } else {
            cate1_add_coin.setVisibility(View.VISIBLE);
            cate1_add_coin.setText(String.format(getContext().getResources().getString(R.string.add_price),presents));
        }
        // The price text is used exactly as the product supplies it.
        cate1_price_tv.setText(product.getPrice());
        setGoodIcon(data);
    }

    /**
     * Only ids 226 to 231 set an icon, and 230 and 231 share coins5. Any other id leaves the
     * ImageView with whatever image it already had.
     */
    private void setGoodIcon(GoodsBean data){
        int id = data.getData().getId();
        switch (id){
            case 226:
                imageView.setImageResource(R.mipmap.coins1);
                break;

            case 227:
                imageView.setImageResource(R.mipmap.coins2);
                break;

            case 228:
                imageView.setImageResource(R.mipmap.coins3);
                break;

            case 229:
                imageView.setImageResource(R.mipmap.coins4);
                break;

            case 230:
            case 231:
                imageView.setImageResource(R.mipmap.coins5);
                break;
        }
    }
}
