/*
 * Fills an item_billing list row with one coin product from a GoodsBean. It shows the coin count,
 * an optional bonus, the price and an icon picked by product id. Its binding logic matches the
 * bottom-row holder line for line; only the inflated layout differs. Views are looked up once in
 * the constructor and rewritten on each setData call.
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

public class BillingHolder extends BaseViewHolder<GoodsBean> {

    private final static String TAG = "BillingHolder";
    LinearLayout cate1LL;
    TextView cate1_goods_name;
    TextView cate1_add_coin;
    TextView cate1_price_tv;

    ImageView imageView;

    public BillingHolder(ViewGroup parent) {
        super(parent, R.layout.item_billing);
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
        // The bonus is compared as a string, so only a bonus of exactly 0 ("0") hides the add-coin
        // view. Any other value, such as 5, makes it visible with add_price formatted using "5".
        String presents = String.valueOf(product.getPresents());
        if (presents.equals("0")) {
            cate1_add_coin.setVisibility(View.GONE);
        } else {
            cate1_add_coin.setVisibility(View.VISIBLE);
            cate1_add_coin.setText(String.format(getContext().getResources().getString(R.string.add_price),presents));
        }
        // The price string is shown as the product supplies it, with no formatting.
        cate1_price_tv.setText(product.getPrice());
        setGoodIcon(data);
    }

    /**
     * Maps ids 226 through 231 to icons, with 230 and 231 both using coins5. For an id outside
     * that range no image is set, so the view keeps its earlier image.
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
