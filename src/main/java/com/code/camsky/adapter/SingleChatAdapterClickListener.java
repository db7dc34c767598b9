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
    private final RelativeLayout layout;
    private final RelativeLayout layout1;
    private final LinearLayout layout2;
    private final String text;
    private final ImageView view;
    private final TextView view1;
    private final String text1;
    private final TextView view2;
    private final String text2;
    private final ChatBaseBean baseBean;
    private final ChatGiftBean giftBean;

    public SingleChatAdapterClickListener(SingleChatAdapter adapter, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, LinearLayout linearLayout, String str, ImageView imageView, TextView textView, String str2, TextView textView2, String str3, ChatBaseBean baseBean, ChatGiftBean giftBean) {
        this.adapter = adapter;
        this.layout = relativeLayout;
        this.layout1 = relativeLayout2;
        this.layout2 = linearLayout;
        this.text = str;
        this.view = imageView;
        this.view1 = textView;
        this.text1 = str2;
        this.view2 = textView2;
        this.text2 = str3;
        this.baseBean = baseBean;
        this.giftBean = giftBean;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match the adapter method exactly. The clicked view goes last, after
        // the captured values.
        this.adapter._lambda$HandlerAcceptGift$0$SingleChatAdapter(this.layout, this.layout1, this.layout2, this.text, this.view, this.view1, this.text1, this.view2, this.text2, this.baseBean, this.giftBean, view);
    }
}
