/*
 * The gift grid of ChooseGiftActivity: picture, name and price of each gift, the selected cell
 * highlighted. A tap is reported with the cell position.
 */
package com.code.camsky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Gift;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.bean.ChooseGiftBean;
import com.code.camsky.rv.OnItemClickListener;

import java.util.ArrayList;

/**
 * Binds the list of ChooseGiftBean it is given, holding it by reference. Changes to that list show
 * only after the owner notifies the adapter.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    private final Context context;
    private final ArrayList<ChooseGiftBean> list;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public GiftAdapter(Context context, ArrayList<ChooseGiftBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        ChooseGiftBean bean = list.get(position);
        Gift.gift gift = bean.getGift();
        // Sets the selected state on the whole cell so its selected styling applies. It is set on
        // every bind because cells are reused.
        holder.itemView.setSelected(bean.isSelect());
        if (gift != null) {
            holder.name.setText(gift.getName());
            holder.price.setText(String.valueOf(gift.getPrice()));
            // The default gift picture shows while loading and stays if the load fails.
            Glide.with(context).load(gift.getUrl()).placeholder(R.mipmap.chat_gift_default)
                    .error(R.mipmap.chat_gift_default).into(holder.image);
        }
        // The position is read when the tap happens, through getAdapterPosition, rather than
        // captured at bind, so it stays correct after items move. It can be NO_POSITION (-1) for a
        // cell that is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds a cell's three child views, looked up once per inflated cell.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        GiftHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_gift_image);
            name = itemView.findViewById(R.id.tv_gift_name);
            price = itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
