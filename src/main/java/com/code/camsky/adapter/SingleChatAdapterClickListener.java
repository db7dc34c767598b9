package com.code.camsky.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.library.bean.chatbean.chat.ChatBaseBean;
import com.code.library.bean.chatbean.chat.ChatGiftBean;

public final class SingleChatAdapterClickListener implements View.OnClickListener {
    private final SingleChatAdapter adapter;
    private final RelativeLayout closed;
    private final RelativeLayout open;
    private final LinearLayout info;
    private final String giftUrl;
    private final ImageView ivGift;
    private final TextView tvName;
    private final String name;
    private final TextView tvDesc;
    private final String desc;
    private final ChatBaseBean baseBean;
    private final ChatGiftBean giftBean;

    public SingleChatAdapterClickListener(SingleChatAdapter adapter, RelativeLayout closed, RelativeLayout open, LinearLayout info, String giftUrl, ImageView ivGift, TextView tvName, String name, TextView tvDesc, String desc, ChatBaseBean baseBean, ChatGiftBean giftBean) {
        this.adapter = adapter;
        this.closed = closed;
        this.open = open;
        this.info = info;
        this.giftUrl = giftUrl;
        this.ivGift = ivGift;
        this.tvName = tvName;
        this.name = name;
        this.tvDesc = tvDesc;
        this.desc = desc;
        this.baseBean = baseBean;
        this.giftBean = giftBean;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match the adapter method exactly. The clicked view goes last, after
        // the captured values.
        this.adapter.openGift(this.closed, this.open, this.info, this.giftUrl, this.ivGift, this.tvName, this.name, this.tvDesc, this.desc, this.baseBean, this.giftBean, view);
    }
}
